/*
 * A checked exception that carries a numeric code alongside its message; for example, code 404
 * with message "Not found" prints as ServerException{code=404, Not found}.
 */
package com.synevik.library.networking;

public class ServerException extends Exception {
    private int mCode;

    public ServerException(int code, String s) {
        super(s);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "ServerException{code=" +getCode() + ", " + getMessage() + '}';
    }
}
