/*
 * Observer interface that Controller calls for each change; the TYPE_ constants are passed as the
 * type argument to say which kind of change happened.
 */
package com.sina.vr.sinavr.controller;

public interface DataNotifier {
    int TYPE_ADD_HISTORY = 1;
    int TYPE_DELETE_HISTORY = 2;
    int TYPE_CLICK = 3;
    int TYPE_DELETE_ALL = 4;
    int TYPE_LIKE_CLICK = 5;
    int TYPE_WATCH_COUNT = 6;
    int TYPE_DELETE_VIDEO = 7;

    public void notifyDataChange();

    public void addData(int type, long ids);

    public void deleteData(int type, long ids);

    public void changeData(int type, long ids);

    void changeData(int type, String objectId);
}
