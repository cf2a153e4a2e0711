package com.evrotia.gopim.util;

/**
 * Converts a character to its mapped letter, or null when it has no mapping
 */
public class CharConverter{
	public static String convert(char str){
		int i = CharIndexTable.lookup(str);
		if(i == -1){
			return null;
		}else{
			return String.valueOf((char) i);
		}
	}	
}
