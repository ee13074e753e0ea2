package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

/**
 * Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the callback
 * registered for its request code.
 */
public class CallbackManager {
    public interface Receiver {
        void onResult(int resultCode, Intent data);
    }

    private final SparseArray<Receiver> receivers = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(int requestCode, Receiver receiver) {
        receivers.put(requestCode, receiver);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Receiver receiver = receivers.get(requestCode);
        if (receiver == null) return false;
        receiver.onResult(resultCode, data);
        return true;
    }
}
