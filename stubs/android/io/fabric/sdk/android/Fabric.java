package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's kit loader, which no registry serves. Crash reporting does nothing here.
 */
public class Fabric {

	/** Starts the given kits: a stand-in has none to start. */
	public static void with(Context context, Object... kits) {
	}
}
