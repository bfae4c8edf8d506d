package com.zaltalin.zaltalin.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of passwords before they are sent to the server. The key is derived from a
 * passphrase and a hex salt with PBKDF2 (HMAC-SHA1), the text is encrypted with AES/CBC/PKCS5
 * under a hex IV, and the cipher text is returned in Base64, so the same password always gives the
 * same text.
 */
public class AesEncryption {
	private final int mKeySize;
	private final int mIterationCount;

	/**
	 * @param keySize        key size in bits
	 * @param iterationCount PBKDF2 iterations
	 */
	public AesEncryption(int keySize, int iterationCount) {
		mKeySize = keySize;
		mIterationCount = iterationCount;
	}

	/**
	 * Encrypts the plain text.
	 *
	 * @param salt       hex salt of the key
	 * @param iv         hex IV, 16 bytes
	 * @param passphrase passphrase of the key
	 * @param plainText  text to encrypt
	 * @return the cipher text in Base64
	 */
	public String encrypt(String salt, String iv, String passphrase, String plainText) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec(passphrase.toCharArray(), hex(salt), mIterationCount, mKeySize);
			SecretKey key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(hex(iv)));
			byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}
}
