package com.google.android.gms.common.api;

/** Stand-in for Google Play services' call status (the sign-in stand-in): every call succeeds. */
public class Status {
}
