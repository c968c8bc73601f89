/*
 * Converts between byte arrays and standard Base64 text built from the 64-character table with '='
 * padding. encode packs each 3-byte group into a 24-bit int and emits four 6-bit lookups, padding
 * a 1- or 2-byte tail; decode runs decodeTo into an in-memory stream, mapping each quad back
 * through toValue.
 */
package com.welsavel.qsm.app.core.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BASE64Custom extends Object {

	private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();

	/**
	 * Maps a character to its 6-bit value; '=' yields 0 so padded quads still combine, and
	 * anything else throws. Example: 'a' gives 0+26 = 26, '5' gives 5+52 = 57.
	 */
	private static int toValue(char code) {
		if (code >= 'A' && code <= 'Z') {
			return code - 'A';
		} else if (code >= 'a' && code <= 'z') {
			return code - 'a' + 26;
		} else if (code >= '0' && code <= '9') {
			return code - '0' + 26 + 26;
		} else {
			switch (code) {
			case '+':
				return 62;
			case '/':
				return 63;
			case '=':
				return 0;
			default:
				throw new RuntimeException("unexpected code: " + code);
			}
		}
	}

	public static byte[] decode(String str) {
		byte[] array = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			decodeTo(str, out);
		} catch (IOException e) {
			throw new RuntimeException();
		}
		array = out.toByteArray();
		try {
			out.close();
		} catch (IOException e) {
			System.err.println("Error while decoding BASE64: " + e.toString());
		}
		return array;
	}

	public static String encode(byte[] array) {
		int byteNumber = array.length;
		int charNumber = byteNumber * 3 / 2;
		int v;
		StringBuffer rt = new StringBuffer(charNumber);
		int line = 0;
		// Handles full 3-byte groups only; for 7 bytes it runs at i=0 and i=3.
		for (int i = 0; i <= byteNumber - 3; i += 3) {
			v = (array[i] & 0xFF) << 16 | (array[i + 1] & 0xFF) << 8
					| (array[i + 2] & 0xFF);
			rt.append(alphabet[v >> 18 & 0x3F]);
			rt.append(alphabet[v >> 12 & 0x3F]);
			rt.append(alphabet[v >> 6 & 0x3F]);
			rt.append(alphabet[v & 0x3F]);
			if (line++ >= 14) {
				line = 0;
			}
		}
		int end = 0 + byteNumber;
		// Start of the 0–2 leftover bytes: for 7 bytes, i = 6 and one byte remains, which gives
		// two characters plus '=='.
		int i = end - end % 3;
		if (i + 1 == end - 1) {
			v = (array[i++] & 0xFF) << 16 | (array[i] & 0xFF) << 8;
			rt.append(alphabet[v >> 18 & 0x3F]);
			rt.append(alphabet[v >> 12 & 0x3F]);
			rt.append(alphabet[v >> 6 & 0x3F]);
			rt.append("=");
		} else if (i == end - 1) {
			v = (array[i] & 0xFF) << 16;
			rt.append(alphabet[v >> 18 & 0x3F]);
			rt.append(alphabet[v >> 12 & 0x3F]);
			rt.append("==");
		}
		return rt.toString();
	}

	private static void decodeTo(String s, OutputStream out) throws IOException {
		int len = s.length();
		int i = 0;
		for (;;) {
			// Characters at or below space, such as line breaks, are skipped between quads; each
			// quad is then read as four adjacent characters, so a truncated quad throws from
			// charAt.
			while (i < len && s.charAt(i) <= ' ') {
				i++;
			}
			if (i == len) {
				break;
			}
			int tri = (toValue(s.charAt(i)) << 18)
					+ (toValue(s.charAt(i + 1)) << 12)
					+ (toValue(s.charAt(i + 2)) << 6)
					+ (toValue(s.charAt(i + 3)) << 0);

			out.write((tri >> 16) & 255);
			// '=' in third place means the quad held one byte, in fourth place two, and decoding
			// stops at that quad.
			if (s.charAt(i + 2) == '=') {
				break;
			}
			out.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=') {
				break;
			}
			out.write((tri >> 0) & 255);
			i += 4;
		}
	}
}
