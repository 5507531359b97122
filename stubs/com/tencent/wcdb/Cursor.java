/*
 * Stand-in for WCDB's Cursor (com.tencent.wcdb): WCDB is served, but its classes load Android-only native libraries,
 * so this JVM build hands on to android.database.sqlite.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
