/*
 * Serializable so it can be read back with getSerializableExtra; both fields are public and
 * mutable.
 */
package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A received push or IM message: the target group and the text to show.
 */
public class PushMessage implements Serializable {

    public String groupId;
    public String content;
}
