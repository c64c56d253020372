package com.talnora.android.followme;

public class Base64 {
	/**
	 * Standard Base64 (line breaks allowed); any other character or a missing pad throws
	 * Base64DecoderException.
	 */
	public static byte[] decode(String s) throws Base64DecoderException {
		// Whitespace, line breaks included, is dropped first, so the length test counts only
		// Base64 characters.
		String text = s.replaceAll("\\s", "");
		// Padding may only close the text, and the length must be a multiple of four: a length of
		// 6 fails.
		if (text.length() % 4 != 0 || !text.matches("[A-Za-z0-9+/]*={0,2}")) {
			throw new Base64DecoderException("Not Base64: " + s);
		}
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
