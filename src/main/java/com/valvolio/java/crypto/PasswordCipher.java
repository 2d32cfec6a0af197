package com.valvolio.java.crypto;

import java.security.InvalidKeyException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import obbetra.fehd.codec.HexEncoder;

/**
 * Reversible encryption of the safe box's passwords and file names. encrypt gives lower-case hex
 * (safe in a file name on any storage); decrypt and decryptName give the text back with the same
 * key. The AES key is the MD5 digest of the key text, so one key text always gives the same result.
 */
public class PasswordCipher {

	public static String encrypt(String key, String text) {
		try {
			return new HexEncoder().encode(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Text that encrypt did not make with this key gives an empty string.
	 */
	public static String decrypt(String key, String text) throws InvalidKeyException {
		try {
			byte[] data = new byte[text.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), "UTF-8");
		} catch (InvalidKeyException e) {
			throw e;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * decrypt for a file name: an empty string when the name cannot be decrypted.
	 */
	public static String decryptName(String key, String name) {
		try {
			return decrypt(key, name);
		} catch (InvalidKeyException e) {
			return "";
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(raw, "AES"));
		return cipher;
	}
}
