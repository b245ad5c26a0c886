package com.welvotia.utils.encode;

/**
 * AES with a 16 character key, the same scheme as {@link EncryptionUtil}
 * (CBC, reversed key as IV, zero padding, hex text).
 */
public class AesImpl {

	public static String getEncString(String data, String key) {
		return EncryptionUtil.encrypt(data, key);
	}

	/** Decrypts and drops the zero padding. */
	public static String getDesString(String data, String key) {
		String str = EncryptionUtil.decrypt(data, key);
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && str.charAt(end - 1) == '\0') {
			end--;
		}
		return str.substring(0, end);
	}
}
