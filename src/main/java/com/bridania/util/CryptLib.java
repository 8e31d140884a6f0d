package com.bridania.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS5 padding. The key and the IV are text whose UTF-8 bytes are used as
 * they are, so a key from SHA256(text, 32) gives AES-256 and an IV from generateRandomIV(16) one
 * block. The web API decrypts each field with the key (oauth) and IV (token) sent beside it.
 */
public class CryptLib {
	private static final String IV_CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private Cipher cipher;

	public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
		cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	}

	/**
	 * Element [0] is the ciphertext as Base64 text.
	 */
	public String[] encrypt(String plainText, String key, String iv) throws Exception {
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(iv.getBytes("UTF-8")));
		byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
		return new String[] { Base64.encodeToString(encrypted, Base64.NO_WRAP) };
	}

	/**
	 * The SHA-256 digest of the text in lower-case hex, cut to length characters.
	 */
	public static String SHA256(String text, int length) throws NoSuchAlgorithmException,
			UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format("%02x", b));
		}
		return hex.substring(0, length);
	}

	/**
	 * Random letters and digits, length characters long.
	 */
	public static String generateRandomIV(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder iv = new StringBuilder();
		for (int i = 0; i < length; i++) {
			iv.append(IV_CHARACTERS.charAt(random.nextInt(IV_CHARACTERS.length())));
		}
		return iv.toString();
	}
}
