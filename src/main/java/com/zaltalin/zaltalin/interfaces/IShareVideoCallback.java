/*
 * Passes a byte action code together with the Skit it concerns.
 */
package com.zaltalin.zaltalin.interfaces;

import com.zaltalin.zaltalin.models.pojo.Skit;

public interface IShareVideoCallback
{
	void shareVideoCallback(byte action, Skit skit);
}
