package com.talnora.android.followme.DataTypes;

import android.content.Context;

public class Registrant {
	public long date;

	public void decryptData(Context context) {
		throw new UnsupportedOperationException("gap");
	}
}
