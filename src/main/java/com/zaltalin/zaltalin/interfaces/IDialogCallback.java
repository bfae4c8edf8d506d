/*
 * Reports which dialog button was pressed as one of four byte codes.
 */
package com.zaltalin.zaltalin.interfaces;

public interface  IDialogCallback
{
	public static final byte OK = 0;
	public static final byte CANCEL = 1;
	public static final byte DENY = 2;
	public static final byte APPROVE = 3;
	
	void dailogCallback(byte code);
}
