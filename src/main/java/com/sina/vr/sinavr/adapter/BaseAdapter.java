/*
 * Keeps its own ArrayList, which getItemCount reports. Each mutator changes that list and then
 * calls notifyDataSetChanged, so subclasses only create and bind holders. getData returns the live
 * list, so outside edits to it show only after a notify.
 */
package com.sina.vr.sinavr.adapter;

import android.support.v7.widget.RecyclerView;

import com.sina.vr.sinavr.controller.DataNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a mutable copy of the data it is given. The DataNotifier events do nothing
 * here; subclasses override the ones they react to.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataNotifier {

    protected List<T> data = new ArrayList<T>();

    public BaseAdapter() {
    }

    /**
     * Replaces the list; null empties it.
     */
    public void setData(List<T> list) {
        // A fresh list holds copies of the references, so later changes to the caller's list do
        // not reach the adapter.
        data = new ArrayList<T>();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<T> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public void delete(T item) {
        // remove(Object) drops only the first element equal to item by equals; when none matches,
        // the list is unchanged but the rebind still happens.
        data.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void notifyDataChange() {
        // Gives DataNotifier's general change signal the same full rebind as the mutators.
        notifyDataSetChanged();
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
