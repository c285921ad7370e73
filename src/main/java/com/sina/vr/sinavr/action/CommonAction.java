package com.sina.vr.sinavr.action;

import android.content.Context;
import android.net.Uri;

import com.sina.vr.sinavr.action.exception.ActionExecuteException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommonAction extends Action{

    public final static String KEY = "common/CommonAction";

    public final static String CLASS = "class";
    public final static String FUNC = "func";

    @Override
    protected void doAction() throws ActionExecuteException{
        Uri uri = Uri.parse(url);

        String className = uri.getQueryParameter(CLASS);
        String funcName = uri.getQueryParameter(FUNC);

        try {
            Class<?> c = Class.forName(className);
            Object o = c.newInstance();

            Method func = c.getMethod(funcName, Context.class, Uri.class);
            func.invoke(o, context, uri);
        }
        catch (Exception e) {
            throw new ActionExecuteException("start method failed! class name : " + className
                    + " method name ："+funcName, e);
        }
    }

    public static String getAction(String className, String methodName, Map<String, String> param){
        // The caller's map is changed, since the class and func entries are added to it.
        if(param == null){
            param = new HashMap<String, String>();
        }
        param.put(CLASS, className);
        param.put(FUNC, methodName);
        return ActionUtils.getAppActionUrl(KEY, param);
    }

}
