package com.talnora.android.followme.Template;

public class Template {
	public void assign(String s0, String s1) {
		throw new UnsupportedOperationException("gap");
	}

	public void parse(String s) {
		throw new UnsupportedOperationException("gap");
	}
}
