/*
 * Player helpers that convert between milliseconds, timer text and a 0–100 progress value.
 * nextParam hashes a string wrapped in fixed text and returns 32 lowercase hex digits.
 */
package com.evdatra.utils;

import com.evdatra.constants.Constants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	/**
	 * Shows hours only when they are nonzero, pads minutes only after hours, and always pads
	 * seconds to two digits. Example: 3,725,000 ms is 1 h, 2 min, 5 s, giving "1:02:05"; 65,000 ms
	 * gives "1:05".
	 */
	public static String milliSecondsToTimer(long milliseconds){
	    String finalTimerString = "";
	    String secondsString = "";
	 
	    // Convert total duration into time
	    int hours = (int)( milliseconds / (1000*60*60));
	    int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
	    int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
	    // Add hours if there
	    if(hours > 0){
	        finalTimerString = hours + ":";
	        // Prepending 0 to minutes if it is one digit after the hours
	        if(minutes < 10){
	            finalTimerString = finalTimerString + "0";
	        }
	    }
	                
	    // Prepending 0 to seconds if it is one digit
	    if(seconds < 10){ 
	        secondsString = "0" + seconds;
	    }else{
	        secondsString = "" + seconds;
	    }
	           
	    finalTimerString = finalTimerString + minutes + ":" + secondsString;
	 
	    // return timer string
	    return finalTimerString;
	}
	
	/**
	 * Works in whole seconds, so fractions are dropped before dividing. Example: 90,500 of 181,000
	 * ms becomes 90/181, about 49.7, which returns 49.
	 */
	public static int getProgressPercentage(long currentDuration, long totalDuration){
	    Double percentage = (double) 0;
	 
	    long currentSeconds = (int) (currentDuration / 1000);
	    long totalSeconds = (int) (totalDuration / 1000);
	 
	    // calculating percentage; 0 while the total duration is under one second
	    percentage = totalSeconds > 0 ? (((double)currentSeconds / totalSeconds) * 100) : 0;
	 
	    // return percentage
	    return percentage.intValue();
	}
	
	/**
	 * Inverse of getProgressPercentage, truncated to whole seconds. Example: progress 50 of
	 * 181,000 ms uses 181 s, gives 90.5, truncates to 90 and returns 90,000 ms.
	 */
	public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
	
	public static final String nextParam(String s) {
		try {
			
			String[] algorithmCodes = new String[] {"053","048","041","02d","031"};
			
			// Digest algorithm name, stored as hex character codes
			StringBuilder builder1 = new StringBuilder();
			for (int i = 0; i < algorithmCodes.length; i++) 
			{
			    int res = Integer.parseInt(algorithmCodes[i],16);
			    builder1.append((char) res);
			}
			
			MessageDigest digest = MessageDigest.getInstance(builder1.toString());
			
			builder1.delete(0, builder1.length());
			// Rebuilds a fixed word from the code points in Constants.word.
			for (int i = 0; i < Constants.word.length; i++) 
			{
			    char res = (char) Constants.word[i];
			    builder1.append(res);
			}
			
			String word = builder1.toString();

			digest.reset();
			
			// The hashed text is the word, the input, the word again, then a Base64-decoded
			// constant, turned into bytes with the platform default charset.
			byte[] b = (word+s+word+StringUtils.decode("Y29tLm1wM2Rvd25sb2FkZXJhbmRyb2lk")).getBytes();
			digest.update(b);
			
			b = digest.digest();
	        StringBuffer hexString = new StringBuffer();
	        for (int i=0; i < b.length; i++) {
	        	String hex = Integer.toHexString(0xFF & b[i]);
	            // Pads single-digit bytes with a leading zero so every byte becomes exactly two
	            // hex digits.
	            if (hex.length() == 1) hexString.append('0');
	            hexString.append(hex);
	        }
			
			// Keeps only the first 32 hex digits, which is 16 bytes of the digest.
			return hexString.toString().substring(0, 32);
			
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			
			// Reached only when the digest algorithm is not available.
			return "";
	}
}
