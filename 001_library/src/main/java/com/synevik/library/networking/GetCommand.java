/*
 * Base for GET commands: it fixes the HTTP method to GET and returns a null body, so subclasses
 * only supply the URL, headers and parsing.
 */
package com.synevik.library.networking;

import com.synevik.library.core.AbstractCommand;

public abstract class GetCommand<T> extends HttpCommand<T> {

    public GetCommand() {
        super(AbstractCommand.Type.GET);
    }

    @Override
    protected String composeBody() throws Exception {
        return null;
    }
}
