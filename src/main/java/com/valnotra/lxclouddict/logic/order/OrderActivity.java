/*
 * Hosts two order pages in a ViewPager and keeps a two-button radio group in step with the current
 * page. onCreate binds the views and sets the toolbar as action bar with an up button and no
 * title. setupViewPager then builds the pages, registers a listener in each direction and picks
 * the first page shown from the transType intent extra.
 */
package com.valnotra.lxclouddict.logic.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallavo.common.util.StringUtils;
import com.rallavo.common.base.FragmentListAdapter;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.logic.order.online.OrderOnlineFragment;
import com.valnotra.lxclouddict.logic.order.require.OrderRequireFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.content_viewPager)
    ViewPager contentViewPager;
    @BindView(R.id.radio_button_require)
    RadioButton radioButtonRequire;
    @BindView(R.id.radio_button_online)
    RadioButton radioButtonOnline;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;

    /**
     * Index order matters: page 0 is the require fragment and page 1 the online one, matching both
     * switch statements below.
     */
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the bound toolbar here because setSupportActionBar was just
        // called with it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupViewPager();
    }

    private void setupViewPager(){
        fragments = new ArrayList<>();
        fragments.add(OrderRequireFragment.newInstance());
        fragments.add(OrderOnlineFragment.newInstance());

        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter<>(getSupportFragmentManager(), fragments);
        contentViewPager.setAdapter(fragmentListAdapter);

        // A checked button moves the pager, and the page listener below moves the check when the
        // user swipes, so both controls show the same page.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.radio_button_require:
                        contentViewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_button_online:
                        contentViewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioButtonRequire.setChecked(true);
                        break;
                    case 1:
                        radioButtonOnline.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after both listeners are registered, so a jump to page 1 also checks the online
        // button through onPageSelected. "TRANSLATE_ONLINE" opens page 1, any other non-empty
        // value opens page 0, and a missing or empty extra leaves the pager on its starting page.
        String transType = getIntent().getStringExtra("transType");
        if (!StringUtils.isEmpty(transType)){
            if (transType.equals("TRANSLATE_ONLINE")){
                contentViewPager.setCurrentItem(1);
            } else {
                contentViewPager.setCurrentItem(0);
            }
        }
    }
}
