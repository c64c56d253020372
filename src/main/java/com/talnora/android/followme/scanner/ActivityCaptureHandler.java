package com.talnora.android.followme.scanner;

import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mivarix.paneslayout.PanesActivity;

import java.nio.charset.Charset;

/**
 * Decodes the camera's preview frames with ZXing. The first code read stops the frames (the
 * scanner's resetScanner asks for them again) and goes to PanesActivity.handleDecode as the UTF-8
 * bytes of its text.
 */
public class ActivityCaptureHandler implements Camera.PreviewCallback {
	private final PanesActivity activity;

	/**
	 * One reader serves every frame of this camera session.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	public ActivityCaptureHandler(PanesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The preview frames are NV21: their first width * height bytes are the luminance.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The crop is the whole frame, and the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame; the next one is tried
			return;
		}
		// Cleared before the hand-off, so a second frame can't decode the same code until
		// resetScanner.
		camera.setPreviewCallback(null);
		activity.handleDecode(result.getText().getBytes(Charset.forName("UTF-8")));
	}
}
