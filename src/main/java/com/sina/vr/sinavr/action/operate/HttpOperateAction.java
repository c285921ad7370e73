/*
 * Operate action registered under KEY for http URLs; its doAction has an empty body.
 */
package com.sina.vr.sinavr.action.operate;

import com.sina.vr.sinavr.action.Action;
import com.sina.vr.sinavr.action.exception.ActionExecuteException;

public class HttpOperateAction extends Action {

    public final static String KEY = "http/HttpOperate";

    @Override
    protected void doAction() throws ActionExecuteException {

    }
}
