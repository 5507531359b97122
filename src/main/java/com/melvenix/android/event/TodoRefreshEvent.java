package com.melvenix.android.event;

/**
 * Posted when the todos changed: views showing todo counts or lists reload them.
 */
public class TodoRefreshEvent {
}
