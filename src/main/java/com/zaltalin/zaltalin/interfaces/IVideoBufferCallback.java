/*
 * Delivers a single boolean result for a video buffering step.
 */
package com.zaltalin.zaltalin.interfaces;

public interface IVideoBufferCallback
{
	public void videoBufferCallback(boolean result);
}
