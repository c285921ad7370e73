package com.sina.vr.sinavr.action.protocol;

import android.net.Uri;

import com.sina.vr.sinavr.action.ActionConfig;
import com.sina.vr.sinavr.action.exception.ActionExecuteException;

/**
 * app:// URLs: host and path name the action, e.g. app://common/CommonAction?... runs the action
 * registered as "common/CommonAction" with the whole URL.
 */
public class AppProtocolAction extends ProtocolAction {
    @Override
    protected void doAction() throws ActionExecuteException {
        Uri uri = Uri.parse(this.url);
        action = ActionConfig.getAction(uri.getHost() + uri.getPath());
        if (action != null) {
            action.setParamters(this.url, this.context);
        }
    }
}
