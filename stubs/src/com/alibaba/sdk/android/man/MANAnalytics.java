/*
 * Stand-in for the Alibaba MAN analytics SDK's MANAnalytics. Nothing is uploaded: the user account
 * and every recorded event are kept in the static fields below.
 */
package com.alibaba.sdk.android.man;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MANAnalytics {

    public static class Event {
        public final String eventId;
        public final String page;
        public final Map<String, String> params;

        Event(String eventId, String page, Map<String, String> params) {
            this.eventId = eventId;
            this.page = page;
            this.params = params;
        }
    }

    public static final List<Event> events = new ArrayList<>();
    public static String registeredUser;
    public static String userName;
    public static String userId;

    public void userRegister(String name) {
        registeredUser = name;
    }

    public void updateUserAccount(String name, String id) {
        userName = name;
        userId = id;
    }

    /** page and params may be null. */
    public void recordEvent(String eventId, String page, Map<String, String> params) {
        events.add(new Event(eventId, page, params));
    }
}
