/*
 * Holds either a parsed result or a NetworkException; success is decided solely by error being
 * null, so a success may still carry a null result. Callback.deliver routes a Response to
 * onSuccess or onError and is package-private, so within the code shown only NetManager.enqueue
 * calls it.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of one request: a parsed result, or an error.
 */
public class Response<T> {

    private final T result;
    private final NetworkException error;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    /** Receives one result, on the main thread. */
    public static abstract class Callback<T> {
        protected abstract void onSuccess(T result);

        protected abstract void onError(NetworkException exception);

        void deliver(Response<T> response) {
            if (response.isSuccess()) {
                onSuccess(response.getResult());
            } else {
                onError(response.getError());
            }
        }
    }

    /**
     * Adds no members to Callback; a subclass is written the same way and is accepted wherever a
     * Callback is expected.
     */
    public static abstract class Listener<T> extends Callback<T> {
    }
}
