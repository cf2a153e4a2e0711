/*
 * XORs UTF-8 text with each key byte in turn, then encodes the bytes as a string.
 */
package com.evrotia.gopim.util;

/**
 * a simple xor cipher
 */
public class XorCipher {
	public static byte[] xor(byte[] value, byte key){
		byte[] result = new byte[value.length];
		for(int i = 0; i < value.length; i++){
			result[i] =  (byte) (value[i]^key); 
		}
		return result;
	}
	
	public static byte[] xor(byte[] value, byte[] key){
		// Each pass XORs the whole array with one key byte, so key {3,5} acts like the single byte
		// 6.
		for(byte k: key){
			value = xor(value, k);
		}
		return value;
	}
	
	public static String encrypt(String value, String key){
		String result = null;
		try {
			byte[] bvalue = value.getBytes("utf-8");
			byte[] bkey = key.getBytes("utf-8");
			bvalue = xor(bvalue, bkey);			
			result = ByteStringEncoder.encode(bvalue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
