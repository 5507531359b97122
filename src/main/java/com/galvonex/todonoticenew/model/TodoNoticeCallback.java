/*
 * Reports the result of a quick approval to its caller: onSuccess with nothing, or onFail with a
 * message.
 */
package com.galvonex.todonoticenew.model;

/**
 * The outcome of a quick approval.
 */
public interface TodoNoticeCallback {

    void onSuccess();

    /** message may be null. */
    void onFail(String message);
}
