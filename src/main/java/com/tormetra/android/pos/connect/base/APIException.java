/*
 * A checked exception that is the base for failed connect calls; it keeps a message and an
 * optional cause.
 */
package com.tormetra.android.pos.connect.base;

/**
 * A failed API call of a connect.
 */
public class APIException extends Exception {

    public APIException(String message, Throwable cause) {
        super(message, cause);
    }
}
