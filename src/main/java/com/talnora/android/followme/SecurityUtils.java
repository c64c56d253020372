/*
 * Static helpers for hashing strings and AES decryption; both hashes go through digest, which
 * hashes the string's UTF-8 bytes.
 */
package com.talnora.android.followme;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
	/**
	 * Lowercase hex MD5 of the UTF-8 bytes.
	 */
	public static String md5(String s) {
		StringBuilder hex = new StringBuilder();
		for (byte b : digest("MD5", s)) {
			// %02x keeps each byte's leading zero, so the result is always 32 characters; a
			// negative byte such as -1 prints unsigned as "ff".
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	public static byte[] SHAHash(String s) {
		return digest("SHA-256", s);
	}

	/**
	 * AES/ECB/PKCS5Padding.
	 */
	public static byte[] decrypt(byte[] key, byte[] data) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key length picks AES-128, 192 or 256 (16, 24 or 32 bytes). Other lengths fail in
		// init, and bad padding fails in doFinal.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	private static byte[] digest(String algorithm, String s) {
		try {
			return MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and SHA-256, so this unchecked rethrow is not
			// expected.
			throw new IllegalStateException(e);
		}
	}
}
