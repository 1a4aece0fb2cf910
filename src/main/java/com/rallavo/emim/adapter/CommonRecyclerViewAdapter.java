/*
 * Shows a list of time values as selectable rows, each followed by a minute word, and reports taps
 * to an optional listener. Each row view carries its position as a tag. The adapter handles its
 * own clicks, highlighting the tapped row and clearing the one highlighted before.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;

import java.util.List;

/**
 * 时间列表
 */
public class CommonRecyclerViewAdapter extends RecyclerView.Adapter implements View.OnClickListener{


    private  Context mContext;
    private LayoutInflater inflater;
    private  List<String> stringList;
    private OnItemClickListener onItemClickListener ;
    private View selectView;

    public CommonRecyclerViewAdapter(Context context ,List<String> stringList) {
        super();
        this.mContext = context;
        this.stringList = stringList;
        inflater = LayoutInflater.from(context);
    }

    public CommonRecyclerViewAdapter setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.online_translate_time_item_layout,parent,false);
        view.setOnClickListener(this);
        // onClick reads this tag back as the index of the tapped row.
        view.setTag(viewType);
        RecyclerView.ViewHolder holder = new TimeViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TimeViewHolder) holder).setTime(stringList.get(position));
    }

    @Override
    public int getItemCount() {
        return stringList.size();
    }

    @Override
    public void onClick(View v) {
        int index = (int)v.getTag();
        // selectView holds the highlighted row. The first tap only highlights it, and later taps
        // move the highlight, so at most one row is gray. Tapping the highlighted row again turns
        // it gray and then transparent, so it ends up unhighlighted.
        if (selectView == null){
            selectView = v;
            selectView.setBackgroundResource(R.color.gray_pressed);
        }else {
            v.setBackgroundResource(R.color.gray_pressed);
            selectView.setBackgroundResource(R.color.transparent);
            selectView = v;
        }
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(v,index);
        }
    }

    class TimeViewHolder extends RecyclerView.ViewHolder{

        private TextView time;
        public TimeViewHolder(View itemView) {
            super(itemView);
            time = ViewUtils.findView(itemView,R.id.time_item);
        }
       public TimeViewHolder setTime(String time){
            // Adds the localized minute word, so "15" is shown as 15 followed by that word.
            this.time.setText(time + mContext.getString(R.string.common_minute));
           return this;
        }
    }

}
