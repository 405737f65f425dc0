/*
 * Receives a command's outcome, either its result or the exception it threw.
 */
package com.synevik.library.core;

public interface Callback<T> {

    void onSuccess(T result);

    void onError(Exception error);

}
