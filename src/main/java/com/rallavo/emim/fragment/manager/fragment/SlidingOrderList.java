/*
 * Hosts two tabbed order lists: a grid header with two labels above a ViewPager holding two pages.
 * Each page is driven by an IRequireTranslate, with SlidingRequireOrderList at index 0 and
 * SlidingOnlineOrderList at index 1. onCreateView runs initView, initTabView and initData in that
 * order, since each step uses fields set by the one before. selectPosition is the shared state: it
 * picks the highlighted header cell and decides which list reloads when the fragment is shown
 * again. Its first value comes from the "type" argument. Selecting a page calls that controller's
 * onCreateView on the page's view, which binds and reloads it. Header badges show whether the
 * CustomReceiver tip maps hold any entries.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

public class SlidingOrderList extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    private CustomGridView tabItems;
    private ViewPager tabContent;
    private TextView back, title;
    /**
     * Holds the tab label strings, not ids; its order must match tabContentViews and
     * iRequireTranslates, since all three are indexed by the same position.
     */
    private List<String> itemViewIds;
    private LayoutInflater layoutInflater;
    private List<View> tabContentViews;
    private TabContentAdapter tabContentAdapter;
    private TabItemsAdapter tabItemsAdapter;
    private int selectPosition;
    /**
     * The controller of the page currently selected.
     */
    private IRequireTranslate iRequireTranslate;
    private List<IRequireTranslate> iRequireTranslates;
    private SlidingRequireOrderList slidingRequireOrderList;
    private SlidingOnlineOrderList slidingOnlineOrderList;
    private RelativeLayout ll_fragment_title;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView fills the labels and layoutInflater, which initTabView and initData then rely
        // on.
        View content = inflater.inflate(R.layout.fragment_order_layout, container, false);
        this.initView(content);
        this.initTabView();
        this.initData();
        return content;
    }

    private void initView(View view) {
        itemViewIds = new ArrayList<String>();
        layoutInflater = LayoutInflater.from(getActivity());
        ViewUtils.findView(view, R.id.top_bar).setVisibility(View.VISIBLE);
        // The title and back ids come from the me.iwf.photopicker R class, which onClick also
        // matches.
        title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        title.setText(R.string.common_order);
        back = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.top_bar);
        back.setOnClickListener(this);
        tabItems = (CustomGridView) ViewUtils.findView(view, R.id.tab_item);
        tabContent = (ViewPager) ViewUtils.findView(view, R.id.view_viewpager);
        itemViewIds.add(getResources().getString(R.string.bottom_menu_require));
        itemViewIds.add(getResources().getString(R.string.bottom_menu_online));
        // One column per label puts the two tabs side by side.
        tabItems.setNumColumns(itemViewIds.size());

    }

    private void initTabView() {
        tabContentViews = new ArrayList<View>();
        iRequireTranslates = new ArrayList<IRequireTranslate>();
        // Both pages inflate the same layout, with no parent, so the pager adapter can add them
        // later; each controller binds its own copy.
        tabContentViews.add(layoutInflater.inflate(R.layout.translate_require_order_list, null));
        // Controllers are only constructed here; a page's views are bound later, when its
        // controller's onCreateView is called.
        slidingRequireOrderList = new SlidingRequireOrderList(this);
        iRequireTranslates.add(slidingRequireOrderList);

        tabContentViews.add(layoutInflater.inflate(R.layout.translate_require_order_list, null));
        slidingOnlineOrderList = new SlidingOnlineOrderList(this);
        iRequireTranslates.add(slidingOnlineOrderList);
    }

    /**
     * Called by SlidingOnlineOrderList after it removes a tip, so the header badge is recomputed
     * from the map.
     */
    public void updateTabItems() {
        tabItemsAdapter.notifyDataSetChanged();
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        //KitKat or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);

        tabItemsAdapter = new TabItemsAdapter(getContext(), itemViewIds);
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);

        Bundle bundle = getArguments();
        // "type" equal to 2 opens on the online tab; a missing bundle, a missing key (read as 0)
        // or any other value opens tab 0.
        if (bundle != null && 2 == bundle.getInt("type")) {
            selectPosition = 1;
        } else {
            selectPosition = 0;
        }

        tabItemsAdapter.notifyDataSetChanged();
        tabContentAdapter = new TabContentAdapter(tabContentViews);
        tabContent.setAdapter(tabContentAdapter);
        tabContent.setOnPageChangeListener(this);
        tabContent.setCurrentItem(selectPosition);

        // Only the selected controller is bound here; the other one stays unbound until its page
        // is selected.
        iRequireTranslate = iRequireTranslates.get(selectPosition);
        iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(selectPosition));


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // setCurrentItem fires onPageSelected at once while selectPosition still holds the old
        // tab, which that method needs in order to un-highlight the old cell; so the order of
        // these two lines matters.
        tabContent.setCurrentItem(position);
        selectPosition = position;
        tabItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // The header cells carry ViewHolder tags set in getView. If a cell or tag is missing,
            // the NullPointerException is caught and printed, and the rest is skipped, including
            // binding the controller.
            View view = tabItems.getChildAt(selectPosition);
            TabItemsAdapter.ViewHolder oldViewHolder = (TabItemsAdapter.ViewHolder) view.getTag();
            oldViewHolder.itemText.setVisibility(View.INVISIBLE);

            TabItemsAdapter.ViewHolder viewHolder = (TabItemsAdapter.ViewHolder) tabItems.getChildAt(position).getTag();
            viewHolder.itemText.setVisibility(View.VISIBLE);
            selectPosition = position;
            tabItemsAdapter.notifyDataSetChanged();
            // Every page selection calls onCreateView again, so the controller re-binds its views
            // and reloads; for SlidingOnlineOrderList that means a new adapter and a fresh
            // onRefresh.
            iRequireTranslate = iRequireTranslates.get(position);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(position));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, only the list on the selected tab reloads.
        if (hidden == false) {
            if (slidingOnlineOrderList != null && selectPosition == 1) {
                slidingOnlineOrderList.refreshData();
            } else if (slidingRequireOrderList != null && selectPosition == 0) {
                slidingRequireOrderList.refreshData();
            }
        }
    }

    /**
     * The pages are fixed, prebuilt views: instantiateItem adds the stored view and destroyItem
     * removes it, so each page keeps its state across swipes. The view itself serves as the key,
     * hence the identity check.
     */
    public static class TabContentAdapter extends PagerAdapter {
        private List<View> contentList;

        public TabContentAdapter(List<View> viewList) {
            super();
            this.contentList = viewList;

        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = contentList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(contentList.get(position));
        }
    }

    /**
     * A non-static inner class, so getView can read the outer selectPosition for highlighting.
     */
    private class TabItemsAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private List<String> itemViewIds;

        public TabItemsAdapter(Context mContext, List<String> viewIds) {
            super();
            this.itemViewIds = viewIds;
            layoutInflater = LayoutInflater.from(mContext);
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
            // Each cell is inflated once and its holder is cached in the tag; onPageSelected reads
            // these same tags.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);
                convertView.setBackgroundResource(R.color.whitesmoke);
                viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
                viewHolder.orderTag = (TextView) ViewUtils.findView(convertView, R.id.order_tag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Cell 0 shows its badge while RequireOrderTip has any entry, and cell 1 while
            // OnlineOrderTip has any; other positions leave the badge as it was.
            switch (position) {
                case 0:
                    viewHolder.orderTag.setVisibility(CustomReceiver.RequireOrderTip.size() > 0 ? View.VISIBLE : View.GONE);
                    break;
                case 1:
                    viewHolder.orderTag.setVisibility(CustomReceiver.OnlineOrderTip.size() > 0 ? View.VISIBLE : View.GONE);
                    break;

            }
            // The selected cell gets a blue bar and blue label, and the others get gray and black.
            viewHolder.itemText.setBackgroundResource(selectPosition == position ? R.color.blue : R.color.gray_pressed);
            viewHolder.itemIcon.setTextColor(selectPosition == position ? Color.BLUE : Color.BLACK);
            // The label text goes into itemIcon; itemText serves only as the coloured bar whose
            // visibility onPageSelected switches.
            viewHolder.itemIcon.setText(itemViewIds.get(position));

            return convertView;
        }

        private class ViewHolder {
            TextView itemIcon;
            TextView itemText;
            TextView orderTag;
        }
    }
}
