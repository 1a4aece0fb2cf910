/*
 * Shows a page of orders from Var.GET_LOCAL_MESSAGE_URL inside a tab supplied by a BaseFragment,
 * with pull-to-refresh and load-more on one shared list. onCreateView must run first: it binds the
 * views, wires the adapter and listeners, then fires an initial refresh. Refresh posts the first
 * row's id with updown "1" and prepends the returned rows. Load-more posts the last row's id with
 * updown "0" and appends them. Both requests post through MyAsyncTaskGen, and their handlers read
 * the "data" array and update localMessageList, the adapter and the empty-state view.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.adapter.DividerItemDecoration;
import com.rallavo.emim.adapter.OnItemClickListener;
import com.rallavo.emim.fragment.manager.BaseFragment;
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
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A plain object, not an Android Fragment: it borrows its Context from the wrapping BaseFragment
 * and gets its views from onCreateView.
 */
public class SlidingLocalMessageFragment implements IRequireTranslate, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {
    protected SwipeRefreshLayout refreshLayout;
    /**
     * The same list instance is handed to the adapter and passed back in update, so both requests
     * mutate exactly what the adapter renders.
     */
    private List<JSONObject> localMessageList = new ArrayList<>();
    private BaseFragment baseFragment;
    private OnlineOrderListAdapter orderListAdapter;
    protected LoadMoreRecyclerView recyclerView;
    private RelativeLayout rl_no_message;

    public static final String PAGE_SIZE = "10";

    public SlidingLocalMessageFragment(BaseFragment baseFragment) {
        this.baseFragment = baseFragment;
    }

    @Override
    public void onCreateView(Context context, View view) {
        initView(view);
        initData();
    }

    private void initView(View content) {
        // These lookups must run before initData, which dereferences all three views.
        refreshLayout = (SwipeRefreshLayout) ViewUtils.findView(content, R.id.message_list_refresh);
        recyclerView = (LoadMoreRecyclerView) ViewUtils.findView(content, R.id.message_list);
        rl_no_message = (RelativeLayout) ViewUtils.findView(content, R.id.rl_no_message);
    }

