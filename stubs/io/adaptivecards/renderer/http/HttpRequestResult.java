/*
 * Stand-in for io.adaptivecards.renderer.http.HttpRequestResult of the Adaptive Cards Android SDK (not served):
 * a loaded resource.
 */
package io.adaptivecards.renderer.http;

public class HttpRequestResult<T> {

    private final T result;

    public HttpRequestResult(T result) {
        this.result = result;
    }
}
