/*
 * Supplies the cells of a tab bar whose labels come from a list of strings, the position being the
 * item id. getView builds or reuses a cell through a ViewHolder kept in the view's tag, then sets
 * the label, a blue selection indicator and label colour from selectedPosition, and a new-order
 * tag on the first two cells from the two tip maps. selectedPosition starts at 0, so the first tab
 * is drawn as selected until setSelectedPosition is called.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import java.util.List;

public class TabItemsAdapter extends BaseAdapter {

    private int selectedPosition;//当前选中的position
    private List<String> itemViewIds;
    private LayoutInflater layoutInflater;

    public TabItemsAdapter(Context context, List<String> viewIds) {
        this.itemViewIds = viewIds;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itemViewIds.size();
    }

    @Override
    public Object getItem(int position) {
        return itemViewIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);
            // The background and the indicator colour are set only when a cell is first inflated;
            // reused cells keep them.
            ViewUtils.findView(convertView, R.id.item_layout).setBackgroundResource(R.color.whitesmoke);
            viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
            viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
            viewHolder.itemText.setBackgroundResource(R.color.blue);
            viewHolder.orderTag = (TextView) ViewUtils.findView(convertView, R.id.order_tag);
            convertView.setTag(viewHolder);
        } else {
            // A reused cell already carries its holder in its tag, so no lookups are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only positions 0 and 1 show a tag, each while its tip map is non-empty. Other positions
        // hide it.
        viewHolder.orderTag.setVisibility(View.GONE);
        if (position == 0) {
            viewHolder.orderTag.setVisibility(CustomReceiver.RequireOrderTip.size() > 0 ? View.VISIBLE: View.GONE);
        }
        if (position == 1) {
            viewHolder.orderTag.setVisibility(CustomReceiver.OnlineOrderTip.size() > 0 ? View.VISIBLE: View.GONE);
        }
        // INVISIBLE rather than GONE keeps the indicator's space, so cells keep the same size
        // whether selected or not.
        viewHolder.itemText.setVisibility(selectedPosition != position ? View.INVISIBLE: View.VISIBLE);
        viewHolder.itemIcon.setText(itemViewIds.get(position));
        // The selected tab's label is blue, every other one black.
        viewHolder.itemIcon.setTextColor(selectedPosition == position ? Color.BLUE : Color.BLACK);
        return convertView;
    }

    /**
     * Only stores the position; the caller must refresh the adapter, for example with
     * notifyDataSetChanged, for the cells to be redrawn.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private class ViewHolder {
        TextView itemIcon;
        TextView itemText;
        TextView orderTag;
    }
}
