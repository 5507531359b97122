/*
 * Plain holder filled from the state reply; a fresh instance is unsuccessful, with type 0 and a
 * null url.
 */
package com.dornemex.eas.eclite.message.openserver;

/**
 * A public account's service state: success when it is open; type 2 means its url is opened directly.
 */
public class PublicAccountStateResponse {
    public boolean success;
    public int type;
    public String url;
}
