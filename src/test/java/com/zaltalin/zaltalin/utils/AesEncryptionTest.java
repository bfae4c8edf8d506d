/*
 * Checks AesEncryption two ways. The same input gives the same text from two instances, and a
 * different secret gives different text. The output is then decrypted independently with the JDK's
 * PBKDF2 and AES classes. The 256 and 100 given to the constructor match the key length and
 * iteration count used in that manual derivation.
 */
package com.zaltalin.zaltalin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** The password encryption the server compares: stable, and AES-CBC under a PBKDF2 key. */
@RunWith(RobolectricTestRunner.class)
public class AesEncryptionTest {

	private static final String SALT = "3f6b1c9a2e8d4f7051a6c3e9b2d8f4a1";
	private static final String IV = "8e2a4c6f1b3d5e7a9c0b2d4f6e8a1c3b";

	@Test
	public void samePasswordGivesSameTextThatDecryptsBack() throws Exception {
		AesEncryption aes = new AesEncryption(256, 100);
		String first = aes.encrypt(SALT, IV, "phrase", "secret1");
		assertEquals(first, new AesEncryption(256, 100).encrypt(SALT, IV, "phrase", "secret1"));
		assertNotEquals(first, aes.encrypt(SALT, IV, "phrase", "secret2"));

		// SALT begins with 3f, so toByteArray gives exactly 16 bytes. IV begins with 8e, so it
		// gains a leading zero sign byte (17 bytes), and the copy keeps only the last 16.
		byte[] salt = new java.math.BigInteger(SALT, 16).toByteArray();
		salt = java.util.Arrays.copyOfRange(salt, salt.length - 16, salt.length);
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec("phrase".toCharArray(), salt, 100, 256)).getEncoded();
		byte[] iv = new java.math.BigInteger(IV, 16).toByteArray();
		iv = java.util.Arrays.copyOfRange(iv, iv.length - 16, iv.length);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// The encrypted text is Base64, and decrypting it with the derived key and IV must give
		// back the UTF-8 secret.
		assertEquals("secret1", new String(cipher.doFinal(Base64.getDecoder().decode(first)), "UTF-8"));
	}
}
