package com.rallavo.emim.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * 适配器的Holder,回调,协助CommonViewHolder完成getView参数。
 * 用法： 在BaseAdapter.getView方法中，使用此接口的getView方法返回view
 * <pre>{@code
 * <code>
 * public View getView( int position, View convertView, ViewGroup parent ) {
        return AdapterViewHandler.this.getView( list, inflater, position, layout, convertView, parent );
    }
 * </code>
 * }</pre>
 *
 */
public interface AdapterViewHandler {
    /**
     * 获取convertView，使用CommonViewHolder.get( convertView, context, parent, layout, position );获取ViewHolder。
     *
     * @param list       集合
     * @param inflater   布局渲染器
     * @param position   位置
     * @param layout     布局的ID
     * @param convertView 需要渲染的视图
     * @param parent     父视图
     * @return 一个Item的View
     *
     */
    View getView( List<Map<String,Object>> list, LayoutInflater inflater, int position, int layout, View convertView, ViewGroup parent );

}
