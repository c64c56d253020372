/*
 * Copies the user database file byte for byte to backup.db in the app's external files directory.
 * It then starts an email that has that file attached and a localized subject and body.
 */
package com.talnora.android.followme;

import android.app.Activity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies the user database to the app's external files and offers it as an email attachment.
 */
public class EmergencyBackup {
	public static void createEmergencyBackup(Activity activity) {
		try {
			File backup = new File(activity.getExternalFilesDir(null), "backup.db");
			InputStream in = new FileInputStream(UserDatabase.getDatabase(activity).getPath());
			OutputStream out = new FileOutputStream(backup);
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read reports the end of the file.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			List<File> attachments = new ArrayList<File>();
			attachments.add(backup);
			// The attachment is the fresh copy, not the live database file.
			Utils.startEmailIntentWithAttachments(activity, SyncEngine.localizeString(activity, "Emergency Backup"), SyncEngine.localizeString(activity, "emergencyBackupBody", "The attached file holds a backup of your data in this app."), attachments);
		} catch (Exception e) {
			// Any failure, in the copy or in starting the email, is only logged, and the user sees
			// nothing.
			FMApplication.handleSilentException(e);
		}
	}
}
