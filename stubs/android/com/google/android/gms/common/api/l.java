package com.google.android.gms.common.api;

/** Stand-in for Play services' ResultCallback (a = onResult). */
public interface l<R> {
    void a(R result);
}
