/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding under a fixed key,
 * carrying ciphertext as single-line Base64 so that decrypt accepts exactly what encrypt produces.
 */
package com.zalrorix.framework.descode;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES 加解密，密文为 Base64 文本
 */
public class DESCoder {

	private static final byte[] KEY = "zalrorix".getBytes();

	private static Cipher getCipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "DES"));
		return cipher;
	}

	public static String encrypt(String data) throws Exception {
		return Base64.encodeToString(getCipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String data) throws Exception {
		return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
	}
}
