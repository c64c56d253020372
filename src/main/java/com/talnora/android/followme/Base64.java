package com.talnora.android.followme;

public class Base64 {
	public static byte[] decode(String s) throws Base64DecoderException {
		throw new UnsupportedOperationException("gap");
	}
}
