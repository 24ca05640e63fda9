package com.eldabex.client.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Encrypts the account sent with the SMS code request.
 */
public class CodeSMSUtil {

	/**
	 * DES/ECB/PKCS5Padding with the first 8 bytes of the key's UTF-8 bytes, then Base64 without
	 * line breaks. Returns "" on any error (null data, key shorter than 8 bytes, ...).
	 */
	public static String encryptBase64(String data, String key) {
		try {
			DESKeySpec spec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
			SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			return "";
		}
	}
}
