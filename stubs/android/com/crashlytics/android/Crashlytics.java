package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves: the app only hands
 * an instance to {@link io.fabric.sdk.android.Fabric#with}. It reports nothing.
 */
public class Crashlytics {
}
