package com.sina.vr.sinavr.action.exception;

/**
 * An action failed while running; the cause is kept for logging.
 */
public class ActionExecuteException extends Exception {

    public ActionExecuteException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public Throwable getException() {
        return getCause();
    }
}
