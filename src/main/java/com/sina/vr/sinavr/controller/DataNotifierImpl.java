/*
 * Empty implementation of every DataNotifier callback, so a subclass overrides only the changes it
 * needs and ignores the rest.
 */
package com.sina.vr.sinavr.controller;

public class DataNotifierImpl implements DataNotifier {
    @Override
    public void notifyDataChange() {

    }

    @Override
    public void addData(int type, long ids) {

    }

    @Override
    public void deleteData(int type, long ids) {

    }

    @Override
    public void changeData(int type, long ids) {

    }

    @Override
    public void changeData(int type, String objectId) {

    }
}
