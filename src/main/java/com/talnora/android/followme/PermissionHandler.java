package com.talnora.android.followme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.mivarix.paneslayout.PanesActivity;
import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permission requests of a PanesActivity, which hands the results back through
 * onRequestPermissionsResult to handleRequestResponse.
 */
public class PermissionHandler {
	private final PanesActivity activity;

	private final Map<Integer, PermissionCallback> callbacks = new HashMap<Integer, PermissionCallback>();

	/**
	 * Codes start at 1 and grow by one per request sent on, so two pending callbacks never share a
	 * code.
	 */
	private int lastRequestCode;

	public PermissionHandler(PanesActivity panesActivity) {
		activity = panesActivity;
	}

	/**
	 * False for an empty array.
	 */
	public static boolean hasAnyPermission(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (hasPermission(context, permission)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * The request is granted only when every permission asked for is granted; an interrupted
	 * request (no results) counts as denied.
	 */
	public void handleRequestResponse(int requestCode, String[] permissions, int[] grantResults) {
		// Removed before anything else, so a repeated result for the same code finds no callback
		// and is ignored.
		PermissionCallback callback = callbacks.remove(requestCode);
		if (callback == null) {
			return;
		}
		// Empty results come from an interrupted request and start as denied. Any one denied
		// permission keeps the whole request denied.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			granted &= result == PackageManager.PERMISSION_GRANTED;
		}
		if (granted) {
			callback.onPermissionGranted();
		} else {
			callback.onPermissionDenied();
		}
	}

	/**
	 * Calls back at once when everything is already granted. Otherwise asks the system, after
	 * showing the reason when the system advises explaining it.
	 */
	public void requestPermission(String reason, final String[] permissions, PermissionHandler.PermissionCallback permissionCallback) {
		boolean explain = false;
		// An empty permissions array counts as granted and calls back at once.
		boolean granted = true;
		for (String permission : permissions) {
			granted &= hasPermission(activity, permission);
			// One permission for which the system advises explaining is enough to show the reason.
			explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
		}
		if (granted) {
			permissionCallback.onPermissionGranted();
			return;
		}
		final int requestCode = ++lastRequestCode;
		// Stored before asking, so the result can find its callback. The dialog cannot be
		// dismissed without OK, so the request always follows it.
		callbacks.put(requestCode, permissionCallback);
		if (explain) {
			new AlertDialog.Builder(activity)
				.setMessage(reason)
				.setCancelable(false)
				.setPositiveButton(SyncEngine.localizeString(activity, "OK"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Uses the same code the callback was stored under.
						ActivityCompat.requestPermissions(activity, permissions, requestCode);
					}
				})
				.show();
		} else {
			ActivityCompat.requestPermissions(activity, permissions, requestCode);
		}
	}

	public interface PermissionCallback {
		void onPermissionDenied();

		void onPermissionGranted();
	}
}
