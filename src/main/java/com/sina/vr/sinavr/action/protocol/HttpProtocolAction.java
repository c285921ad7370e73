/*
 * Protocol action for the http scheme: when run, it selects the shared HttpOperateAction as the
 * result.
 */
package com.sina.vr.sinavr.action.protocol;

import com.sina.vr.sinavr.action.ActionConfig;
import com.sina.vr.sinavr.action.exception.ActionExecuteException;
import com.sina.vr.sinavr.action.operate.HttpOperateAction;

public class HttpProtocolAction extends ProtocolAction {
    @Override
    protected void doAction() throws ActionExecuteException {
        action = ActionConfig.getAction(HttpOperateAction.KEY);
        // Copied before run's finally clears this action's own fields.
        action.setParamters(this.url, this.context);
    }
}
