package com.talnora.android.followme.DataClasses;

public class QueryResults {
	public String getString(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean isNull(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public boolean moveToFirst() {
		throw new UnsupportedOperationException("gap");
	}

	public boolean moveToNext() {
		throw new UnsupportedOperationException("gap");
	}

	public float getFloat(int i) {
		throw new UnsupportedOperationException("gap");
	}

	public int getCount() {
		throw new UnsupportedOperationException("gap");
	}
}
