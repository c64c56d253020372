package com.talnora.android.followme.scanner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivarix.paneslayout.PanesActivity;
import com.talnora.android.followme.CaptureLeadsFragment;
import com.talnora.android.followme.LeadsListFragment;
import com.talnora.android.followme.PanesURILauncher;
import com.talnora.android.followme.SyncEngine;
import com.talnora.android.followme.TimedFragment;
import com.talnora.android.followme.nrashow2016.R;

import java.io.IOException;
import java.nio.charset.Charset;

/**
 * The barcode scanner: the camera's preview fills the screen while ActivityCaptureHandler decodes
 * its frames. Opened with leadsCapture it captures the badge read, with productScan it opens that
 * product, otherwise it opens the code as a link.
 */
public class ActivityCaptureFragment extends TimedFragment implements LeadsListFragment.ScannerCallback, SurfaceHolder.Callback {
	private Camera camera;

	private ActivityCaptureHandler handler;

	private SurfaceHolder surfaceHolder;

	public ActivityCaptureFragment() {
		fragmentTag = "ActivityCaptureFragment";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.activity_capture);
		((SurfaceView) view.findViewById(R.id.preview_view)).getHolder().addCallback(this);
		return view;
	}

	/**
	 * Opens the camera while the scanner is on screen. PanesActivity also pauses a covered pane and
	 * resumes a revealed one by hand, so the camera may already be open, or the pane hidden.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (camera != null || isHidden()) {
			return;
		}
		camera = Camera.open();
		// Portrait turns the preview 90 degrees to stand upright; every other orientation leaves
		// it unturned.
		camera.setDisplayOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 90 : 0);
		// A new handler per opened camera; onPause clears it from the activity again.
		handler = new ActivityCaptureHandler((PanesActivity) activity);
		((PanesActivity) activity).setHandler(handler);
		// Frames go to the handler only once the preview callback is set.
		resetScanner();
		// The camera and the surface can be ready in either order; whichever comes second starts
		// the preview.
		if (surfaceHolder != null) {
			startPreview();
		}
	}

	@Override
	public void onPause() {
		if (camera != null) {
			// The callback is cleared before stop and release, so no frame reaches the handler for
			// a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Null marks the camera closed, so the next onResume opens it again.
			camera = null;
			((PanesActivity) activity).setHandler(null);
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
	}

	/**
	 * Acts on a code read; the orientation stays locked while a badge is captured, so its dialogs
	 * stay on screen.
	 */
	public void handleDecode(byte[] data) {
		String text = new String(data, Charset.forName("UTF-8"));
		// Without arguments neither flag is set, so the text is opened as a link.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		if (args.getBoolean("leadsCapture")) {
			// removeOrientationLock undoes this once the capture is done.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			CaptureLeadsFragment.captureLead(text, (PanesActivity) activity, this);
		} else if (args.getBoolean("productScan")) {
			// The text is encoded as the product ID, so "A 1" becomes id=A%201.
			PanesURILauncher.launchUri(activity, Uri.parse(SyncEngine.urlscheme(activity) + "://product?id=" + Uri.encode(text)), this);
		} else {
			PanesURILauncher.launchUri(activity, Uri.parse(text), this);
		}
	}

	/**
	 * Asks for the badge ID by hand and captures it, for a badge the scanner read as unknown.
	 */
	@Override
	public void displayCodeEntryDialog() {
		final EditText badgeId = new EditText(activity);
		new AlertDialog.Builder(activity)
			.setTitle(SyncEngine.localizeString(activity, "Enter Badge ID"))
			.setView(badgeId)
			.setPositiveButton(SyncEngine.localizeString(activity, "OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Surrounding spaces typed around the ID are dropped before capture.
					CaptureLeadsFragment.captureLead(badgeId.getText().toString().trim(), (PanesActivity) activity, ActivityCaptureFragment.this);
				}
			})
			.setNegativeButton(SyncEngine.localizeString(activity, "Cancel"), null)
			.show();
	}

	@Override
	public void removeOrientationLock() {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	/**
	 * Lets the decoder have frames again.
	 */
	@Override
	public void resetScanner() {
		if (camera != null) {
			camera.setPreviewCallback(handler);
		}
	}
}
