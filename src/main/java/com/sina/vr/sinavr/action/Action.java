/*
 * Base of the URL-driven actions: a caller stores a url and context with setParamters, then run
 * calls doAction, logs any ActionExecuteException at info level and clears both fields, whether or
 * not it failed.
 */
package com.sina.vr.sinavr.action;

import android.content.Context;
import android.util.Log;

import com.sina.vr.sinavr.action.exception.ActionExecuteException;

public abstract class Action implements Runnable{
    protected String url;
    protected Context context;

    public void setParamters(String url, Context context){
        this.url = url;
        this.context = context;
    }

    public void run(){
        try {
            doAction();
        }
        catch (ActionExecuteException ex) {
            Log.i(this.getClass().getName(), ex.getMessage(), ex.getException());
        }
        finally {
            // Instances are shared through ActionConfig, so parameters must be set again before
            // every run.
            destoryParamters();
        }
    }

    protected void destoryParamters(){
        url = null;
        context = null;
    }

    protected abstract void doAction() throws ActionExecuteException;
}
