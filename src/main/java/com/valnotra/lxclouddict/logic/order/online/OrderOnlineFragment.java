/*
 * Builds the instant-order screen: a TabLayout linked to a ViewPager of four
 * OrderOnlineListFragment pages, each created with the type "TRANSLATE_ONLINE" and a status
 * filter. onCreateView inflates the layout, binds the two views through ButterKnife and then calls
 * setupTabsAndPager, which needs those bound views. onDestroyView releases the bindings. Tab
 * titles and page fragments are kept in two parallel lists, so index i of one list belongs with
 * index i of the other.
 */
package com.valnotra.lxclouddict.logic.order.online;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallavo.common.base.TabPagerAdapter;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.logic.order.online.list.OrderOnlineListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单-即时订单界面
 */
public class OrderOnlineFragment extends Fragment {

    /**
     * Set in onCreateView and released in onDestroyView(). Calling unbind a second time throws
     * IllegalStateException, so each bind allows exactly one unbind.
     */
    Unbinder unbinder;

    @BindView(R.id.menu_tabLayout)
    TabLayout menuTabLayout; //选项卡标签

    @BindView(R.id.content_viewPager)
    ViewPager contentViewPager;  //选项卡对应内容

    private List<String> tabTitles;   //选项卡标题数组
    private List<Fragment> pageFragments;  //选项卡对应内容Fragments

    /**
     * Attaches an empty Bundle, so getArguments() returns a Bundle rather than null for code that
     * reads arguments later.
     */
    public static OrderOnlineFragment newInstance() {
        OrderOnlineFragment fragment = new OrderOnlineFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_order_online, container, false);
        // Binding must come before setupTabsAndPager, because that method calls into menuTabLayout
        // and contentViewPager, which are null until bind fills them.
        unbinder = ButterKnife.bind(this, contentView);

        setupTabsAndPager();
        return contentView;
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
        // Clears the bound view fields when the view hierarchy goes away, while the fragment
        // object itself may live on.
        unbinder.unbind();
    }

    // ====================== Setup =============================
    private void setupTabsAndPager() {
        // Both lists are rebuilt each time a view is created, so a recreated view gets fresh tabs
        // and pages.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.order_translate_all));
        tabTitles.add(getString(R.string.order_translate_unpaid));
        tabTitles.add(getString(R.string.order_translate_paid));
        tabTitles.add(getString(R.string.order_translate_evaluate));

        // Tabs are added in the same order as tabTitles, index 0 to 3.
        menuTabLayout.addTab(menuTabLayout.newTab().setText(tabTitles.get(0)));
        menuTabLayout.addTab(menuTabLayout.newTab().setText(tabTitles.get(1)));
        menuTabLayout.addTab(menuTabLayout.newTab().setText(tabTitles.get(2)));
        menuTabLayout.addTab(menuTabLayout.newTab().setText(tabTitles.get(3)));

        pageFragments = new ArrayList<>();
        // The second argument is the status filter, and its position must match the title at the
        // same index: "" for all, "-1" unpaid, "0" paid, "1" to evaluate.
        pageFragments.add(OrderOnlineListFragment.newInstance("TRANSLATE_ONLINE", ""));        //全部
        pageFragments.add(OrderOnlineListFragment.newInstance("TRANSLATE_ONLINE", "-1"));        //未付款
        pageFragments.add(OrderOnlineListFragment.newInstance("TRANSLATE_ONLINE", "0"));        //已付款
        pageFragments.add(OrderOnlineListFragment.newInstance("TRANSLATE_ONLINE", "1"));        //待评价

        // Uses the child fragment manager because the pages are nested inside this fragment, not
        // owned by the activity.
        TabPagerAdapter adapter = new TabPagerAdapter<>(getChildFragmentManager(), pageFragments, tabTitles);
        contentViewPager.setAdapter(adapter);
        // With four pages, a limit of 3 keeps every page alive. From page 0, pages 1 to 3 are
        // retained, and from page 3, pages 0 to 2, so switching tabs never recreates a list.
        contentViewPager.setOffscreenPageLimit(3);
        // Passing true for autoRefresh makes the TabLayout repopulate its tabs from the adapter
        // whenever the adapter's data changes.
        menuTabLayout.setupWithViewPager(contentViewPager, true);
    }
}
