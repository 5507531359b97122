/*
 * Keeps a user-facing message apart from Exception's own: getErrorMessage never returns null,
 * turning a null argument into "", while getMessage keeps the argument as given.
 */
package com.galvonex.networksdk.exception;

/**
 * A failed request: I/O, an HTTP error status or a server error flag. The message is user-facing and may be empty.
 */
public class NetworkException extends Exception {

    private final String errorMessage;

    public NetworkException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public NetworkException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage == null ? "" : errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
