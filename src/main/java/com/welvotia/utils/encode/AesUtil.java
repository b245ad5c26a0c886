/*
 * Instance wrappers that forward to AesImpl's getDesString and getEncString, supplying one fixed
 * built-in key when the caller passes none.
 */
package com.welvotia.utils.encode;

public class AesUtil {

	public String getDesString(String data) {
		return AesImpl.getDesString(data, "YOUR_AES_KEY_16B");
	}

	public String getDesString(String data, String key) {
		return AesImpl.getDesString(data, key);
	}

	public String getEncString(String data) {
		return AesImpl.getEncString(data, "YOUR_AES_KEY_16B");
	}

	public String getEncString(String data, String key) {
		return AesImpl.getEncString(data, key);
	}
}
