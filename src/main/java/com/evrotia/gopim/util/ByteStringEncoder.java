package com.evrotia.gopim.util;

/**
 * Turns bytes into text that can travel in a form POST: lowercase hex, two digits a byte.
 */
public class ByteStringEncoder {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	public static String encode(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
		}
		return sb.toString();
	}
}
