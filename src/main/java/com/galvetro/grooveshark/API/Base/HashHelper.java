package com.galvetro.grooveshark.API.Base;

import java.security.MessageDigest;

public class HashHelper
{
	/**
	 * The MD5 digest of the UTF-8 bytes of text, as 32 lower-case hex digits.
	 */
	public static String GetMD5Hash(String text) throws Exception
	{
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		byte[] digest = md5.digest(text.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
		{
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
