package com.pellavio.ps.lang.codec;

import java.util.Base64;

/**
 * Standard Base64 encoding.
 */
public final class Base64Util {

	/**
	 * Encodes the bytes as standard Base64 text with no line breaks.
	 */
	public static String encode(byte[] data) {
		// The basic encoder gives one unbroken line, unlike the MIME encoder's 76-character lines.
		return Base64.getEncoder().encodeToString(data);
	}
}
