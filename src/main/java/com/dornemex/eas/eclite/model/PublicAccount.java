/*
 * Plain holder filled from the account part of the state reply; the int fields stay 0 when the
 * reply lacks them.
 */
package com.dornemex.eas.eclite.model;

/**
 * A public (service) account: manager == 1 when the user manages it, subscribe == 1 when it is to be followed.
 */
public class PublicAccount {
    public String id;
    public String name;
    public int subscribe;
    public int manager;
}
