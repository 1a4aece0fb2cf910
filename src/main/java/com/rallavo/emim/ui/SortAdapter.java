/*
 * Shows the countries in the list's order and reuses recycled rows. A row shows its letter's
 * heading only when it is the first row sorted under that letter, which is found by scanning the
 * list from the top. With the list sorted by PinyinComparator, that row is the head of each
 * letter's run.
 */
package com.rallavo.emim.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;

import java.util.List;

/**
 * RegisterSelectCountry's list: the sorted countries, each letter's first row under a heading
 * with the letter.
 */
public class SortAdapter extends BaseAdapter {
    private final Context context;
    private final List<SortModel> list;

    public SortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sort_country_item, parent, false);
        SortModel model = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        // Each row rescans the list, so the cost grows with the row's position. A recycled row
        // must reset the heading's visibility both ways, as the next line does.
        boolean first = position == getPositionForSection(model.getSortLetters().charAt(0));
        catalog.setVisibility(first ? View.VISIBLE : View.GONE);
        catalog.setText(model.getSortLetters());
        ((TextView) view.findViewById(R.id.country_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.country_area)).setText(model.getArea());
        return view;
    }

    /** The position of the first country sorted under the letter, or -1 when there is none. */
    public int getPositionForSection(int section) {
        // The section is a character code, such as 66 for 'B', matched against the first character
        // of each sort letter.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
