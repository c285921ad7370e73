/*
 * Like CommonAction, calls the method named by the func query parameter with the context and the
 * Uri, on the class named by class, but gets its object from that class's public static
 * newInstance method instead of a constructor.
 */
package com.sina.vr.sinavr.action.operate;

import android.content.Context;
import android.net.Uri;

import com.sina.vr.sinavr.action.Action;
import com.sina.vr.sinavr.action.exception.ActionExecuteException;

import java.lang.reflect.Method;

public class ControllerAction extends Action {

    public final static String KEY = "controller/ControllerAction";

    public final static String CLASS = "class";
    public final static String FUNC = "func";

    @Override
    protected void doAction() throws ActionExecuteException {
        Uri uri = Uri.parse(url);

        String className = uri.getQueryParameter(CLASS);
        String funcName = uri.getQueryParameter(FUNC);

        try {
            Class<?> c = Class.forName(className);
            // invoke with a null target works only because newInstance is static; if that method
            // is missing or not static the call throws, and the catch below wraps it.
            Object o = c.getMethod("newInstance").invoke(null);

            Method func = c.getMethod(funcName, Context.class, Uri.class);
            func.invoke(o, context, uri);
        }
        catch (Exception e) {
            throw new ActionExecuteException("start method failed! class name : " + className
                    + " method name ："+funcName, e);
        }
    }
}
