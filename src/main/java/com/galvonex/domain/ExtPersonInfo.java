/*
 * Plain data holder; other code sets and reads its public fields directly.
 */
package com.galvonex.domain;

/**
 * Extra info of an external contact: his team (company) name and work status.
 */
public class ExtPersonInfo {

    public String wbUserId;
    public String teamName;
    public String workStatus;
}
