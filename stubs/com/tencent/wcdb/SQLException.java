/*
 * Stand-in for WCDB's SQLException (com.tencent.wcdb); see Cursor.
 */
package com.tencent.wcdb;

public class SQLException extends RuntimeException {

    public SQLException(String message) {
        super(message);
    }

    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
