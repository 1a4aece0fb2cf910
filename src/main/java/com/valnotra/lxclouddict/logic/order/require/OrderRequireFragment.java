/*
 * Shows order lists in four tabs: a TabLayout header above a ViewPager whose pages are
 * OrderRequireListFragment instances. ButterKnife binds the views in onCreateView, then initViews
 * builds the titles, the child fragments and the adapter. The binding is released in
 * onDestroyView. Each page gets the same type string and its own status string, matched to a tab
 * title by list index.
 */
package com.valnotra.lxclouddict.logic.order.require;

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
import com.valnotra.lxclouddict.logic.order.require.list.OrderRequireListFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderRequireFragment extends Fragment {

    Unbinder unbinder;

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private List<String> tabTitles;
    private List<Fragment> fragments;

    /**
     * The argument Bundle stays empty, because the shown code reads no arguments.
     */
    public static OrderRequireFragment newInstance() {
        OrderRequireFragment fragment = new OrderRequireFragment();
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
        View view = inflater.inflate(R.layout.fragment_order_require, container, false);
        // Binding must happen before initViews, which dereferences tabLayout and viewPager; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        initViews();

        return view;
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
        // Drops the bound view fields; a later onCreateView binds again and initViews rebuilds
        // both lists.
        unbinder.unbind();
    }

    private void initViews() {
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.order_translate_all));
        tabTitles.add(getString(R.string.order_translate_unpaid));
        tabTitles.add(getString(R.string.order_translate_paid));
        tabTitles.add(getString(R.string.order_translate_evaluate));

        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(3)));

        // Order matters: page i must carry the status that belongs under tabTitles.get(i), so page
        // 1 gets "-1" under the second title.
        fragments = new ArrayList<>();
        fragments.add(OrderRequireListFragment.newInstance("TRANSLATE_REQUIRE", ""));
        fragments.add(OrderRequireListFragment.newInstance("TRANSLATE_REQUIRE", "-1"));
        fragments.add(OrderRequireListFragment.newInstance("TRANSLATE_REQUIRE", "0"));
        fragments.add(OrderRequireListFragment.newInstance("TRANSLATE_REQUIRE", "1"));

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter<>(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabPagerAdapter);
        // With four pages, a limit of 3 keeps every page alive, so tab switches don't recreate
        // list fragments.
        viewPager.setOffscreenPageLimit(3);
        // The true flag makes TabLayout refresh its tabs when the adapter's data changes.
        tabLayout.setupWithViewPager(viewPager, true);
    }
}
