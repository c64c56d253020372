package com.talnora.android.followme;

public class SecurityUtils {
	public static String md5(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static byte[] SHAHash(String s) {
		throw new UnsupportedOperationException("gap");
	}

	public static byte[] decrypt(byte[] data0, byte[] data1) {
		throw new UnsupportedOperationException("gap");
	}
}
