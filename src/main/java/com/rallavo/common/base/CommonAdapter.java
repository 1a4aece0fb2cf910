/*
 * Lets a subclass fill rows without handling recycling: getView asks ViewHolder for the row's
 * holder, which is new for a fresh row or the one kept on a recycled view, then passes it with the
 * item to convert.
 */
package com.rallavo.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list/grid adapter for one row layout: each row is inflated from itemLayoutId and filled by
 * convert with its item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    private final Context context;
    private final List<T> dataSet;
    private final int itemLayoutId;

    protected CommonAdapter(Context context, List<T> dataSet, int itemLayoutId) {
        this.context = context;
        this.dataSet = dataSet;
        this.itemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public T getItem(int position) {
        return dataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, itemLayoutId);
        convert(viewHolder, getItem(position));
        return viewHolder.getConvertView();
    }

    protected abstract void convert(ViewHolder viewHolder, T item);
}
