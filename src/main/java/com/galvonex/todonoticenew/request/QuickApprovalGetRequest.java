/*
 * Performs a GET on the given URL and discards the body: parse returns null, and no callback is
 * passed to the superclass.
 */
package com.galvonex.todonoticenew.request;

import com.galvonex.networksdk.request.Request;

/**
 * GETs a quick-approval URL as the ticket request gave it. Sent through NetManager.rxRequest.
 */
public class QuickApprovalGetRequest extends Request<Void> {

    public QuickApprovalGetRequest(String url) {
        super(Method.GET, url, null);
    }

    @Override
    protected Void parse(String s) {
        return null;
    }
}
