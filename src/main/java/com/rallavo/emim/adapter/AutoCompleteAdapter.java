/*
 * Shows the suggestion strings in the search field's dropdown, one reused row per string. setData
 * swaps in the whole list. The filter passes that list through unchanged instead of matching it
 * against the typed text. publishResults then redraws the dropdown, or empties it when nothing
 * came through.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The find-dict page's suggestion list: the words the server suggested for the text typed in the
 * search field, one row each (the row's text view is R.id.item). The server has already matched
 * them, so the filter keeps them all while the field holds text.
 */
public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
    private final CAutoCompleteTextView textView;
    private final Context context;
    /**
     * May be null; getCount then reports 0 rows.
     */
    private List<String> data;

    public AutoCompleteAdapter(CAutoCompleteTextView textView, Context context, List<String> data) {
        this.textView = textView;
        this.context = context;
        this.data = data;
    }

    /**
     * This does not notify the list by itself; new words show once a notify call runs, such as the
     * one publishResults makes.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its inflated layout, so only brand-new rows are inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_auto_complete_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item)).setText(getItem(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call builds a fresh Filter that reads data and the field's text only when it runs;
        // performFiltering runs off the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String> words = new ArrayList<>();
                // It is all or nothing: with an empty field the count is 0 even when data holds
                // words, so the dropdown clears.
                if (constraint != null && textView.getText().length() > 0 && data != null) {
                    words.addAll(data);
                }
                results.values = words;
                results.count = words.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A count of 0 invalidates the data set, which drops the shown rows instead of
                // redrawing them.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
