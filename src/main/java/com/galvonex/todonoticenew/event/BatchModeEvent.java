/*
 * Carries one immutable flag: true when batch mode was entered, false when it was left.
 */
package com.galvonex.todonoticenew.event;

/**
 * Posted when the todo list enters or leaves batch mode.
 */
public class BatchModeEvent {

    private final boolean batchMode;

    public BatchModeEvent(boolean batchMode) {
        this.batchMode = batchMode;
    }

    public boolean isBatchMode() {
        return batchMode;
    }
}
