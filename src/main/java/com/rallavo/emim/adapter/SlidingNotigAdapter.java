/*
 * Backs a ListView of NotificationMessage items: the count and each item come from the given list,
 * and an item's id is its position. getView inflates the row layout only when no view is offered
 * for reuse, finds its three TextViews, stores them in a ViewHolder set as the view's tag, and
 * returns that view. A reused view is returned as it was passed in.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.bean.NotificationMessage;
import com.valnotra.lxclouddict.R;

import java.util.List;

/**
 * 个人中心 系统消息列表适配器。
 */
public class SlidingNotigAdapter extends BaseAdapter {
	private List<NotificationMessage> mNotificationMessage;
	private LayoutInflater mInflater = null;
	private int resource;
	private Context context;

	private TextView titleTv;
	private TextView congtextTv;
	private TextView timeTv;

	public SlidingNotigAdapter(Context context,
                               List<NotificationMessage> mNotificationMessage, int resId) {
		super();
		this.context = context;
		this.mNotificationMessage = mNotificationMessage;
		this.resource = resId;
	}

	@Override
	public int getCount() {

		return mNotificationMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return mNotificationMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (null == convertView) {
			// The inflater is fetched from the context's system service each time a new row is
			// built.
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = new ViewHolder();                       

			// With a null parent the inflater does not apply the item root's layout parameters
			// from XML.
			convertView = mInflater.inflate(
					R.layout.new_sliding_notificationmg_lt_item,
					null);

			holder.title = (TextView) convertView.findViewById(R.id.sliding_systmg_lvtitle_tv1);
			holder.text = (TextView) convertView.findViewById(R.id.sliding_systmg_lvcontext_tv1);
			holder.time = (TextView) convertView.findViewById(R.id.sliding_systmg_lvtime_tv1);

			convertView.setTag(holder);
		}
		return convertView;
	}

	/**
	 * Holds the three text views found in a new row so they can later be reached through the
	 * view's tag.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView text;
		public TextView time;

	}

}
