/*
 * Shows four order lists of type "ZXPF" as tabs in a ViewPager, each one a QFYOrder_SonFragment
 * built with its own status label. The children are cross-wired so that a refresh in one calls
 * setflag on the other three. All four are created again on each onCreateView and handed to
 * FragmentStaPagerAdapter through the child fragment manager, with tab titles from string
 * resources in the same order.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rallavo.emim.adapter.FragmentStaPagerAdapter;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;

public class ZXPFOrderFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Kept as a field, so it is cleared below before the new children are added; without the clear
     * a recreated view would hold eight pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private QFYOrder_SonFragment qfy_sanFragment1,qfy_sanFragment2,qfy_sanFragment3,qfy_sanFragment4;

    private FragmentStaPagerAdapter adapter;

    /**
     * The arguments bundle is empty and onCreate reads nothing from it.
     */
    public static ZXPFOrderFragment newInstance() {
        ZXPFOrderFragment fragment = new ZXPFOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zxpf, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.s_viewpager);
        // With four pages, a limit of 3 keeps every page attached whichever tab is shown, so a
        // child flagged by setflag is never destroyed in between.
        viewPager.setOffscreenPageLimit(3);
        qfy_sanFragment1 = QFYOrder_SonFragment.newInstance("全部","ZXPF");
        qfy_sanFragment2 = QFYOrder_SonFragment.newInstance("待付款","ZXPF");
        qfy_sanFragment3 = QFYOrder_SonFragment.newInstance("已支付","ZXPF");
        qfy_sanFragment4 = QFYOrder_SonFragment.newInstance("待评价","ZXPF");
        // Each listener calls setflag on the other three children and not on itself; a new child
        // has to be added to all four listeners to stay in step.
        qfy_sanFragment1.setLisetener(new QFYOrder_SonFragment.OnrefreshListener() {
            @Override
            public void onrefresh() {
                qfy_sanFragment2.setflag();
                qfy_sanFragment3.setflag();
                qfy_sanFragment4.setflag();

            }
        });
        qfy_sanFragment2.setLisetener(new QFYOrder_SonFragment.OnrefreshListener() {
            @Override
            public void onrefresh() {
                qfy_sanFragment1.setflag();
                qfy_sanFragment3.setflag();
                qfy_sanFragment4.setflag();
            }
        });
        qfy_sanFragment3.setLisetener(new QFYOrder_SonFragment.OnrefreshListener() {
            @Override
            public void onrefresh() {
                qfy_sanFragment1.setflag();
                qfy_sanFragment2.setflag();
                qfy_sanFragment4.setflag();
            }
        });
        qfy_sanFragment4.setLisetener(new QFYOrder_SonFragment.OnrefreshListener() {
            @Override
            public void onrefresh() {
                qfy_sanFragment1.setflag();
                qfy_sanFragment2.setflag();
                qfy_sanFragment3.setflag();
            }
        });
        fragments.clear();
        fragments.add(qfy_sanFragment1);
        fragments.add(qfy_sanFragment2);
        fragments.add(qfy_sanFragment3);
        fragments.add(qfy_sanFragment4);
        adapter = new FragmentStaPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        // Titles are added in the same order as the fragments list, so the first title goes with
        // the first child.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.order_all));
        titles.add(getString(R.string.wallet_wait_pay));
        titles.add(getString(R.string.order_paid));
        titles.add(getString(R.string.order_onreviews));
        adapter.setTitle(titles);
        viewPager.setAdapter(adapter);
        // Tabs are built from the adapter set just above, so setAdapter has to run before this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        adapter.notifyDataSetChanged();
        return view;
    }
}
