/*
 * String helpers: Base64 encoding and decoding with the platform default charset, and a
 * character-shift cipher. The cipher pairs each character of the text with the key character at
 * the same index modulo the key length. vigenereEncode adds the key character's code and
 * vigenereDecode subtracts it.
 */
package com.evdatra.utils;

import android.util.Base64;

public class StringUtils {
	public static String encode(String word) {
		return Base64.encodeToString(word.getBytes(),Base64.DEFAULT);
	}

	public static String decode(String word) {
		return new String(Base64.decode(word, Base64.DEFAULT));
	}
	
	/**
	 * Example: key "ab" and a word with codes 98, 99, 100 give 98-97, 99-98, 100-97, which is
	 * codes 1, 1, 3. An empty key throws ArithmeticException from the modulo.
	 */
	public static String vigenereDecode(String key, String word){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < word.length(); i++) {
			char key_c = key.charAt(i % key.length());
			char decoded_c = (char) ((word.charAt(i) - key_c) % 65535);
			sb.append(decoded_c);
		}
		return sb.toString();
	}
	
	public static String vigenereEncode(String key, String word) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < word.length(); i++) {
			char key_c = key.charAt(i % key.length());
			char encoded_c = (char) ((word.charAt(i) + key_c) % 65535);
			sb.append(encoded_c);
		}
		return sb.toString();
	}
	
	/**
	 * Builds a string from fixed character codes, one char per int.
	 */
	public static String getString() {
		StringBuilder builder = new StringBuilder();
		
		int[] array2 = new int[] {
			    0x49,0x71,0x79,0x58,
			    0x46,0x74,0x48,0x44,
			};
		for (int i = 0; i < array2.length; i++) {
		    char res = (char) array2[i];
		    builder.append(res);
	    }
		
		return builder.toString();
	}
}
