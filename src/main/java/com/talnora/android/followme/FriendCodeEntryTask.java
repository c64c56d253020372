package com.talnora.android.followme;

import android.app.Activity;
import android.os.AsyncTask;

public class FriendCodeEntryTask extends AsyncTask<Void,Void,Void> {
	public FriendCodeEntryTask(Activity activity, String s1, FriendCodeEntryTask.FriendCodeEntryCallback friendCodeEntryCallback, String s3) {
	}

	@Override
	protected Void doInBackground(Void... voids) {
		throw new UnsupportedOperationException("gap");
	}

	public interface FriendCodeEntryCallback {
		void onCodeSubmitComplete(boolean b0, String s, boolean b2);
	}
}
