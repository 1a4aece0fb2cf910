/*
 * Shows the user's translation request orders in a pull-to-refresh list that loads further pages
 * as the user reaches its end. The owning BaseFragment passes its view to onCreateView, which
 * binds the widgets, wires the adapter and listeners, and then runs a first refresh. onRefresh
 * fetches the first page from the order-list endpoint and replaces requestOrderList, while
 * onLoadMore fetches a later page and appends to it. Both parse a "data" array, stamp each row
 * with the response's "serverTime" and hand the shared list to the adapter; onItemClick reads rows
 * from that same list by position.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.adapter.RequestOrderListAdapter;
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

public class SlidingRequireOrderList extends RecyclerView.OnScrollListener implements IRequireTranslate, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    //每页数量
    public static final String PAGE_SIZE = "10";
    private LoadMoreRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private RequestOrderListAdapter requestOrderListAdapter;
    //当前fragment控制器
    private BaseFragment baseFragment;
    private RelativeLayout rl_no_message;
    /**
     * The single backing list for the adapter and for click handling; onRefresh clears and refills
     * it, onLoadMore only appends to it, and its size sets the next page index.
     */
    private List<JSONObject> requestOrderList = new ArrayList<>();

    /**
     * The fragment supplies the Context for the adapter, tasks and toasts, and starts follow-on
     * fragments; onItemClick also casts it to SlidingOrderList.
     */
    public SlidingRequireOrderList(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public void onCreateView(Context mContext, View view) {
        initView(view);
        initData();
    }

    private void initView(View view) {
        rl_no_message = ViewUtils.findView(view, R.id.rl_no_message);
        refreshLayout = ViewUtils.findView(view, R.id.request_order_list_refresh);
        recyclerView = ViewUtils.findView(view, R.id.request_order_list);
    }

    private void initData() {
        //设置下拉刷新
        refreshLayout.setOnRefreshListener(this);
        // Pull distance and spinner end offset are in pixels: 200 to trigger a refresh, 300 as the
        // end target.
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false, 300);
        //设置数据
        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
        // The adapter receives the same list instance that the requests later change, and row
        // clicks come back to onItemClick.
        requestOrderListAdapter = new RequestOrderListAdapter(baseFragment.getContext(), requestOrderList).setOnItemClickListener(this);
        recyclerView.setAdapter(requestOrderListAdapter);
        recyclerView.setHasLoadMore(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The footer shows loading first; onLoadMore's handleResult later switches it to
                // the normal, no-more or fail state.
                recyclerView.showLoadingUI();
                onLoadMore();
            }
        });
        //主动刷新一次
        onRefresh();
    }

    /**
     * Public entry point that reloads the first page without a swipe gesture.
     */
    public void refreshData() {
        onRefresh();
    }

    /**
     * Resets to the first page: it hides the swipe spinner at once, posts index "0" with PAGE_SIZE
     * and, on success, replaces the whole list with the returned rows.
     */
    @Override
    public void onRefresh() {
        //默认关闭加载
        refreshLayout.setRefreshing(false);
        //获取订单列表
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("index", "0"));
        params.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                // The task is executed with a single argument, the params list, so only element 0
                // is read.
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // Any exception from the POST is printed and leaves result null, which
                    // handleResult treats as a failure and answers with a toast.
                    result = HttpRequestUtil.doPost(Var.REQUEST_ORDER_LIST_URL, param);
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
                        //新数据
                        JSONArray array = jsonObj.getJSONArray("data");
                        // A response without a "data" array returns here and leaves the list, the
                        // empty view and the footer unchanged.
                        if (array == null) {
                            return;
                        }
                        // An empty page while rows are already shown toasts, shows the empty view
                        // and clears those rows. An empty page with no rows shows the empty view
                        // and then clears the list.
                        if (array.size() == 0 && requestOrderList.size() == 0) {
                            rl_no_message.setVisibility(View.VISIBLE);
                        } else if (array.size() == 0) {
                            //没有更多
                            CommonUtil.showToast(baseFragment.getContext(), baseFragment.getContext().getString(R.string.common_loading_no_more_data));
                            rl_no_message.setVisibility(View.VISIBLE);
                        } else {
                            rl_no_message.setVisibility(View.GONE);
                        }
                        //移除原始数据
                        requestOrderList.clear();
                        //添加新数据
                        for (Object object : array) {
                            JSONObject data = (JSONObject) object;
                            // Each row gets the top-level serverTime of its response, so the
                            // adapter can read it from the row itself.
                            data.put("serverTime", jsonObj.getString("serverTime"));
                            requestOrderList.add(data);
                        }
                        requestOrderListAdapter.update(requestOrderList);
                        // Resets the load-more footer, so paging can run again after a refresh.
                        recyclerView.showNormalUI();
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The failure toast is shown through the application context, while its text
                    // comes from the fragment's context.
                    CommonUtil.showToast(CAppliction.get(),baseFragment.getContext().getString(R.string.common_loading_fail));
                }
            }
        }).execute(params);
    }

    //每行点击事件
    @Override
    public void onItemClick(View view, int position) {
        Bundle bundle = new Bundle();
        // The row's "oid" keys the push tips in CustomReceiver.RequireOrderTip, whereas the bundle
        // below sends the row's "id" under the name "oid".
        String orderId = requestOrderList.get(position).getString("oid");
        //这里查看消息可以拿到特定的变量,然后根据orderID判断以报告的订单状态,然后根据状态执行对应的操作
        //启动完成去掉订单
        if (CustomReceiver.RequireOrderTip.containsKey(orderId)) {
            //去除推送成功的消息
            CustomReceiver.RequireOrderTip.remove(orderId);
            // Redraws the rows so the removed tip no longer shows, then updates the tabs;
            // baseFragment must be a SlidingOrderList or the cast throws ClassCastException.
            requestOrderListAdapter.notifyDataSetChanged();
            //更新界面
            ((SlidingOrderList) baseFragment).updateTabItems();
        }
        // Rows with status "4" still lose their tip but open nothing; any other status starts
        // TranslationMyOrder with the id and status in the bundle.
        if (requestOrderList.size() > 0) {
            bundle.putString("oid", requestOrderList.get(position).getString("id"));
            bundle.putString("status", requestOrderList.get(position).getString("status"));
            //如果订单状态是4,则不能跳转到我的翻译
            if (!"4".equals(requestOrderList.get(position).getString("status"))) {
                baseFragment.startFragment("TranslationMyOrder", bundle, CoreAnim.none);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Only passes the scroll event on to RecyclerView.OnScrollListener.
        super.onScrollStateChanged(recyclerView, newState);
    }

    /**
     * 载入更多
     */
    public void onLoadMore() {
        List<NameValuePair> params = new ArrayList<>();
        // The index is the current row count plus one: with 10 rows loaded it sends "11", whereas
        // onRefresh sends "0".
        params.add(new BasicNameValuePair("index", String.valueOf(requestOrderList.size() + 1)));
        params.add(new BasicNameValuePair("pageSize", PAGE_SIZE));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(baseFragment.getContext(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.REQUEST_ORDER_LIST_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // Every failure path here (null result, not OK, missing "data", parse error) ends
                // in showFailUI, so the footer leaves its loading state.
                if (result != null && result.isOK()) {
                    try {
                        JSONObject jsonObj = JSON.parseObject(result.getResult());
                        //新数据
                        JSONArray array = jsonObj.getJSONArray("data");
                        if (array == null) {
                            recyclerView.showFailUI();
                            return;
                        }
                        // An empty page shows the empty view only when nothing is loaded yet;
                        // otherwise it hides that view and marks the footer as having no more
                        // data, leaving the list untouched.
                        if (array.size() == 0) {
                            if (requestOrderList.size() == 0) {
                                rl_no_message.setVisibility(View.VISIBLE);
                            } else {
                                rl_no_message.setVisibility(View.GONE);
                                recyclerView.showNoMoreUI();
                            }
                            return;
                        }
                        // Unlike onRefresh, rows are appended without clearing: 10 loaded rows
                        // plus a page of 10 give 20.
                        rl_no_message.setVisibility(View.GONE);
                        //添加新数据
                        for (Object object : array) {
                            JSONObject data = (JSONObject) object;
                            data.put("serverTime", jsonObj.getString("serverTime"));
                            requestOrderList.add(data);
                        }
                        requestOrderListAdapter.update(requestOrderList);
                        recyclerView.showNormalUI();
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        recyclerView.showFailUI();
                    }
                } else {
                    recyclerView.showFailUI();
                }
            }
        }).execute(params);
    }
}
