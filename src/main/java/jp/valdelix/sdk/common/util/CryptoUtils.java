/*
 * String helpers that turn text into Base64 ciphertext and back, accept hex ciphertext, and decode
 * plain Base64. Every public method builds a fresh Cipher through cipher, so calls share no state.
 * Every failure comes back as null rather than as an exception, so callers must check for null.
 */
package jp.valdelix.sdk.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's keyed string cipher, used for the keys and values it stores. AES-128/CBC whose key and
 * IV are taken from the SHA-256 of the key text, so the same key and text always give the same
 * result (stored keys can be looked up again). encrypt gives Base64; decrypt and decryptHex return
 * null for anything that was not encrypted with that key.
 */
public final class CryptoUtils {
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private CryptoUtils() {
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// The 32-byte digest is split in two: bytes 0–15 become the AES-128 key and bytes 16–31
		// the IV. A null key throws here, and the callers turn that into null.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(Arrays.copyOfRange(hash, 0, 16), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(hash, 16, 32)));
		return c;
	}

	public static String encrypt(String key, String text) {
		if (text == null) {
			return null;
		}
		try {
			// NO_WRAP keeps the output on one line with no line breaks; decrypt decodes with the
			// same flag.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	private static String decryptBytes(String key, byte[] data) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	public static String decrypt(String key, String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			// Base64.decode throws IllegalArgumentException on malformed input; a wrong key or bad
			// padding fails later, inside decryptBytes, which also returns null.
			return decryptBytes(key, Base64.decode(base64, Base64.NO_WRAP));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * As decrypt, for a text given in hexadecimal.
	 */
	public static String decryptHex(String key, String hex) {
		// An odd length cannot form whole bytes, so it is rejected before any parsing.
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			int hi = Character.digit(hex.charAt(i * 2), 16);
			int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			// Example: "a5" gives hi 10 and lo 5, so 10*16+5 = 165, stored as the signed byte -91.
			data[i] = (byte) (hi * 16 + lo);
		}
		return decryptBytes(key, data);
	}

	/**
	 * Base64 text to UTF-8 text; null for null or a text that is not Base64.
	 */
	public static String decode(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			return new String(Base64.decode(base64, Base64.DEFAULT), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
