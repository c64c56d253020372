package com.talnora.android.followme.DataClasses;

public class ShowDatabase {
	public QueryResults rawQuery(String s, String[] strings) {
		throw new UnsupportedOperationException("gap");
	}
}
