package com.sina.vr.sinavr.bean;

/**
 * A banner item: the keys of a video plus the server's order field "sort" (ascending).
 */
public class FeatureBean extends ContentBean implements Comparable<FeatureBean> {
    private int sort;

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(FeatureBean another) {
        return Integer.compare(sort, another.sort);
    }
}
