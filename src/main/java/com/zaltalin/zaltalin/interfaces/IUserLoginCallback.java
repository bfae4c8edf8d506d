/*
 * A no-argument callback that lets implementers react to a user login.
 */
package com.zaltalin.zaltalin.interfaces;

public interface IUserLoginCallback
{
	public void userLoginCallback();
}
