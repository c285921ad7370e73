package com.sina.vr.sinavr.appstate;

import com.alibaba.sdk.android.man.MANServiceProvider;

import java.util.Map;

/**
 * Records analytics events (an id, the page it came from, optional parameters) through MAN.
 */
public class EventHandler {

    public static EventHandler instance = new EventHandler();

    public void handleEvent(String id, String page) {
        handleEvent(id, page, null);
    }

    public void handleEvent(String id, Map<String, String> params) {
        handleEvent(id, null, params);
    }

    public void handleEvent(String id, String page, Map<String, String> params) {
        MANServiceProvider.getService().getMANAnalytics().recordEvent(id, page, params);
    }
}
