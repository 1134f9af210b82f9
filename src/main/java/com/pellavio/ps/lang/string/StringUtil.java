package com.pellavio.ps.lang.string;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * String helpers.
 */
public final class StringUtil {

	/**
	 * Returns the given number of random letters and digits.
	 */
	public static String randomString(int length) {
		// secure() draws from a cryptographically strong random source.
		return RandomStringUtils.secure().nextAlphanumeric(length);
	}
	
	/**
	 * Cuts the text into pieces of the given length and follows each piece, the last and shorter
	 * one too, with the separator.
	 */
	public static String splitConcatString(String text, int length, String separator) {
		StringBuilder result = new StringBuilder();
		// Length must be positive: zero never advances the loop. Empty text gives an empty string.
		for (int i = 0; i < text.length(); i += length) {
			// For example, "abcde" with length 2 and separator "\n" gives "ab\ncd\ne\n".
			result.append(text, i, Math.min(i + length, text.length())).append(separator);
		}
		return result.toString();
	}
}
