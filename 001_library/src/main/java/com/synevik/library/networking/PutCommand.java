package com.synevik.library.networking;

import com.synevik.library.core.AbstractCommand;

/**
 * Fixes the request type to PUT for every subclass.
 */
public abstract class PutCommand<T> extends HttpCommand<T> {
    public PutCommand() {
        super(AbstractCommand.Type.PUT);
    }
}
