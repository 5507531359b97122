/*
 * Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK (not served): a speech failure with
 * the SDK's error code and its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** Speech stopped before it ended. */
    public static final int ERROR_INTERRUPT = 20017;
    /** The engine failed. */
    public static final int ERROR_ENGINE = 20021;

    /**
     * The code is kept only in the message; the SDK also returns it from getErrorCode().
     */
    public SpeechError(int errorCode) {
        super(describe(errorCode));
    }

    private static String describe(int errorCode) {
        switch (errorCode) {
            case ERROR_INTERRUPT:
                return "interrupted (" + errorCode + ")";
            case ERROR_ENGINE:
                return "engine error (" + errorCode + ")";
            default:
                return "speech error (" + errorCode + ")";
        }
    }
}
