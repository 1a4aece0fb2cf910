/*
 * Hosts two message pages in a swipeable pager under a tabbed toolbar. onCreate inflates the
 * layout, binds the toolbar, tab strip and pager, and then builds the pages. The system-message
 * fragment sits at index 0 and the user-message fragment at index 1, and the pager adapter matches
 * each one to its title by index.
 */
package com.valnotra.lxclouddict.logic.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallavo.common.base.BaseFragmentPagerAdapter;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.logic.message.system.SystemMessageFragment;
import com.valnotra.lxclouddict.logic.message.user.UserMessageFragment;
import com.valnotra.lxclouddict.widget.PageTransformer;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.menu_tabLayout)
    TabLayout menuTabLayout;
    @BindView(R.id.content_viewPager)
    ViewPager contentViewPager;

    private ArrayList<String> titles;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // This must come after setContentView, because binding looks up the views by id in the
        // inflated layout.
        ButterKnife.bind(this);
        setUpViewPager();
    }

    private void setUpViewPager() {
        // The toolbar has to become the support action bar first, or getSupportActionBar on the
        // next line returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titles = new ArrayList<>();
        titles.add(getString(R.string.message_system));
        titles.add(getString(R.string.message_local));

        menuTabLayout.addTab(menuTabLayout.newTab().setText(titles.get(0)));
        menuTabLayout.addTab(menuTabLayout.newTab().setText(titles.get(1)));

        fragments = new ArrayList<>();
        fragments.add(SystemMessageFragment.newInstance());
        fragments.add(UserMessageFragment.newInstance());
        // Titles and fragments are paired by position, so both lists must keep the same length and
        // order.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter<>(getSupportFragmentManager(), fragments, titles);
        contentViewPager.setAdapter(adapter);
        contentViewPager.setPageTransformer(true, new PageTransformer());
        menuTabLayout.setupWithViewPager(contentViewPager, true);
        menuTabLayout.setTabsFromPagerAdapter(adapter);
    }

}
