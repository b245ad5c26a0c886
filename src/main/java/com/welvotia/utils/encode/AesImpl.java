package com.welvotia.utils.encode;

/**
 * AES with a 16 character key, the same scheme as {@link EncryptionUtil}
 * (CBC, reversed key as IV, zero padding, hex text).
 */
public class AesImpl {

	public static String getEncString(String data, String key) {
		return EncryptionUtil.encrypt(data, key);
	}

	/** Decrypts; {@link EncryptionUtil#decrypt} drops the zero padding. */
	public static String getDesString(String data, String key) {
		return EncryptionUtil.decrypt(data, key);
	}
}
