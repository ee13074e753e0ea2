package com.facebook;

/** Stand-in for the Facebook SDK's login callback. */
public interface h<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(k error);
}
