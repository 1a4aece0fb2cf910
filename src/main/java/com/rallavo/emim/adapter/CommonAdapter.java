/*
 * Base for list adapters whose rows all share one layout. getView asks CommonViewHolder.get for a
 * holder, passing the recycled view, layout and position. It then hands that holder and the row's
 * item to the subclass's setViewContent and returns the holder's root view.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter for one row layout: each row's CommonViewHolder is filled by setViewContent
 * with its item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int layout;

    public CommonAdapter(Context context, List<T> items, int layout) {
        this.context = context;
        this.items = items;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(convertView, context, parent, layout, position);
        setViewContent(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Runs on every getView call, so when the holder comes from a recycled row, any view left
     * unset keeps the earlier item's content.
     */
    protected abstract void setViewContent(CommonViewHolder holder, T item);
}
