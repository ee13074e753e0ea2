package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback
 * registered for its request code (a = onActivityResult; a_2.a() = Factory.create()).
 */
public class e_2 {
    public interface Receiver {
        void onResult(int resultCode, Intent data);
    }

    private final SparseArray<Receiver> receivers = new SparseArray<>();

    public static class a_2 {
        public static e_2 a() {
            return new e_2();
        }
    }

    public void register(int requestCode, Receiver receiver) {
        receivers.put(requestCode, receiver);
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        Receiver receiver = receivers.get(requestCode);
        if (receiver == null) return false;
        receiver.onResult(resultCode, data);
        return true;
    }
}
