/*
 * Delivers a single boolean result for a user details operation.
 */
package com.zaltalin.zaltalin.interfaces;

public interface IUserDetailsCallback
{
	public void userDetailsCallback(boolean result);
}
