package com.sina.vr.sinavr.action;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.sina.vr.sinavr.action.exception.ActionNotFoundException;
import com.sina.vr.sinavr.action.protocol.ProtocolAction;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * action工具
 */
public class ActionUtils {
    private final static String TAG = "ActionUtils";

    public static Action getAction(Context context, String url) throws ActionNotFoundException{
        Uri uri = Uri.parse(url);

        String procotol = uri.getScheme();
        // A string with no scheme, such as a bare path, cannot be routed.
        if(procotol == null){
            throw new ActionNotFoundException("not found the action by the key:" + url);
        }
        //不同protocol的级别action，并执行实现setParamters
        ProtocolAction protocolAction = (ProtocolAction)ActionConfig.getAction(procotol);
        // Only app and http are registered as schemes, so an https URL ends here with
        // ActionNotFoundException.
        if(protocolAction == null){
            throw new ActionNotFoundException("not found the action by the key:" + url);
        }

        protocolAction.setParamters(url, context);

        //获取最终的操作action
        Action action = protocolAction.getAction();
        // Null when running the protocol action left its action field unset.
        if(action == null){
            throw new ActionNotFoundException("not found the action by the key:" + url);
        }
        return action;
    }

    public static void runAction(Context context, String url){
        // Null input is ignored silently; a URL that cannot be resolved is logged, not thrown.
        if(context == null || url == null) return;
        try {
            Action action = getAction(context, url);
            action.run();
        }
        catch (ActionNotFoundException e) {
            Log.i(TAG, "can not find any action by the key : " + url, e);
        }

    }

    public static String getAppActionUrl(String actionKey, Map<String, String> params){
        Uri uri = Uri.parse("app://" + actionKey);
        Uri.Builder builder = uri.buildUpon();
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        while(it.hasNext()){
            Map.Entry<String, String> entry = it.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
