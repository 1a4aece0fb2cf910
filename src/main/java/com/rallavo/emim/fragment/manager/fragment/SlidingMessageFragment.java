/*
 * Hosts a two-tab message screen: a grid of tab labels above a ViewPager with one page each for
 * system and local messages. Tab labels, page views and IRequireTranslate helpers are kept in
 * index-aligned lists, so position 0 is system messages and position 1 is local messages
 * everywhere. A tap on a grid cell moves the pager, and a page change restyles the grid cells and
 * calls the matching helper's onCreateView with that page's view. Selecting page 1 also asks for
 * the audio-recording permission if it is not yet granted.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the grid's click listener and the pager's page-change listener, so the two stay in
 * step through selectPosition.
 */
public class SlidingMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    private LayoutInflater layoutInflater;
    private CustomGridView tabItems;
    private ViewPager tabContent;
    /**
     * String resource ids for the tab labels, in the same order as the pages built in initTabView.
     */
    private List<Integer> itemViewIds;
    /**
     * Helpers indexed like tabContentViews; each is given its page view through onCreateView.
     */
    private List<IRequireTranslate> iRequireTranslates;
    private List<View> tabContentViews;
    /**
     * Starts at 0, so the system-message page is shown and initialised first.
     */
    private int selectPosition;
    private TabItemsAdapter tabItemsAdapter;
    private TabContentAdapter tabContentAdapter;
    private IRequireTranslate iRequireTranslate;
    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sliding_message_fragment_layout, container, false);
        // The order matters: initView creates layoutInflater, which initTabView uses, and
        // initTabView builds the lists that initData reads.
        initView(view);
        initTabView();
        initData();
        return view;
    }

    private void initView(View content) {
        itemViewIds = new ArrayList<>();
        layoutInflater = LayoutInflater.from(getActivity());
        tabItems = (CustomGridView) ViewUtils.findView(content, R.id.tab_item);
        itemViewIds.add(R.string.system_message);
        itemViewIds.add(R.string.local_message);
        // The back control pops this fragment off the back stack.
        ViewUtils.findView(content, me.iwf.photopicker.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popToBack();
            }
        });
        TextView title = (TextView) ViewUtils.findView(content, me.iwf.photopicker.R.id.title);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(content, R.id.top_bar);
        title.setText(R.string.common_message);
        tabContent = (ViewPager) ViewUtils.findView(content, R.id.view_viewpager);
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // From KitKat on, the title bar takes the full app-bar height. Older versions subtract
        // 28dp converted to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        tabItemsAdapter = new TabItemsAdapter(getContext(), itemViewIds);
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);

        tabContentAdapter = new TabContentAdapter(tabContentViews);
        tabContent.setAdapter(tabContentAdapter);
        tabContent.setOnPageChangeListener(this);
        // Only the helper of the initially selected page is created here. The other page is
        // initialised when it is first selected.
        tabContent.setCurrentItem(selectPosition);
        iRequireTranslate = iRequireTranslates.get(selectPosition);
        iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(selectPosition));
    }

    private void initTabView() {
        tabContentViews = new ArrayList<>();
        iRequireTranslates = new ArrayList<>();
        // Each inflated page is added together with its helper, which keeps both lists
        // index-aligned with itemViewIds.
        tabContentViews.add(layoutInflater.inflate(R.layout.system_message_list_layout, null));
        iRequireTranslates.add(new SlidingSystemMessageFragment(this));
        tabContentViews.add(layoutInflater.inflate(R.layout.local_message_list_layout, null));
        iRequireTranslates.add(new SlidingLocalMessageFragment(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the page actually changes, setCurrentItem fires onPageSelected, which reads the old
        // selectPosition before it is overwritten on the next line.
        tabContent.setCurrentItem(position);
        selectPosition = position;
        tabItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one grid cell per tab label and styles the cell at selectPosition as selected.
     */
    private class TabItemsAdapter extends BaseAdapter {
        private Context mContext;
        private List<Integer> itemViewIds;
        private LayoutInflater layoutInflater;

        public TabItemsAdapter(Context context, List<Integer> itemViewIds) {
            mContext = context;
            this.itemViewIds = itemViewIds;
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout, parent, false);
                convertView.setBackgroundResource(R.color.whitesmoke);
                viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The selected cell's itemText gets a blue background and its label turns blue. Every
            // other cell gets gray and black.
            viewHolder.itemText.setBackgroundResource(selectPosition == position ? R.color.blue:R.color.gray_pressed );
            viewHolder.itemIcon.setTextColor(selectPosition == position ? Color.BLUE : Color.BLACK);
            viewHolder.itemIcon.setText(mContext.getResources().getString(itemViewIds.get(position)));
            return convertView;
        }

        private class ViewHolder {
            TextView itemIcon;
            TextView itemText;
        }
    }

    /**
     * Serves pre-inflated views, so each page keeps its view and state across swipes instead of
     * being rebuilt.
     */
    public static class TabContentAdapter extends PagerAdapter {
        private List<View> contentList;

        public TabContentAdapter(List<View> contentList) {
            this.contentList = contentList;
        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity is
            // enough here.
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
            // Only detaches the view from the pager. It stays in contentList and is added back
            // when the page returns.
            container.removeView(contentList.get(position));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            // Page 1 is the local-message page. Request code 1 is matched in
            // onRequestPermissionsResult.
            if (position == 1 ) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    requestPermissions(perms, 1);
                }
            }
            // selectPosition still holds the previous page at this point, so this hides the old
            // cell's itemText before the new one is shown.
            View view = tabItems.getChildAt(selectPosition);
            TabItemsAdapter.ViewHolder oldViewHolder = (TabItemsAdapter.ViewHolder) view.getTag();
            oldViewHolder.itemText.setVisibility(View.INVISIBLE);
            TabItemsAdapter.ViewHolder viewHolder = (TabItemsAdapter.ViewHolder) tabItems.getChildAt(position).getTag();
            viewHolder.itemText.setVisibility(View.VISIBLE);
            selectPosition = position;
            tabItemsAdapter.notifyDataSetChanged();
            // onCreateView runs on every selection, so the local-message helper rebinds its views
            // and refreshes each time its page is shown.
            iRequireTranslate = iRequireTranslates.get(position);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(position));
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // an interrupted request delivers no results and counts as denied
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 1: {
                if (!granted) {
                    // A denied or interrupted request for code 1 shows a long toast asking the
                    // user to enable recording.
                    Toast.makeText(getContext(), "请开启录音应用权限", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 2:{
                if (granted) {
                }
                break;
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
