/*
 * Hosts the text, voice and photo translation pages in a ViewPager and keeps a bottom navigation
 * bar in sync with it. Taps on the bar move the pager, and page changes select the matching bar
 * item and report an analytics event. A TranslateRequestEvent from EventBus jumps to a page by
 * type. View binding, EventBus registration, the page list and the adapter are created in
 * onCreateView and released in onDestroyView, so each new view gets fresh ones.
 */
package com.valnotra.lxclouddict.logic.home.translate;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallavo.common.base.FragmentListAdapter;
import com.rallavo.common.util.Logger;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BackPressHelper;
import com.valnotra.lxclouddict.base.BaseBackHandledFragment;
import com.valnotra.lxclouddict.bean.TranslateRequestEvent;
import com.valnotra.lxclouddict.logic.home.translate.audio.TranslateAudioFragment;
import com.valnotra.lxclouddict.logic.home.translate.photo.TranslatePhotoFragment;
import com.valnotra.lxclouddict.logic.home.translate.text.TranslateTextFragment;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function: 主页中的翻译页面, 包含 文本翻译 语音翻译 拍照翻译三个功能
 */

public class TranslateFragment extends BaseBackHandledFragment {
    /**
     * Assigned by the generated binding in onCreateView and nulled by unbind, so these are only
     * valid between onCreateView and onDestroyView.
     */
    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigation;
    @BindView(R.id.view_pager_bottom_navigation)
    ViewPager mViewPager;
    Unbinder unbinder;

    /**
     * List order fixes the page indexes 0, 1 and 2 used by the bar listener, onPageSelected and
     * the request event handler; reordering pages means changing all three.
     */
    private List<Fragment> fragments;
    private FragmentListAdapter pagerAdapter;

    public static TranslateFragment newInstance() {
        Bundle args = new Bundle();
        TranslateFragment fragment = new TranslateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("TranslateFragment", "onCreate: ");
    }

    /**
     * Registered here, once per created view, and unregistered in onDestroyView() together with the view
     * unbinding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 订阅EventBus
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_translate, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must run after binding, because it uses mViewPager and mBottomNavigation.
        initViewPager();
        return view;
    }

    @Override
    protected String getTagName() {
        return "TranslateFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding throws if unbound twice, so onDestroyView() must not run twice for the same view.
        unbinder.unbind();
        // 取消订阅EventBus
        EventBus.getDefault().unregister(this);
        Logger.debug("TranslateFragment", "onDestroyView: ");
        // Dropped so the page list and adapter are rebuilt on the next onCreateView.
        fragments = null;
        pagerAdapter = null;
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is delegated to BackPressHelper with this fragment.
        return BackPressHelper.handleBackPress(this);
    }

    /**
     * 初始化 ViewPager
     */
    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(TranslateTextFragment.newInstance()); // 文本翻译
        fragments.add(TranslateAudioFragment.newInstance());    // 语音翻译
        fragments.add(TranslatePhotoFragment.newInstance());    // 拍照翻译
        // A limit of 2 with three pages keeps every page created whichever one is shown, so none
        // is torn down when swiping between the ends.
        mViewPager.setOffscreenPageLimit(2);

        // The child fragment manager nests the pages in this fragment's lifecycle.
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);

        // 底部点击监听
        BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                boolean handled = true;
                switch (item.getItemId()) {
                    case R.id.bottom_navigation_text_translate: {
                        // setCurrentItem triggers onPageSelected, which selects the same bar item
                        // again; this stops because ViewPager does not report a page it is already
                        // on.
                        mViewPager.setCurrentItem(0, true);
                        break;
                    }
                    case R.id.bottom_navigation_audio_translate: {
                        mViewPager.setCurrentItem(1, true);
                        break;
                    }
                    case R.id.bottom_navigation_photo_translate: {
                        mViewPager.setCurrentItem(2, true);
                        break;
                    }
                    default: {
                        // Returning false tells the bar not to mark an unknown item as selected.
                        handled = false;
                    }
                }
                return handled;
            }
        };
        mBottomNavigation.setOnNavigationItemSelectedListener(navigationItemSelectedListener);

        // ViewPager滑动监听
        ViewPager.OnPageChangeListener pageSelectListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, String> map = new HashMap<>();
                String id = "";
                if (position == 0) {
                    mBottomNavigation.setSelectedItemId(R.id.bottom_navigation_text_translate);
                    id = "translate_text";
                } else if (position == 1) {
                    mBottomNavigation.setSelectedItemId(R.id.bottom_navigation_audio_translate);
                    id = "translate_voice";
                } else if (position == 2) {
                    mBottomNavigation.setSelectedItemId(R.id.bottom_navigation_photo_translate);
                    id = "translate_image";
                }

                map.put("type", id);
                // Each selection sends an event whose id is also its "type" value. For example,
                // swiping to page 1 reports "translate_voice" with type=translate_voice.
                MobclickAgent.onEvent(getContext(), id, map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(pageSelectListener);
    }

    /**
     * 接收翻译请求
     */
    public void onEventMainThread(TranslateRequestEvent event) {
        // Types match the TEXT, VOICE and IMAGE values used in price info; any other type is
        // ignored. Setting the bar item already moves the pager through its listener, so the
        // setCurrentItem call that follows finds the page in place.
        switch (event.getType()) {
            case "TEXT": {
                mBottomNavigation.setSelectedItemId(R.id.bottom_navigation_text_translate);
                mViewPager.setCurrentItem(0, true);
                break;
            }
            case "VOICE": {

                mBottomNavigation.setSelectedItemId(R.id.bottom_navigation_audio_translate);
                mViewPager.setCurrentItem(1, true);
                break;
            }
            case "IMAGE": {
                mBottomNavigation.setSelectedItemId(R.id.bottom_navigation_photo_translate);
                mViewPager.setCurrentItem(2, true);
                break;
            }
        }
    }
}
