/*
 * Base for the controller singletons: it keeps a list of DataNotifier observers and forwards each
 * change call to every one of them in registration order, on the calling thread.
 */
package com.sina.vr.sinavr.controller;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

//观察者模式
public abstract class Controller {
    private List<DataNotifier> notifiers = new ArrayList<>();
    protected Context context;

    public void addDataNotifier(DataNotifier notifier) {
        // contains uses equals, so the same observer is never registered twice.
        if (!notifiers.contains(notifier)) {
            notifiers.add(notifier);
        }
    }

    public void removeDataNotifier(DataNotifier notifier) {
        if (notifiers.contains(notifier)) {
            notifiers.remove(notifier);
        }
    }

    public void notifyDataChange() {
        // Observers must not add or remove notifiers from inside a callback, because changing the
        // ArrayList during this for-each throws ConcurrentModificationException.
        for (DataNotifier notifier : notifiers) {
            notifier.notifyDataChange();
        }
    }

    public void addData(int type, long ids) {
        for (DataNotifier notifier : notifiers) {
            notifier.addData(type, ids);
        }
    }

    public void deleteData(int type, long ids) {
        for (DataNotifier notifier : notifiers) {
            notifier.deleteData(type, ids);
        }
    }

    public void changeData(int type, long ids) {
        for (DataNotifier notifier : notifiers) {
            notifier.changeData(type, ids);
        }
    }

    public void changeData(int type, String objectId) {
        for (DataNotifier notifier : notifiers) {
            notifier.changeData(type, objectId);
        }
    }
}
