/*
 * Pairs an int priority code with any value, both fixed at construction.
 */
package com.evrotia.gopim.util;

public class PrioritizedItem {
	private int code;
	private Object value;
	
	public PrioritizedItem(int code, Object value){
		this.code = code;
		this.value = value;
	}
	
	public int getCode(){
		return code;
	}

	public Object getValue(){
		return value;
	}
	
}
