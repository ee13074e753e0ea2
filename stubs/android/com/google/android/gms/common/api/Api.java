package com.google.android.gms.common.api;

/** Stand-in for a Play services API key. */
public class Api {
}
