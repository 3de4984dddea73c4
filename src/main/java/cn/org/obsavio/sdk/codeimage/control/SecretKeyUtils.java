/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the same fixed
 * eight-byte key and IV in both directions. The ciphertext is carried as Base64 text. Both methods
 * return null instead of throwing, on empty input or on any failure.
 */
package cn.org.obsavio.sdk.codeimage.control;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecretKeyUtils {

	public static native String getKey();

	public static native String getIv();
	public static native String getDoubanKey();
	public static native String getDoubanSecret();
	
	/**
	 * decrypt below reverses this output, so the two must keep the same key, IV and
	 * transformation.
	 */
	public static String encrypt(String str) {
		final String KEY = "12345678";
		final String IV = "12345678";

		byte[] keyb = null;
		byte[] ivb = null;
		try {
			keyb = KEY.getBytes("utf-8");
			ivb = IV.getBytes("utf-8");
		} catch (UnsupportedEncodingException e2) {
		}

		String s = null;
		byte[] str2 = null;
		try {
			// PKCS5 pads to whole eight-byte blocks: a 5-byte input gives 8 bytes of ciphertext,
			// and an 8-byte input gives 16.
			if (!StringUtils.isEmpty(str)) {
				str2 = str.getBytes("utf-8");

				SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
				DESKeySpec dks = new DESKeySpec(keyb);
				SecretKey key = factory.generateSecret(dks);
				IvParameterSpec iv = new IvParameterSpec(ivb);

				Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
				c.init(Cipher.ENCRYPT_MODE, key, iv);

				byte bb[] = c.doFinal(str2);

				if (bb != null) {
					byte[] bt = Base64.encode(bb, 0);
					s = new String(bt, "utf-8");
				}
			}
		} catch (Exception e) {
		}

		return s;
	}

	public static String decrypt(String str) {
		final String KEY = "12345678";
		final String IV = "12345678";

		byte[] keyb = null;
		byte[] ivb = null;
		try {
			keyb = KEY.getBytes("utf-8");
			ivb = IV.getBytes("utf-8");
		} catch (UnsupportedEncodingException e2) {
		}

		String s = null;
		byte[] str2 = null;
		try {
			// A wrong key or corrupted text makes doFinal throw; the exception is caught, so the
			// method returns null.
			if (!StringUtils.isEmpty(str)) {
				str2 = Base64.decode(str, 0);

				SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
				DESKeySpec dks = new DESKeySpec(keyb);
				SecretKey key = factory.generateSecret(dks);
				IvParameterSpec iv = new IvParameterSpec(ivb);

				Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, key, iv);

				byte bb[] = c.doFinal(str2);

				if (bb != null) {
					s = new String(bb, "utf-8");
				}
			}
		} catch (Exception e) {
		}

		return s;
	}
}
