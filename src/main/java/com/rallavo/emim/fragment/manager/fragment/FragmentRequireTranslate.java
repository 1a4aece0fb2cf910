/*
 * Hosts the text, voice and picture translation pages as a three-tab screen: a grid of tab buttons
 * on top and a view pager below, with index 0, 1 and 2 meaning the same mode in every list. Each
 * page view is inflated once and paired, by index, with a translator object whose onCreateView is
 * called each time that page becomes current. The starting tab comes from the "trans_type"
 * argument, and later switches come from tab clicks, swipes or posted EventBus strings. The field
 * pre_position is shared by the click, page and adapter code to know which tab is drawn as
 * selected.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.bean.DataManager;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.CustomGridView;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字翻译、语音翻译、图片翻译界面
 */

public class FragmentRequireTranslate extends BaseFragment implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
    private LayoutInflater layoutInflater;
    private CustomGridView tabItems;
    private List<TabIndicatorItem> mTabIndicatorItems;
    private ViewPager tabContent;
    private List<View> tabContentViews;
    /**
     * Index of the tab currently drawn as selected; onPageSelected reads it as the previous tab
     * before overwriting it.
     */
    private int pre_position;
    /**
     * Translator for the page most recently started through onCreateView.
     */
    private IRequireTranslate iRequireTranslate;
    /**
     * Translators in tab order, parallel to tabContentViews and mTabIndicatorItems.
     */
    private List<IRequireTranslate> iRequireTranslates;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.fragment_require_translate, container, false);
        // Order matters: initView sets layoutInflater, which initTabView needs, and initData needs
        // the lists built by both.
        initView(content);
        initTabView();
        initData();
        ((MainActivity) getActivity()).setlanguageSelectViewlist();
        // An empty title means the current language code has no known title, so the first title in
        // the list is stored under "language_type" and applied as the language.
        String title = CommonUtil.getDict2Title(getContext(), OrderManager.instance().getCurrentChina());
        if (title.isEmpty()) {
            List<String> titlelist = CommonUtil.getDictMap2List(mActivity);
            title = titlelist.get(0);
            DataManager.instance().putString("language_type", title, true);
            String languageDict = CommonUtil.getTitle2Dict(mActivity, title);
            ((MainActivity) getActivity()).setMenuItemName(title);
            CommonUtil.setAllLanguageSetting(mActivity, languageDict);
        } else {
            ((MainActivity) getActivity()).setMenuItemName(title);
        }
        // Registered here and unregistered in onDestroyView, so onEvent only receives posts while
        // this view exists.
        EventBus.getDefault().register(this);

        return content;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View content) {
        layoutInflater = LayoutInflater.from(getActivity());
        tabItems = (CustomGridView) ViewUtils.findView(content, R.id.tab_item);
        tabContent = (ViewPager) ViewUtils.findView(content, R.id.view_viewpager);
        mTabIndicatorItems = new ArrayList<>();
        // Order of these items decides tab positions and must match the page and translator order
        // built in initTabView.
        mTabIndicatorItems.add(new TabIndicatorItem(R.drawable.ic_dict_blue, R.drawable.ic_dict_gray, getString(R.string.text_translation)));
        mTabIndicatorItems.add(new TabIndicatorItem(R.drawable.ic_voice_blue, R.drawable.ic_voice_gray, getString(R.string.voice_translation)));
        mTabIndicatorItems.add(new TabIndicatorItem(R.drawable.ic_picture_blue, R.drawable.ic_picture_gray, getString(R.string.photo_translation)));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initTabView() {
        tabContentViews = new ArrayList<>();
        iRequireTranslates = new ArrayList<>();
        // Inflated without a parent, because TabContentAdapter adds and removes these views
        // itself.
        tabContentViews.add(layoutInflater.inflate(R.layout.require_text_translate, null));
        iRequireTranslates.add(new TranslationText(this));
        tabContentViews.add(layoutInflater.inflate(R.layout.require_volume_translate, null));
        iRequireTranslates.add(new TranslationRecord(this));
        tabContentViews.add(layoutInflater.inflate(R.layout.require_picture_translate, null));
        iRequireTranslates.add(new TranslationPicture(this, getChildFragmentManager()));
    }

    private void initData() {
        TabItemsAdapter tabItemsAdapter = new TabItemsAdapter(getContext(), mTabIndicatorItems);
        tabItems.setAdapter(tabItemsAdapter);
        tabItems.setOnItemClickListener(this);
        TabContentAdapter tabContentAdapter = new TabContentAdapter(tabContentViews);
        tabContent.setAdapter(tabContentAdapter);
        tabContent.setOnPageChangeListener(this);
        Bundle bundle = getArguments();
        // Maps "trans_type" to a start tab: "0" to text, "1" to voice, "2" to picture, and any
        // other value, or a missing key, falls back to text.
        if (bundle.getString("trans_type", "0").equals("0")) {
            iRequireTranslate = iRequireTranslates.get(0);
            // The chosen translator is started directly here with its page view, and pre_position
            // is set so the tab grid draws that tab as selected when it lays out its cells later.
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(0));
            tabContent.setCurrentItem(0);
            pre_position = 0;
        } else if (bundle.getString("trans_type", "0").equals("1")) {
            iRequireTranslate = iRequireTranslates.get(1);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(1));
            tabContent.setCurrentItem(1);
            pre_position = 1;
        } else if (bundle.getString("trans_type", "0").equals("2")) {
            iRequireTranslate = iRequireTranslates.get(2);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(2));
            tabContent.setCurrentItem(2);
            pre_position = 2;
        } else {
            iRequireTranslate = iRequireTranslates.get(0);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(0));
            tabContent.setCurrentItem(0);
            pre_position = 0;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When the page changes, setCurrentItem fires onPageSelected, which restyles the tabs
        // using the old pre_position before this line overwrites it.
        tabContent.setCurrentItem(position);
        pre_position = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A missing grid cell makes getChildAt return null; the resulting NullPointerException is
        // caught and printed, and the rest of the switch, including starting the translator, is
        // skipped.
        try {
            //检查录音和相机权限申请
            if (position == 1) {
                // Voice needs RECORD_AUDIO and picture needs CAMERA; the request goes to the
                // activity with codes 111 and 110 to tell the results apart, and the page switch
                // goes on without waiting for the answer.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] perms = {Manifest.permission.RECORD_AUDIO};
                    ActivityCompat.requestPermissions(getActivity(), perms, 111);
                }
            } else if (position == 2) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(getActivity(), perms, 110);
                }
            }
            // Assumes grid child index equals tab index, which holds while all three cells are
            // laid out.
            TabItemsAdapter.ViewHolder viewHolder = (TabItemsAdapter.ViewHolder) tabItems.getChildAt(position).getTag();
            viewHolder.itemText.setTextColor(Color.parseColor("#0059c2"));
            viewHolder.itemIcon.setBackgroundResource(mTabIndicatorItems.get(position).getItemImageSelected());
            // Example: moving from tab 0 to tab 2 turns cell 2 blue with its selected icon, turns
            // cell 0 gray with its normal icon, then sets pre_position to 2.
            View preview = tabItems.getChildAt(pre_position);
            TabItemsAdapter.ViewHolder previewHolder = (TabItemsAdapter.ViewHolder) preview.getTag();
            previewHolder.itemText.setTextColor(Color.parseColor("#939393"));
            previewHolder.itemIcon.setBackgroundResource(mTabIndicatorItems.get(pre_position).getItemImageNormal());
            pre_position = position;
            iRequireTranslate = iRequireTranslates.get(position);
            // The translator's onCreateView runs again on every selection of its page, not only
            // the first time.
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(position));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        ((MainActivity) getActivity()).setlanguageSelectViewlist();
        String title = CommonUtil.getDict2Title(getContext(), OrderManager.instance().getCurrentChina());
        if (title.isEmpty()) {
            List<String> titlelist = CommonUtil.getDictMap2List(mActivity);
            title = titlelist.get(0);
            DataManager.instance().putString("language_type", title, true);
            String languageDict = CommonUtil.getTitle2Dict(mActivity, title);
            ((MainActivity) getActivity()).setMenuItemName(title);
            CommonUtil.setAllLanguageSetting(mActivity, languageDict);
        } else {
            ((MainActivity) getActivity()).setMenuItemName(title);
        }
        // Only when becoming visible does it switch the window to pan mode for the keyboard and
        // show the toolbar.
        if (!hidden) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ((MainActivity) getActivity()).showToolbar();
        }
    }

    /**
     * EventBus handler for String posts; "trans_text", "trans_voice" and "trans_picture" select
     * tabs 0, 1 and 2, and any other string is ignored.
     */
    public void onEvent(String event) {
        if (event.equals("trans_text")) {
            iRequireTranslate = iRequireTranslates.get(0);
            // The translator is started here as well as in onPageSelected, so changing to a
            // different page starts it twice.
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(0));
            tabContent.setCurrentItem(0);
            pre_position = 0;
        } else if (event.equals("trans_voice")) {
            iRequireTranslate = iRequireTranslates.get(1);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(1));
            tabContent.setCurrentItem(1);
            pre_position = 1;
        } else if (event.equals("trans_picture")) {
            iRequireTranslate = iRequireTranslates.get(2);
            iRequireTranslate.onCreateView(getActivity(), tabContentViews.get(2));
            tabContent.setCurrentItem(2);
            pre_position = 2;
        }
    }

    //数据
    private class TabIndicatorItem {
        /**
         * Drawable resource ids: the first for the selected tab icon, the second for the
         * unselected one.
         */
        private int item_image_selected;
        private int item_image_normal;
        private String item_name;

        TabIndicatorItem(int item_image_selected, int item_image_normal, String item_name) {
            this.item_image_selected = item_image_selected;
            this.item_image_normal = item_image_normal;
            this.item_name = item_name;
        }

        int getItemImageSelected() {
            return item_image_selected;
        }

        int getItemImageNormal() {
            return item_image_normal;
        }

        String getItemName() {
            return item_name;
        }
    }

    //适配器
    private class TabItemsAdapter extends BaseAdapter {
        /**
         * Same list object the fragment passes in, so positions here match the fragment's tab
         * indices.
         */
        private List<TabIndicatorItem> itemViewIds;
        private LayoutInflater layoutInflater;


        TabItemsAdapter(Context context, List<TabIndicatorItem> viewIds) {
            itemViewIds = viewIds;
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
            // New cells are inflated and their ViewHolder stored as the tag, which onPageSelected
            // later reads back through getChildAt.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = layoutInflater.inflate(R.layout.tab_item_layout_fragment_require_translate, parent, false);
                viewHolder.itemIcon = (TextView) ViewUtils.findView(convertView, R.id.item_icon);
                viewHolder.itemText = (TextView) ViewUtils.findView(convertView, R.id.item_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            setViewHolder(viewHolder, position);
            return convertView;
        }

        private void setViewHolder(ViewHolder holder, int position) {
            holder.itemText.setText(itemViewIds.get(position).getItemName());
            // Reads the fragment's pre_position, so a redraw of the grid shows the selected tab in
            // blue with its selected icon and all others in gray.
            if (pre_position == position) {
                holder.itemText.setTextColor(Color.parseColor("#0059c2"));
                holder.itemIcon.setBackgroundResource(itemViewIds.get(position).getItemImageSelected());
            } else {
                holder.itemText.setTextColor(Color.parseColor("#939393"));
                holder.itemIcon.setBackgroundResource(itemViewIds.get(position).getItemImageNormal());
            }
        }

        /**
         * itemIcon is a TextView used only to show the icon as its background.
         */
        private class ViewHolder {
            TextView itemIcon;
            TextView itemText;


        }
    }

    /**
     * Serves the three pre-inflated views as pages without creating new ones.
     */
    private static class TabContentAdapter extends PagerAdapter {
        private List<View> contentList;

        TabContentAdapter(List<View> viewList) {
            contentList = viewList;
        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as its key
            // object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = contentList.get(position);
            // Only attaches the stored view; its content stays as the translator left it.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view from the pager but keeps it in the list, so the same view is added
            // again when the page returns.
            container.removeView(contentList.get(position));

        }
    }

}
