/*
 * Shows a dialog with five stars that move in whole steps. OK replaces any earlier rating of the
 * event in the user database's ratings table, and Cancel closes it without saving.
 */
package com.talnora.android.followme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RatingBar;
import java.util.HashMap;

/**
 * Asks for a rating of the event "id" (one to five stars) and keeps it in the user database.
 */
public class EventRatingFragment {
	public static void handleEventRatingAction(final Activity activity, HashMap<String, String> params) {
		// Final, so the OK listener can still read the id after this method has returned.
		final String eventId = params.get("id");
		final RatingBar ratingBar = new RatingBar(activity);
		ratingBar.setNumStars(5);
		ratingBar.setStepSize(1);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(SyncEngine.localizeString(activity, "Rate this %%event%%", "Rate this %%event%%", "Events"));
		builder.setView(ratingBar);
		builder.setPositiveButton(SyncEngine.localizeString(activity, "OK", "OK", "Events"), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deleting before inserting keeps one row per event, so rating an event again
				// overwrites the old score.
				UserDatabase.getDatabase(activity).execSQL("DELETE FROM ratings WHERE serverId = ?", new Object[]{eventId});
				// getRating gives a float; with step size 1 it is whole, so 4.0 is stored as 4.
				UserDatabase.getDatabase(activity).execSQL("INSERT INTO ratings (serverId, rating) VALUES (?, ?)", new Object[]{eventId, (int) ratingBar.getRating()});
			}
		});
		// A null listener only dismisses the dialog.
		builder.setNegativeButton(SyncEngine.localizeString(activity, "Cancel", "Cancel", "Events"), null);
		builder.create().show();
	}
}
