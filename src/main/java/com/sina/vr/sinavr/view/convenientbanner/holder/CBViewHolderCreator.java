package com.sina.vr.sinavr.view.convenientbanner.holder;

/**
 * Makes one Holder per banner page.
 */
public interface CBViewHolderCreator {
    Object createHolder();
}
