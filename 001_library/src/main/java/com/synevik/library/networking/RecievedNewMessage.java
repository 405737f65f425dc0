/*
 * Wraps the arguments of a socket event as a command whose result is always null. It throws
 * IllegalStateException when the first argument is the string "error", and the exception message
 * includes every argument.
 */
package com.synevik.library.networking;

import android.os.Bundle;

import java.util.Arrays;

import com.synevik.library.core.AbstractCommand;

public class RecievedNewMessage extends AbstractCommand<Bundle> {
    private Object[] mData;
    public static final String TAG = "NEW_MASSAGE";

    public RecievedNewMessage(Object... args) {
        mData = args;
    }

    @Override
    public Bundle execute() throws Exception {
        // An empty argument array makes mData[0] throw ArrayIndexOutOfBoundsException.
        if ("error".equals(mData[0])) {
            throw new IllegalStateException("Socket.EVENT_ERROR" + Arrays.toString(mData));
        }
        return null;
    }

    @Override
    public String getId() {
        return TAG;
    }
}
