package com.ap.android.atom.sdk.core.utils;

/**
 * Callbacks of one request: before when it is built, then success, error or cancel, then after.
 */
public interface VolleyListener<T> {

    void before();

    void success(T result);

    /**
     * Gets a message string, not an exception.
     */
    void error(String error);

    void cancel();

    void after();
}
