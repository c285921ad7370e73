/*
 * Holds a category's id, name and order value with plain accessors; compareTo looks only at sort.
 */
package com.sina.vr.sinavr.bean;

/**
 * A video category (one tab), ordered by the server's field "sort" (ascending).
 */
public class CategorieBean implements Comparable<CategorieBean> {
    private String id;
    private String name;
    private int sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public int compareTo(CategorieBean another) {
        // Integer.compare avoids the overflow that subtracting two sort values could cause; equal
        // values give 0, so a stable sort keeps their original order.
        return Integer.compare(sort, another.sort);
    }
}
