/*
 * Shows the signed-in user's wallet records as a paged list, fetched by POST from
 * Var.WALLET_DETAIL_URL. onCreateView wires the views and then calls onRefresh, which asks for
 * index 0 and replaces the rows. onLoadMore asks from the current row count and appends. Both
 * requests go through MyAsyncTaskGen: executeTask performs the POST and handleResult parses the
 * "data" array into articleList. The fragment and WalletDetailAdapter share that one list
 * instance, so each change to it is followed by update to redraw the rows.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.TabItemsAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.rallavo.emim.view.CustomGridView;
import com.rallavo.emim.view.recyclerviewExt.LoadMoreRecyclerView;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fragment is its own listener for the back button, the swipe-to-refresh gesture, the tab grid
 * and the list's load-more event, so every callback below runs against the same fields.
 */
public class WalletDetailNewFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnLoadMoreListener {
    private Button back;
    private TextView title;
    private RelativeLayout ll_fragment_title;

    protected SwipeRefreshLayout refreshLayout;
    protected LoadMoreRecyclerView recyclerView;
    private WalletDetailAdapter orderListAdapter;
    /**
     * This initial list is discarded: initData assigns a fresh list and hands that exact instance
     * to the adapter, so later clear and add calls on articleList change the adapter's data
     * directly.
     */
    private List<JSONObject> articleList = new ArrayList<>();
    private CustomGridView tabItems;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallet_detail_fragment_layout, container, false);
        // initView must run first because initData dereferences every view it looks up. onRefresh
        // comes last because its result handler needs the adapter and recyclerView already set.
        initView(view);
        initData();
        onRefresh();
        return view;
    }

    private void initView(View rootView) {
        title = (TextView) ViewUtils.findView(rootView, me.iwf.photopicker.R.id.title);
        back = (Button) ViewUtils.findView(rootView, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(rootView, R.id.top_bar);
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(rootView, R.id.request_order_list_refresh);
        recyclerView = (LoadMoreRecyclerView) ViewUtils.findView(rootView, R.id.request_order_list);
        tabItems = (CustomGridView) ViewUtils.findView(rootView, R.id.tab_items);
    }

    private void initData() {
        // On KitKat and later the bar takes the full app bar height. On older versions 28dp,
        // converted to pixels by dip2px, is subtracted from it.
        ViewGroup.LayoutParams parames = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            parames.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            parames.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(parames);
        title.setText(R.string.common_consumption_records);
        back.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Both values are in pixels: a pull of 200px triggers a refresh, and the spinner settles
        // 300px from the top.
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false, 300);

        //设置RecycleView显示方式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //设置分隔线
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        articleList = new ArrayList<JSONObject>();
        orderListAdapter = new WalletDetailAdapter(getContext(), articleList);
        recyclerView.setAdapter(orderListAdapter);
        //设置加载更多监听
        recyclerView.setOnLoadMoreListener(this);
        //开启自动加载功能（非必要）
        recyclerView.setHasLoadMore(true);

        // 初始化selectTabGroup
        List<String> itemViewIds = new ArrayList<>();
        itemViewIds.add(getString(R.string.bottom_menu_require));
        itemViewIds.add(getString(R.string.bottom_menu_online));
        TabItemsAdapter selectTabAdapter = new TabItemsAdapter(getContext(), itemViewIds);
        selectTabAdapter.setSelectedPosition(0);
        tabItems.setNumColumns(itemViewIds.size());
        tabItems.setAdapter(selectTabAdapter);
        tabItems.setOnItemClickListener(this);
        tabItems.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        // The spinner is dismissed before the request is sent, so the swipe layout shows no
        // progress while the request runs.
        refreshLayout.setRefreshing(false);

        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        // Index "0" asks for the first page. The username value is the id from the stored user
        // info.
        nameValuePairs.add(new BasicNameValuePair("index", String.valueOf(0)));
        nameValuePairs.add(new BasicNameValuePair("username", CommonUtil.getUserInfo(getContext()).getId()));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> myAsyncTaskGen = new MyAsyncTaskGen<>(getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... arrays) {
                // arrays[0] is the nameValuePairs list passed to execute below.
                List<NameValuePair> pairs = arrays[0];
                HttpResult hr = null;
                // Any exception from the POST is printed and turned into a null result, which
                // handleResult reports as a load failure.
                try {
                    hr = HttpRequestUtil.doPost(Var.WALLET_DETAIL_URL, pairs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return hr;
            }

            @Override
            public void handleResult(HttpResult result) {
                // A null or non-OK result only shows the failure toast. Unlike the parse-failure
                // path, this branch does not call showNormalUI.
                if (result != null && result.isOK()) {
                    try {
                        // A body that does not parse, or one without a "data" array, ends in the
                        // catch below. It is logged, a failure toast appears and the loader is
                        // reset.
                        JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");

                        // Refresh replaces the list while load-more appends to it. The list is
                        // cleared only after a response arrives, so a failed request keeps the old
                        // rows.
                        // An empty page still falls through, so the list ends empty and the loader
                        // is still told it finished.
                        if (jsonArray.size() == 0) {
                            CommonUtil.showToast(getContext(), getString(R.string.common_loading_no_more_data));
                        }
                        articleList.clear();

                        // Rows are added in the order the server's array lists them.
                        for (Object object : jsonArray) {
                            articleList.add((JSONObject) object);
                        }
                        // update receives the same list the adapter already holds, so in effect
                        // this only calls notifyDataSetChanged.
                        orderListAdapter.update(articleList);
                        recyclerView.showNormalUI();
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
                        recyclerView.showNormalUI();
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.common_loading_fail));
                }
            }
        });
        myAsyncTaskGen.execute(nameValuePairs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                // popToBack comes from BaseFragment; back is the only view id this switch handles.
                popToBack();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        final List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The index sent is the number of rows already held. For example, with 20 rows shown it
        // sends "20", whereas refresh always sends "0".
        nameValuePairs.add(new BasicNameValuePair("index", String.valueOf(articleList.size())));
        nameValuePairs.add(new BasicNameValuePair("username", CommonUtil.getUserInfo(getContext()).getId()));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> myAsyncTaskGen = new MyAsyncTaskGen<>(getActivity(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... arrays) {
                List<NameValuePair> pairs = arrays[0];
                HttpResult hr = null;
                try {
                    hr = HttpRequestUtil.doPost(Var.WALLET_DETAIL_URL, pairs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return hr;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    try {
                        JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");

                        // Unlike refresh, nothing is cleared here. An empty page shows the
                        // no-more-data toast and leaves the existing rows untouched.
                        if (jsonArray.size() == 0) {
                            CommonUtil.showToast(getContext(), getString(R.string.common_loading_no_more_data));
                        }

                        for (Object object : jsonArray) {
                            articleList.add((JSONObject) object);
                        }
                        orderListAdapter.update(articleList);
                        recyclerView.showNormalUI();
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(getContext(), getString(R.string.common_loading_more_data_fail));
                        recyclerView.showNormalUI();
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.common_loading_more_data_fail));
                }
            }
        });
        myAsyncTaskGen.execute(nameValuePairs);
    }

    /**
     * The adapter renders each JSONObject row through ItemHolder. It reads whatever list it was
     * last given, so it sees mutations to articleList without a new reference.
     */
    public class WalletDetailAdapter extends RecyclerView.Adapter {
        private List<JSONObject> datas;
        private LayoutInflater inflater;
        /**
         * This is set once, from the list size at construction, and is not updated by update.
         * Built from initData's fresh list, its value is 0.
         */
        public final int DICT_ENDER;

        /**
         * Click forwarding to this listener happens in ItemHolder.onClick, and only when it is
         * non-null.
         */
        private com.rallavo.emim.adapter.OnItemClickListener onItemClickListener;

        public WalletDetailAdapter(Context context, List<JSONObject> datas) {
            this.datas = datas;
            this.inflater = LayoutInflater.from(context);
            this.DICT_ENDER = this.datas.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = inflater.inflate(R.layout.wallet_detail_list_item_layout, parent, false);
            return new ItemHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder h = (ItemHolder) holder;
            // The position indexes the shared list directly. Each row needs the keys
            // "description", "payTime" and "money", read as strings.
            JSONObject jsonObject = datas.get(position);

            h.setWalletType(jsonObject.getString("description"))
                    .setPayTime(jsonObject.getString("payTime"))
                    .setMoney(jsonObject.getString("money"));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        /**
         * This swaps the list reference and redraws every row, with no per-item change
         * notification.
         */
        public void update(List<JSONObject> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * This returns the adapter so setup calls can be chained.
         */
        public WalletDetailAdapter setOnItemClickListener(com.rallavo.emim.adapter.OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
            return this;
        }

        // 数据项
        class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView walletType; // 种类
            private TextView payTime; // 时间
            private TextView money; // 价格

            public ItemHolder(View itemView) {
                super(itemView);
                // The holder listens to clicks on the whole row. Child views are looked up once
                // here and reused on each rebind.
                itemView.setOnClickListener(this);
                walletType = (TextView) ViewUtils.findView(itemView, R.id.wallet_type);
                payTime = (TextView) ViewUtils.findView(itemView, R.id.wallet_date);
                money = (TextView) ViewUtils.findView(itemView, R.id.wallet_pay);
            }

            /** 设置种类 */
            public ItemHolder setWalletType(String type) {
                // Codes "2" through "8" map to payment, refund, top-up or example-payment labels;
                // for example, "7" shows top_up. Any other value, including "1" or null, leaves
                // the text empty. The equals call on the literal keeps a null type from throwing.
                String walletTypeStr = "";
                if ("2".equals(type))
                    walletTypeStr = getString(R.string.wallet_on_line_translate_payment);
                else if ("3".equals(type))
                    walletTypeStr = getString(R.string.wallet_text_translate_payment);
                else if ("4".equals(type))
                    walletTypeStr = getString(R.string.wallet_photo_translate_payment);
                else if ("5".equals(type))
                    walletTypeStr = getString(R.string.wallet_audio_translate_payment);
                else if ("6".equals(type))
                    walletTypeStr = getString(R.string.common_refund);
                else if ("7".equals(type))
                    walletTypeStr = getString(R.string.top_up);
                else if ("8".equals(type))
                    walletTypeStr = getString(R.string.expand_example_payment);
                walletType.setText(walletTypeStr);
                return this;
            }

            /** 设置时间 */
            public ItemHolder setPayTime(String time) {
                // The raw payTime string is passed through CommonUtil.converTime before display.
                payTime.setText(CommonUtil.converTime(time));
                return this;
            }

            /** 设置价格 */
            public ItemHolder setMoney(String pMoney) {
                // The amount is shown exactly as the server sent it, with no formatting.
                money.setText(pMoney);
                return this;
            }

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getLayoutPosition gives the row's current position in the layout, which is
                    // then passed to the listener together with the clicked view.
                    onItemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }
}