    private void initData() {
        refreshLayout.setOnRefreshListener(this);
        // Refresh fires after a 200 pull, and the spinner stops at offset 300 without scaling.
        refreshLayout.setDistanceToTriggerSync(200);
        refreshLayout.setProgressViewEndTarget(false,300);

        recyclerView.setLayoutManager(new LinearLayoutManager(baseFragment.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(baseFragment.getContext(), 1));
        // The adapter receives localMessageList itself rather than a copy, and registers this
        // object as its click listener.
        orderListAdapter = new OnlineOrderListAdapter(baseFragment.getContext(), localMessageList)
                .setOnItemClickListener(this);
        recyclerView.setAdapter(orderListAdapter);
        recyclerView.setHasLoadMore(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // The loading footer is shown before the request so the user sees progress while
                // onLoadMore is pending.
                recyclerView.showLoadingUI();
                onLoadMore();
            }
        });
        // The first page is loaded through the refresh path, so an empty list posts id "1" with
        // updown "1".
        onRefresh();
    }

    public void onLoadMore() {
        List<NameValuePair> params = new ArrayList<>();
        // Anchors paging on the last row. For example, if the last row's id is "57", the request
        // is id=57, updown=0. An empty list falls back to "1".
        if (localMessageList.size() > 0) {
            params.add(new BasicNameValuePair("id", localMessageList.get(localMessageList.size() - 1).getString("id")));
        } else {
            params.add(new BasicNameValuePair("id", "1"));
        }
        params.add(new BasicNameValuePair("updown", "0"));
        new MyAsyncTaskGen<>(baseFragment.getContext(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                // executeTask returns null on any exception from doPost, and handleResult treats
                // null the same as a non-OK result.
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GET_LOCAL_MESSAGE_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // A failed load-more switches the footer to its fail state and also toasts the
                // shared loading-fail string.
                if (result == null || !result.isOK()) {
                    recyclerView.showFailUI();
                    CommonUtil.showToast(baseFragment.getContext(), baseFragment.getContext().getString(R.string.common_loading_fail));
                } else {
                    try {
                        JSONObject object = JSON.parseObject(result.getResult());
                        JSONArray jsonArray = object.getJSONArray("data");
                        // An empty page with rows already shown means the end was reached: the
                        // footer shows no-more and the list is left untouched.
                        if (jsonArray.size() == 0 && localMessageList.size() > 0) {
                            recyclerView.showNoMoreUI();
                            return;
                        }
                        // An empty page with no rows reveals the empty placeholder and leaves the
                        // footer state as it was.
                        if (jsonArray.size() == 0 && localMessageList.size() == 0) {
                            rl_no_message.setVisibility(View.VISIBLE);
                            return;
                        }
                        rl_no_message.setVisibility(View.GONE);
                        // Rows are appended in server order after the existing ones, so the next
                        // load-more anchors on the last row the server sent.
                        for (Object o : jsonArray) {
                            localMessageList.add((JSONObject) o);
                        }
                        orderListAdapter.update(localMessageList);
                        recyclerView.showNormalUI();
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        recyclerView.showFailUI();
                        CommonUtil.showToast(baseFragment.getContext(), baseFragment.getContext().getString(R.string.common_loading_fail));
                    }
                }
            }
        }).execute(params);
    }

    /**
     * Refresh sends the first item's id with updown "1", or "1" when the list is empty. Results
     * are inserted before the existing rows, in server order.
     */
    private void getLocalMessage() {
        // The spinner is cleared before the request is sent, so it never stays up while the
        // network call runs.
        refreshLayout.setRefreshing(false);
        List<NameValuePair> params = new ArrayList<>();
        if (localMessageList.size() > 0) {
            String id = localMessageList.get(0).getString("id");
            params.add(new BasicNameValuePair("id", id));
        } else {
            params.add(new BasicNameValuePair("id", "1"));
        }
        params.add(new BasicNameValuePair("updown", "1"));

        new MyAsyncTaskGen<>(baseFragment.getContext(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GET_LOCAL_MESSAGE_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // A failed refresh only toasts, using the application context; the list and the
                // load-more footer stay as they were.
                if (result == null || !result.isOK()) {
                    CommonUtil.showToast(CAppliction.get(), baseFragment.getContext().getString(R.string.common_loading_fail));
                    return;
                }
                try {
                    JSONObject object = JSON.parseObject(result.getResult());
                    JSONArray jsonArray = object.getJSONArray("data");
                    // An empty refresh result with rows already shown changes nothing. The
                    // placeholder appears only when both are empty.
                    if (jsonArray.size() == 0 && localMessageList.size() == 0) {
                        rl_no_message.setVisibility(View.VISIBLE);
                        return;
                    }
                    rl_no_message.setVisibility(View.GONE);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        localMessageList.add(i, jsonArray.getJSONObject(i));
                    }
                    // Unlike load-more, a successful refresh does not change the load-more footer
                    // state.
                    orderListAdapter.update(localMessageList);

                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    CommonUtil.showToast(CAppliction.get(), baseFragment.getContext().getString(R.string.common_loading_fail));
                }
            }
        }).execute(params);
    }

    @Override
    public void onRefresh() {
        getLocalMessage();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Renders each JSONObject row as an order line using the fields "type", "oid", "status" and
     * "createTime".
     */
    class OnlineOrderListAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<JSONObject> datas;
        private OnItemClickListener onItemClickListener;
        private LayoutInflater inflater;

        public OnlineOrderListAdapter(Context context, List<JSONObject> datas) {
            this.datas = datas;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.message_list_item, null);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Guard for an empty backing list, since getItemCount reads that same list.
            if (datas.size() == 0) return;
            ItemHolder itemHolder = ((ItemHolder) holder);
            JSONObject object = datas.get(position);
            // The setters return the holder, so one row binds in a single chained call.
            itemHolder.setOrderType(object.getString("type"))
                    .setOrderId(object.getString("oid"))
                    .setOrderState(object.getString("status"))
                    .setOrderTime(CommonUtil.converLongTime(object.getLong("createTime")));
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        public void update(List<JSONObject> datas) {
            // Replaces the backing list and redraws every row. The callers pass the list the
            // adapter already holds, so this acts as a full refresh.
            this.datas = datas;
            this.notifyDataSetChanged();
        }

        public OnlineOrderListAdapter setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
            return this;
        }

        class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView orderId;
            private TextView orderTime;
            private TextView orderType;
            private TextView orderStatus;

            public ItemHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                orderId = (TextView) ViewUtils.findView(itemView, R.id.order_id);
                orderTime = (TextView) ViewUtils.findView(itemView, R.id.order_time);
                orderType = (TextView) ViewUtils.findView(itemView, R.id.order_type);
                orderStatus = (TextView) ViewUtils.findView(itemView, R.id.order_state);
            }

            public ItemHolder setOrderId(String id) {
                // Masks all but the last four characters. For example, oid "100023456" becomes a
                // leading space, the order label, then " ****3456".
                String str = " " + itemView.getContext().getString(R.string.common_order) + " ****" + id.substring(id.length() - 4);
                orderId.setText(str);
                return this;
            }

            /**
             * Status "0", "1" and "2" map to not-in-service, in-service and finished. Any other
             * value clears the status text.
             */
            public ItemHolder setOrderState(String state) {
                String str = "";
                if ("0".equals(state)) {
                    str = " " + itemView.getContext().getString(R.string.order_state_NOT_IN_SERVICE);
                } else if ("1".equals(state)) {
                    str = " " + itemView.getContext().getString(R.string.order_state_IN_SERVICE);
                } else if ("2".equals(state)) {
                    str = " " + itemView.getContext().getString(R.string.order_state_FINISHED);
                }
                orderStatus.setText(str);
                return this;
            }

            public ItemHolder setOrderTime(String time) {
                orderTime.setText(time);
                return this;
            }

            /**
             * An unrecognised type leaves whatever text the view already shows.
             */
            public ItemHolder setOrderType(String type) {
                if ("TEXT".equals(type)) {
                    orderType.setText(R.string.text_translation);
                } else if ("VOICE".equals(type)) {
                    orderType.setText(R.string.voice_translation);
                } else if ("IMAGE".equals(type)) {
                    orderType.setText(R.string.photo_translation);
                } else if ("CHAT".equals(type)) {
                    orderType.setText(R.string.bottom_menu_online);
                }
                return this;
            }

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The adapter position at click time is reported, not the position the row was
                    // bound with.
                    onItemClickListener.onItemClick(v, getLayoutPosition());
                }
            }
        }
    }

}
