/*
 * Drives one tab's list of orders, which it loads by posting to Var.ONLINE_ORDER_LIST_URL and
 * keeps as JSON objects in onlineOrderList, a list it shares with OnlineOrderListAdapter.
 * onCreateView binds the views, wires pull-to-refresh and load-more, and then starts the first
 * refresh. onRefresh asks for the page at index 0 and replaces the rows, while onLoadMore asks for
 * the rows after those already held and appends them. Each request runs in executeTask and its
 * result is applied in handleResult, which stamps every row with the response's serverTime.
 * Tapping a row clears its pending tip, asks the owning SlidingOrderList to redraw its tabs and
 * opens the conversation screen.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.OnlineOrderListAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.emim.view.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Not a fragment itself: it borrows context, strings and navigation from the BaseFragment it is
 * given. onCreateView must run before onRefresh, onLoadMore or onItemClick, because they use the
 * views and adapter created there.
 */
public class SlidingOnlineOrderList implements IRequireTranslate, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private RelativeLayout no_record;
    private int index = 0;
    /**
     * Request parameters are string name-value pairs, so the page size is kept as a string; each
     * request asks for 10 rows.
     */
    public static final String PAGE_SIZE = "10";
    /**
     * This one list instance is handed to the adapter and passed again to update, so refresh
     * clears it in place and load-more appends to it rather than replacing it.
     */
    private List<JSONObject> onlineOrderList = new ArrayList<JSONObject>();
    private OnlineOrderListAdapter orderListAdapter;
    private BaseFragment baseFragment;

    /**
     * onItemClick casts this fragment to SlidingOrderList when a tapped row has a pending tip, so
     * the owner must be that class.
     */
    public SlidingOnlineOrderList(BaseFragment baseFragment) {
        super();
        this.baseFragment = baseFragment;
    }

    @Override
    public void onCreateView(Context context, View view) {
        // initView must come first, since initData uses the three views it looks up.
        initView(view);
        initData();
    }

    /**
     * The given view must be the inflated layout holding these three ids, or the later calls on
     * these fields fail.
     */
    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(view, R.id.request_order_list_refresh);
        recyclerView = (LoadMoreRecyclerView) ViewUtils.findView(view, R.id.request_order_list);
        no_record = (RelativeLayout) ViewUtils.findView(view, R.id.rl_no_message);
    }

    private void initData() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setDistanceToTriggerSync(200);// 设置手指在屏幕上下拉多少距离开始刷新
        // 设置下拉圆圈的最终位置
        refreshLayout.setProgressViewEndTarget(false, 300);

        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
        // The adapter is built over the shared list, and the setter returns the adapter, so the
        // chained result is what gets stored.
        orderListAdapter = new OnlineOrderListAdapter(baseFragment.getContext(), onlineOrderList).setOnItemClickListener(this);
        recyclerView.setAdapter(orderListAdapter);

        // Enables the load-more footer, whose listener below calls onLoadMore.
        recyclerView.setHasLoadMore(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                onLoadMore();
            }
        });
        onRefresh();// 下拉刷新数据
    }

    /**
     * Public entry used by SlidingOrderList when it is shown again on this tab; it behaves exactly
     * like a pull-down.
     */
    public void refreshData() {
        onRefresh();
    }


    @Override
    public void onRefresh() {
        // The spinner is hidden at once, before the request is sent, so no pull indicator shows
        // while the rows are loading.
        refreshLayout.setRefreshing(false);// 停止刷新
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Always index 0, so a refresh restarts from the first page however many rows were loaded
        // before.
        params.add(new BasicNameValuePair("index", "0"));
        params.add(new BasicNameValuePair("pageSize", PAGE_SIZE));

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... args) {
                        List<NameValuePair> param = args[0];
                        HttpResult result = null;
                        try {
                            // Any exception from the post is printed and leaves result null, which
                            // handleResult treats like a failed response.
                            result = HttpRequestUtil.doPost(Var.ONLINE_ORDER_LIST_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {

                        // On a null or failed response, only a failure toast is shown and the
                        // current rows stay as they were.
                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObj = JSON.parseObject(result.getResult());
                                JSONArray array = jsonObj.getJSONArray("data");
                                // A response without a "data" array changes nothing: not the rows,
                                // the placeholder or the footer.
                                if (array == null) {
                                    return;
                                }
                                // These checks look at the list before it is cleared. With nothing
                                // shown, the empty placeholder appears. With rows already shown,
                                // a toast is given, the placeholder appears and the old rows go.
                                if (array.size() == 0 && onlineOrderList.size() == 0) {
                                    no_record.setVisibility(View.VISIBLE);
                                } else if (array.size() == 0) {
                                    CommonUtil.showToast(baseFragment.getContext(), baseFragment.getContext().getString(R.string.common_loading_no_more_data));
                                    no_record.setVisibility(View.VISIBLE);
                                } else {
                                    no_record.setVisibility(View.GONE);
                                }

                                // An empty refresh also clears the rows that are already visible.
                                onlineOrderList.clear();
                                for (Object object : array) {
                                    JSONObject data = (JSONObject) object;
                                    data.getString("chatTime");
                                    // Every row gets the top-level serverTime copied into it, so
                                    // the adapter receives it together with the row's own fields.
                                    data.put("serverTime", jsonObj.getString("serverTime"));
                                    onlineOrderList.add(data);
                                }
                                orderListAdapter.update(onlineOrderList);
                                // Puts the footer back to its normal state after a refresh, even
                                // if an earlier load-more left it in its no-more or failure state.
                                recyclerView.showNormalUI();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }

                        } else {
                            CommonUtil.showToast(CAppliction.get(), baseFragment.getContext().getString(R.string.common_loading_fail));
                        }
                    }
                }

        ).execute(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the shared list directly, so it must lie within the rows the adapter
        // was last given.
        String orderState = onlineOrderList.get(position).getString("status");
        String orderId = onlineOrderList.get(position).getString("oid");
        String conversationId = onlineOrderList.get(position).getString("conversationId");
        // Pending tips are keyed by the order's oid. Removing one lets the rows redraw, and
        // updateTabItems redraws the tab badge, which stays visible only while OnlineOrderTip is
        // non-empty.
        if (CustomReceiver.OnlineOrderTip.containsKey(orderId)) {
            CustomReceiver.OnlineOrderTip.remove(orderId);
            orderListAdapter.notifyDataSetChanged();
            ((SlidingOrderList) baseFragment).updateTabItems();
        }

        // A row without a conversationId only shows an error toast and opens nothing.
        if (conversationId != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("state", orderState);
                bundle.putString("oid", orderId);
                bundle.putString("ciUserName", onlineOrderList.get(position).getString("ciUserName"));
                bundle.putString(LCIMConstants.CONVERSATION_ID, conversationId);

                // A row whose status is "4" builds the bundle but opens no screen; every other
                // status opens the conversation.
                if (!"4".equals(orderState)) {
                    baseFragment.startFragment("LCIMConversationFragment", bundle, CoreAnim.none);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(baseFragment.getContext(), baseFragment.getString(R.string.wallet_create_order_error), Toast.LENGTH_SHORT).show();
        }
    }

    //上拉加载
    public void onLoadMore() {
        // The footer shows loading before the request goes out; one of the branches below replaces
        // that state.
        recyclerView.showLoadingUI();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The index sent is the count of held rows plus one: with 10 rows it sends "11", while a
        // refresh always sends "0".
        params.add(new BasicNameValuePair("index", String.valueOf(onlineOrderList.size() + 1)));
        params.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... args) {
                        List<NameValuePair> param = args[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.ONLINE_ORDER_LIST_URL, param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {

                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObj = JSON.parseObject(result.getResult());
                                JSONArray array = jsonObj.getJSONArray("data");
                                // A missing "data" array shows the failure footer instead of
                                // silently returning, as refresh does.
                                if (array == null) {
                                    recyclerView.showFailUI();
                                    return;
                                }
                                // For an empty page: with no rows at all, the placeholder shows;
                                // otherwise the footer shows that there is no more data. Both
                                // cases return before anything is appended.
                                if (array.size() == 0) {
                                    if (onlineOrderList.size() == 0) {
                                        no_record.setVisibility(View.VISIBLE);
                                        return;
                                    } else {
                                        recyclerView.showNoMoreUI();
                                        return;
                                    }
                                } else {
                                    no_record.setVisibility(View.GONE);
                                }


                                // Appends without clearing, so the rows from earlier pages stay in
                                // front of the new ones.
                                for (Object object : array) {
                                    JSONObject data = (JSONObject) object;
                                    data.getString("chatTime");
                                    data.put("serverTime", jsonObj.getString("serverTime"));
                                    onlineOrderList.add(data);
                                }

                                orderListAdapter.update(onlineOrderList);
                                // The footer returns to its normal state after every successful
                                // non-empty page.
                                recyclerView.showNormalUI();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                recyclerView.showFailUI();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                recyclerView.showFailUI();
                            }
                        } else {
                            // A null or failed response leaves the rows unchanged and only shows
                            // the failure footer.
                            recyclerView.showFailUI();
                        }
                    }
                }

        ).execute(params);
    }
}
