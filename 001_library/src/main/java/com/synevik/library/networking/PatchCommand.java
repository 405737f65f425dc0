/*
 * Fixes the request type of an HttpCommand to PATCH for every subclass.
 */
package com.synevik.library.networking;

import com.synevik.library.core.AbstractCommand;

public abstract class PatchCommand<T> extends HttpCommand<T> {
    public PatchCommand() {
        super(AbstractCommand.Type.PATCH);
    }

}
