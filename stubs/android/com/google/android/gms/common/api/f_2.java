package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Play services' GoogleApiClient (e = connect, g = disconnect, j = isConnected,
 * i = clearDefaultAccountAndReconnect). It connects at once; there is no service to reach.
 */
public class f_2 {
    private final Context context;
    private boolean connected;

    private f_2(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void e() {
        connected = true;
    }

    public void g() {
        connected = false;
    }

    public boolean j() {
        return connected;
    }

    public PendingResult<Status> i() {
        return new PendingResult<>(new Status());
    }

    /** Stand-in for GoogleApiClient.Builder (a = addApi, b = build). */
    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(Api api, GoogleSignInOptions options) {
            return this;
        }

        public f_2 b() {
            return new f_2(context);
        }
    }

    /** Stand-in for GoogleApiClient.OnConnectionFailedListener. */
    public interface c_2 {
        void onConnectionFailed(ConnectionResult result);
    }
}
