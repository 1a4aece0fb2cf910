/*
 * Feeds a RefreshListView from a list of maps and hands each row's view building to an
 * AdapterViewHandler. It keeps a header and a clear-history footer that show only while there is
 * data. Clicking the footer wipes the stored history through DBHelper, empties the list and
 * refreshes. addWordListHeader and addClearHistory attach these views to the list view and return
 * the adapter for chaining.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rallavo.emim.util.DBHelper;
import com.rallavo.emim.view.RefreshListView;
import com.valnotra.lxclouddict.R;

import java.util.List;
import java.util.Map;

/**
 * 带清空历史按钮的listView
 */
public class RListViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Map<String, Object>> dataList;
    private int resourceId;
    private AdapterViewHandler adapterViewHandler;
    private View clearHistory;
    private View wordHeader;
    private View wordEnder;
    public RListViewAdapter(Context context, int resource, List<Map<String, Object>> data
            , AdapterViewHandler adapterViewHandler, View header){
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.clearHistory = inflater.inflate(R.layout.dict_ender_item, null);
        this.wordHeader = header;
        this.resourceId = resource;
        this.dataList = data;
        this.adapterViewHandler = adapterViewHandler;
    }

    /**
     * 重置所有数据
     * @param data
     */
    public void reSetData(List<Map<String, Object>> data){
        // Only swaps the reference; call notifyDataSetChanged afterwards so the list redraws.
        this.dataList = data;
    }


    @Override
    public int getCount() {
        // Each count query also toggles the footer and header, so they hide as soon as the list is
        // null or empty and reappear once it has entries.
        boolean hasData = null != dataList && dataList.size() > 0;
        if (null != clearHistory){
            clearHistory.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        if (null != wordHeader){
            wordHeader.setVisibility(hasData ? View.VISIBLE : View.GONE);
        }
        return null!=dataList ? dataList.size() : 0;
    }

    // 添加清空历史按钮
    public RListViewAdapter addClearHistory(RefreshListView listView){
        listView.addfooterChild(clearHistory);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBHelper.clearHistory();
                // dataList must be non-null and mutable here, since the caller's own list, or the
                // one from reSetData, is emptied in place.
                dataList.clear();
                notifyDataSetChanged();
            }
        });
        return this;
    }

    // 添加ListView头部
    public RListViewAdapter addWordListHeader(RefreshListView listView){
        listView.addHeaderView(wordHeader);
        return this;
    }

    @Override
    public Object getItem(int position) {
        return null == dataList ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return id;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return adapterViewHandler.getView(dataList, inflater, resourceId, pos, convertView, parent);
    }

    @Override
    public int getViewTypeCount(){
        return 3;
    }

    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    final int TYPE_3 = 2;
    @Override
    public int getItemViewType(int pos){
        int type = 1;
        switch (pos){
            case 0:
                type = TYPE_1;
                break;
            case 1:
                type = TYPE_2;
                break;
            default:
                type = TYPE_3;
                break;
        }
        return type;
    }
}
