/*
 * Static helpers for hex message digests (MD5 or any named algorithm), a ten-digit random string,
 * fixed-step character sampling, and a reversible additive byte encoding written as "%n" tokens.
 * The digest methods hash the string's platform-default bytes and render them as lowercase hex
 * through getFormattedText. encode and decode share one fixed key and numberPattern, so decode
 * reverses encode. The static block fills numberPattern and HEX_DIGITS before any method runs.
 */
package com.welvotia.utils.encode;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EncoderUtil {
	private static final Pattern numberPattern;
	private static final char[] HEX_DIGITS;
	private static final String ALGORITHM = "MD5";

	public EncoderUtil() {
	}

	/**
	 * An unknown algorithm name makes getInstance throw, which is rethrown as a RuntimeException;
	 * null input returns null without hashing.
	 */
	public static String encode(String algorithm, String str) {
		if (str == null) {
			return null;
		} else {
			try {
				MessageDigest digest = MessageDigest.getInstance(algorithm);
				digest.update(str.getBytes());
				return getFormattedText(digest.digest());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String encodeByMD5(String str) {
		if (str == null) {
			return null;
		} else {
			try {
				MessageDigest digest = MessageDigest.getInstance(
						ALGORITHM);
				digest.update(str.getBytes());
				return getFormattedText(digest.digest());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static String getFormattedText(byte[] bytes) {
		int length = bytes.length;
		StringBuilder builder = new StringBuilder(length * 2);

		for (int i = 0; i < length; ++i) {
			// High nibble first, then low nibble; masking with 15 keeps the index at 0..15 even
			// for negative bytes, so byte -1 gives "ff" and each byte yields two characters.
			builder.append(HEX_DIGITS[(bytes[i] >> 4 & 15)]);
			builder.append(HEX_DIGITS[bytes[i] & 15]);
		}

		return builder.toString();
	}

	public static String ranNumber() {
		String result = "";

		// Each of the ten digits is drawn on its own from 0-9, so leading zeros and repeats can
		// occur.
		for (int i = 0; i < 10; ++i) {
			result = result + (int) (Math.random() * 10.0D);
		}

		return result;
	}

	public static String getEvenStr(String source) {
		try {
			String result = new String();
			int i = 0;

			for (int length = source.length(); i <= length - 1
					&& result.length() < 16; i += 3) {
				result = result + source.charAt(i);
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getSDKEvenStr(String source) {
		try {
			// Quadrupling the source lets a step of 7 still collect 16 characters from a shorter
			// input; e.g. 28 characters become 112, and indexes 0, 7, ..., 105 give exactly 16.
			source = source + source + source + source;
			String result = new String();
			int i = 0;

			for (int length = source.length(); i <= length - 1
					&& result.length() < 16; i += 7) {
				result = result + source.charAt(i);
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same scheme as DataEnCoderUtil.encode but with a different key, so output from one class
	 * does not decode correctly with the other.
	 */
	public static String encode(String source) {
		try {
			byte[] data = source.getBytes("utf-8");
			byte[] key = "www.vendor.example".getBytes();
			StringBuilder builder = new StringBuilder();

			for (int i = 0; i < data.length; ++i) {
				int value = (255 & data[i])
						+ (255 & key[i % key.length]);
				builder.append("%" + value);
			}

			return builder.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return source;
		}
	}

	public static String decode(String source) {
		if (source != null && source.length() != 0) {
			Matcher matcher = numberPattern.matcher(source);
			ArrayList numbers = new ArrayList();

			while (matcher.find()) {
				String group = matcher.group();

				try {
					numbers.add(Integer.valueOf(group));
				} catch (Exception e) {
					e.printStackTrace();
					return source;
				}
			}

			if (numbers.size() > 0) {
				try {
					int size = numbers.size();
					byte[] decoded = new byte[size];
					byte[] key = "www.vendor.example".getBytes();

					for (int i = 0; i < size; ++i) {
						// The (byte) cast keeps only the low eight bits, undoing the addition for
						// values that encode produced.
						decoded[i] = (byte) (((Integer) numbers.get(i)).intValue()
								- (255 & key[i % key.length]));
					}

					return new String(decoded, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			return source;
		} else {
			return source;
		}
	}

	static {
		numberPattern = Pattern.compile("\\d+");
		HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
	}
}
