package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging's client: the app declares a field of this type and
 * registers through its own gcm.GCMRegistrar instead.
 */
public class GoogleCloudMessaging {
}
