/*
 * Shows four order-list tabs in a ViewPager with a TabLayout strip. Each tab is a
 * QFYOrder_SonFragment built with order type "QFY" and its own status tab name. onCreateView
 * creates the children and gives each a refresh listener that flags the other three as stale. It
 * then loads them into the pager adapter in the same order as the tab titles. So when an action in
 * one tab changes an order, the other tabs reload the next time they become visible.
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

public class QFYOrderFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Created once in the constructor and kept across view recreations, which is why onCreateView
     * clears it before adding the new children.
     */
    private ArrayList<Fragment> fragments;
    private QFYOrder_SonFragment qfy_sanFragment1, qfy_sanFragment2, qfy_sanFragment3, qfy_sanFragment4;
    private FragmentStaPagerAdapter adapter;

    public QFYOrderFragment() {
        fragments = new ArrayList();
    }

    public static QFYOrderFragment newInstance() {
        QFYOrderFragment fragment = new QFYOrderFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qfy, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.s_viewpager);
        // A limit of 3 pages on each side of the current one keeps all four tab fragments
        // attached, so a tab's cached view and loaded rows survive switching between tabs.
        viewPager.setOffscreenPageLimit(3);
        qfy_sanFragment1 = QFYOrder_SonFragment.newInstance("全部", "QFY");
        qfy_sanFragment2 = QFYOrder_SonFragment.newInstance("待付款", "QFY");
        qfy_sanFragment3 = QFYOrder_SonFragment.newInstance("已支付", "QFY");
        qfy_sanFragment4 = QFYOrder_SonFragment.newInstance("待评价", "QFY");

        // Each listener flags only the other three tabs, because the tab that triggered the
        // refresh reloads itself.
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
        // Without this clear, a second onCreateView would append four more fragments to the list
        // kept from the earlier view.
        fragments.clear();
        fragments.add(qfy_sanFragment1);
        fragments.add(qfy_sanFragment2);
        fragments.add(qfy_sanFragment3);
        fragments.add(qfy_sanFragment4);
        adapter = new FragmentStaPagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        // Titles must stay in the same order as the fragments list, since the adapter pairs them
        // by position: the first title goes with the "全部" tab and the fourth with the "待评价" tab.
        ArrayList<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.order_all));
        titles.add(getString(R.string.wallet_wait_pay));
        titles.add(getString(R.string.order_paid));
        titles.add(getString(R.string.order_onreviews));
        adapter.setTitle(titles);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter and its
        // titles are set before this call.
        tabLayout.setupWithViewPager(viewPager);
        adapter.notifyDataSetChanged();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
