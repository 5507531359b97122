/*
 * Thrown by Request.parse implementations; being a NetworkException, NetManager.execute catches it
 * with the other request failures and returns it as an error Response.
 */
package com.galvonex.networksdk.exception;

/**
 * A response body that could not be read into the request's result.
 */
public class ParseException extends NetworkException {

    public ParseException(String errorMessage) {
        super(errorMessage);
    }

    public ParseException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
    }
}
