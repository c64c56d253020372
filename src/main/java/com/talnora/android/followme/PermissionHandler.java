package com.talnora.android.followme;

import android.content.Context;
import com.mivarix.paneslayout.PanesActivity;

public class PermissionHandler {
	public PermissionHandler(PanesActivity panesActivity) {
	}

	public static boolean hasAnyPermission(Context context, String[] strings) {
		throw new UnsupportedOperationException("gap");
	}

	public static boolean hasPermission(Context context, String s) {
		throw new UnsupportedOperationException("gap");
	}

	public void handleRequestResponse(int i, String[] strings, int[] ints) {
		throw new UnsupportedOperationException("gap");
	}

	public void requestPermission(String s, String[] strings, PermissionHandler.PermissionCallback permissionCallback) {
		throw new UnsupportedOperationException("gap");
	}

	public interface PermissionCallback {
		void onPermissionDenied();

		void onPermissionGranted();
	}
}
