/*
 * Checked exception that ActionUtils.getAction throws when no scheme, protocol action or final
 * action is found; the four constructors mirror Exception's.
 */
package com.sina.vr.sinavr.action.exception;

public class ActionNotFoundException extends Exception{

    public ActionNotFoundException(){
        super();
    }

    public ActionNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public ActionNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ActionNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
