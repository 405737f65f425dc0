/*
 * Fixes the request type of an HttpCommand to POST for every subclass.
 */
package com.synevik.library.networking;

import com.synevik.library.core.AbstractCommand;

public abstract class PostCommand<T> extends HttpCommand<T> {

    public PostCommand() {
        super(AbstractCommand.Type.POST);
    }
}
