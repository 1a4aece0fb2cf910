/*
 * Shows the user's wallet records as a paged, pull-to-refresh list of expandable rows.
 * onCreateView builds the title bar, an RListViewAdapter backed by recordDataList, and the refresh
 * and load-more listeners, then requests the first page. loadRecordList posts the page number,
 * page size and user id, and on reply replaces or extends recordDataList before notifying the
 * adapter. currentPageNo is shared by the three request sites and holds the next page to fetch,
 * because each site increments it right after starting a request. Each row renders one record map,
 * hides optional fields that are absent and masks the buyer account.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallavo.emim.adapter.AdapterViewHandler;
import com.rallavo.emim.adapter.RListViewAdapter;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGenBase;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.rallavo.emim.view.RefreshListView;
import com.valnotra.lxclouddict.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包明细
 */
public class WalletDetailFragment extends BaseFragment implements View.OnClickListener {

    private RefreshListView refresh_record;
    private RListViewAdapter recordsAdapter;
    /**
     * Handed to the adapter, so it is changed in place with clear and addAll rather than replaced
     * after onCreateView.
     */
    private List<Map<String, Object>> recordDataList;
    /**
     * 当前页码
     */
    private int currentPageNo = 1;
    private TextView record_null;
    private RelativeLayout ll_fragment_title;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate so the adapter and the async task get the hosting Activity as their
        // context.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.money_detail, container, false);
        Button back = ViewUtils.findView(view, R.id.back);
        ll_fragment_title = ViewUtils.findView(view, R.id.ll_fragment_title);
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // From KITKAT on, the title bar takes the full app bar height; older releases subtract
        // 28dp, converted to pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        record_null = ViewUtils.findView(view, R.id.record_null);
        back.setOnClickListener(this);
        ((TextView) ViewUtils.findView(view, R.id.title)).setText(R.string.common_detail);
        refresh_record = ViewUtils.findView(view, R.id.refresh_record);
        recordDataList = new ArrayList<Map<String, Object>>();
        recordsAdapter = new RListViewAdapter(mContext, R.layout.recharge_record_item,
                recordDataList, new AdapterViewHandler() {

            @Override
            public View getView(List<Map<String, Object>> dataList, LayoutInflater inflater, int resourceId, final int position, View convertView,
                                ViewGroup parent) {
                // A fresh row is inflated on every call and convertView is not reused, so the GONE
                // settings below affect only this row.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.recharge_record_item, null);
                TextView tvNO = ViewUtils.findView(view, R.id.record_number);
                // Rows are numbered from 1: position 0 shows "1.".
                tvNO.setText((position + 1) + ".");
                TextView tvOrderName = ViewUtils.findView(view, R.id.record_amount);
                Object buyMoney = dataList.get(position).get("buyMoney");
                // Numeric amounts are turned into double and formatted to two decimals, so 12.5
                // becomes "¥ 12.50".
                tvOrderName.setText("¥ " + String.format("%.2f", buyMoney instanceof Number ? ((Number) buyMoney).doubleValue() : buyMoney));
                TextView tvOrderTime = ViewUtils.findView(view, R.id.record_time);
                tvOrderTime.setText("" + dataList.get(position).get("orderTime"));

                TextView tvStatus = ViewUtils.findView(view, R.id.record_status);
                tvStatus.setText("" + dataList.get(position).get("orderStatus"));

                TextView tvPayMoney = ViewUtils.findView(view, R.id.info_pay);
                Object payMoney = dataList.get(position).get("payMoney");
                tvPayMoney.setText(String.format("%.2f", payMoney instanceof Number ? ((Number) payMoney).doubleValue() : payMoney));

                TextView tvDiscountTip = ViewUtils.findView(view, R.id.tip_discount);
                TextView tvDiscount = ViewUtils.findView(view, R.id.info_discount);
                // The discount is shown only when it has text, is not null or JSONObject.NULL, and
                // is not 1: a value of 0.8 shows as "0.8", while 1 is hidden like a missing one.
                if (!TextUtils.isEmpty(dataList.get(position).get("discount") + "")
                        && dataList.get(position).get("discount") != null
                        && dataList.get(position).get("discount") != JSONObject.NULL
                        && Double.valueOf(dataList.get(position).get("discount") + "") != 1) {
                    tvDiscount.setText("" + dataList.get(position).get("discount"));
                } else {
                    tvDiscountTip.setVisibility(View.GONE);
                    tvDiscount.setVisibility(View.GONE);
                }
                TextView tvGiftTip = ViewUtils.findView(view, R.id.tip_giving);
                TextView tvGift = ViewUtils.findView(view, R.id.info_giving);
                // The gift row is hidden when its text is empty or parses to 0; otherwise it is
                // shown with two decimals, so 5 becomes "¥ 5.00".
                if (!TextUtils.isEmpty(dataList.get(position).get("gift") + "")
                        && Double.valueOf(dataList.get(position).get("gift") + "") != 0) {
                    tvGift.setText("¥ " + String.format("%.2f", Double.valueOf(dataList.get(position).get("gift") + "")));
                } else {
                    tvGiftTip.setVisibility(View.GONE);
                    tvGift.setVisibility(View.GONE);
                }
                TextView tvOrderFrom = ViewUtils.findView(view, R.id.info_down_order);
                tvOrderFrom.setText("" + dataList.get(position).get("orderFrom"));

                // 支付渠道
                TextView tvPayFromTip = ViewUtils.findView(view, R.id.new_tvPayFromTip);
                TextView tvPayFrom = ViewUtils.findView(view, R.id.new_tvPayFrom);
                // The map can hold JSONObject.NULL, so that sentinel is checked as well as empty
                // text; the label and the value are hidden together when either test fails.
                if (!TextUtils.isEmpty(dataList.get(position).get("payFrom") + "")
                        && dataList.get(position).get("payFrom") != JSONObject.NULL) {
                    tvPayFrom.setText("" + dataList.get(position).get("payFrom"));
                } else {
                    tvPayFromTip.setVisibility(View.GONE);
                    tvPayFrom.setVisibility(View.GONE);
                }

                TextView tvPayTimeTip = ViewUtils.findView(view, R.id.tip_pay_time);
                TextView tvPayTime = ViewUtils.findView(view, R.id.info_pay_time);
                if (!TextUtils.isEmpty(dataList.get(position).get("gmtPayment") + "")
                        && dataList.get(position).get("gmtPayment") != JSONObject.NULL) {
                    tvPayTime.setText("" + dataList.get(position).get("gmtPayment"));
                } else {
                    tvPayTimeTip.setVisibility(View.GONE);
                    tvPayTime.setVisibility(View.GONE);
                }
                TextView tvOrderNO = ViewUtils.findView(view, R.id.record_serial);
                tvOrderNO.setText("" + dataList.get(position).get("orderNo"));

                TextView tvAccountTip = ViewUtils.findView(view, R.id.tip_account);
                TextView tvAccount = ViewUtils.findView(view, R.id.info_pay_account);
                if (!TextUtils.isEmpty(dataList.get(position).get("buyerEmail") + "")
                        && dataList.get(position).get("buyerEmail") != JSONObject.NULL) {
                    String str = dataList.get(position).get("buyerEmail") + "";
                    StringBuffer sb = new StringBuffer(str);
                    if (str.matches("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
                        sb.replace(1, (sb.lastIndexOf("@") - 1), "****");
                    } else {
                        sb.replace(3, 7, "****");
                    }
                    tvAccount.setText(sb.toString());
                } else {
                    tvAccountTip.setVisibility(View.GONE);
                    tvAccount.setVisibility(View.GONE);
                }

                final RelativeLayout ll = ViewUtils.findView(view, R.id.record_detail_info);
                final ImageView iv = ViewUtils.findView(view, R.id.record_detail);
                // One listener toggles the detail block from both the arrow image and the status
                // text, switching the icon between collapse and expansion to match.
                View.OnClickListener onClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (ll.getVisibility() == View.GONE) {
                            iv.setImageResource(R.drawable.collapse);
                            ll.setVisibility(View.VISIBLE);
                        } else {
                            iv.setImageResource(R.drawable.expansion);
                            ll.setVisibility(View.GONE);
                        }
                    }
                };
                iv.setOnClickListener(onClickListener);
                tvStatus.setOnClickListener(onClickListener);

                return view;
            }

        }, null);
        refresh_record.setAdapter(recordsAdapter);
        // This 20 matches the pageSize sent by every loadRecordList call below.
        refresh_record.setPageSize(20);
        RefreshListView.OnRefreshListener refreshListener = new RefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and then points currentPageNo at page 2 for the
                // next load-more.
                currentPageNo = 1;
                loadRecordList(currentPageNo, 20, false, false);
                currentPageNo++;
            }
        };
        RefreshListView.OnLoadMoreListener loadMoreListener = new RefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Requests the page currentPageNo already points at, then advances it; the counter
                // moves as soon as the request starts, whatever its outcome.
                loadRecordList(currentPageNo, 20, false, true);
                currentPageNo++;
            }
        };
        refresh_record.setOnRefreshListener(refreshListener);
        refresh_record.setOnLoadMoreListener(loadMoreListener);
        currentPageNo = 1;
        // Only this first load passes isShowBar as true; refresh and load-more pass false.
        loadRecordList(currentPageNo, 20, true, false);
        currentPageNo++;
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                popToBack();
                break;
            default:
                break;
        }
    }

    /**
     * Posts one page request; isLoadMore decides whether the reply is appended to recordDataList
     * or replaces it.
     */
    private void loadRecordList(int pageNo, int pageSize, boolean isShowBar, final boolean isLoadMore) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("intex", "0"));
        params.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        // The username parameter carries the id taken from the stored user info.
        params.add(new BasicNameValuePair("username", CommonUtil.getUserInfo(getContext()).getId()));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(mContext, isShowBar, new MyAsyncTaskHandlerGenBase<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                try {
                    // An exception from doPost is printed and yields null, which handleResult
                    // treats like a non-OK reply.
                    result = HttpRequestUtil.doPost(Var.WALLET_DETAIL_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    JSONObject jsonObj = CommonUtil.parseToJSONObj(result.getResult());
                    if (jsonObj != null && jsonObj.optInt("status") == 0) {
                        JSONArray array = jsonObj.optJSONArray("records");
                        // Reports to the list how many records this page returned, alongside the
                        // page size of 20 set in onCreateView.
                        refresh_record.setCurrentPageSize(array.length());
                        // The first load and a refresh clear the old rows so page 1 replaces them;
                        // a load-more keeps them and appends.
                        if (!isLoadMore) {
                            recordDataList.clear();
                        }
                        recordDataList.addAll(CommonUtil.convertJSONArr2List(array));
                        recordsAdapter.notifyDataSetChanged();
                        // The empty label is shown only when no rows remain after this reply.
                        if (recordDataList == null || recordDataList.size() == 0) {
                            record_null.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // These run after every reply, whatever its status, so the refresh or load-more
                // indicator is stopped either way.
                if (refresh_record.isRefresh()) {
                    refresh_record.refreshCompleted();
                }
                if (refresh_record.isLoadMore()) {
                    refresh_record.loadMoreCompleted();
                }
            }

            @Override
            public void handleNetworkDisconnected() {
                // When the network is down no data changes, but the same indicators are stopped so
                // the list does not stay in a loading state.
                if (refresh_record.isRefresh()) {
                    refresh_record.refreshCompleted();
                }
                if (refresh_record.isLoadMore()) {
                    refresh_record.loadMoreCompleted();
                }
            }

        }).execute(params);
    }

}
