/*
 * Static registry mapping a URI scheme or an action key to one Action instance, filled once when
 * the class loads.
 */
package com.sina.vr.sinavr.action;

import com.sina.vr.sinavr.action.operate.ControllerAction;
import com.sina.vr.sinavr.action.operate.HttpOperateAction;
import com.sina.vr.sinavr.action.protocol.AppProtocolAction;
import com.sina.vr.sinavr.action.protocol.HttpProtocolAction;

import java.util.HashMap;
import java.util.Map;

public class ActionConfig {

    private final static String APP_PROTOCOL = "app";
    private final static String HTTP_PROTOCOL = "http";

    /**
     * Each entry is a single object reused by every caller, so its url and context are overwritten
     * on each use rather than held per request.
     */
    private static final Map<String, Action> actions = new HashMap<String, Action>();
    static{
        actions.put(APP_PROTOCOL, new AppProtocolAction());
        actions.put(HTTP_PROTOCOL, new HttpProtocolAction());

        actions.put(HttpOperateAction.KEY, new HttpOperateAction());
        actions.put(ControllerAction.KEY, new ControllerAction());
        actions.put(CommonAction.KEY, new CommonAction());
    }

    public static Action getAction(String protocol){
        // Returns null for an unregistered key, for example the scheme https.
        return actions.get(protocol);
    }
}
