/*
 * Shows one paged, pull-to-refresh list of orders, filtered by a status taken from the tab name,
 * and handles the buttons on each row. The order type argument picks the endpoint, the bean type
 * and the backing list, and the tab name only sets the status filter. Loads start from the first
 * onCreateView, a pull, a scroll to the end, or becoming visible while flagged stale; each path
 * reaches typeGetNet, whose handler appends rows and advances index. Row actions open
 * TranslatePayActivity or, after confirmation, post a delete, cancel or refund. They then call
 * refresh, which also tells the sibling tabs through the listener to reload when next shown.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.leancloud.chatkit.utils.LCIMConstants;

import com.alibaba.fastjson.JSON;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.adapter.OrdItemAdapter;
import com.rallavo.emim.bean.OrderBean;
import com.rallavo.emim.bean.ZorderBean;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.view.MyPtrClassicFrameLayout;
import com.rallavo.emim.view.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.emim.view.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link QFYOrder_SonFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class QFYOrder_SonFragment extends Fragment {
    /**
     * ARG_TAB_NAME holds the tab name, which selects the status filter. ARG_ORDER_TYPE holds the order
     * type: "QFY" reads OrderBean rows from the order list endpoint, and any other value reads
     * ZorderBean rows from the online order endpoint.
     */
    private static final String ARG_TAB_NAME = "param1";
    private static final String ARG_ORDER_TYPE = "param2";
    private String tabName;
    /**
     * Compared with "QFY" to pick the OrderBean list and endpoint; buttonOnclik also compares it
     * with "ZXPF" to add a conversation id.
     */
    private String orderType;
    private LoadMoreRecyclerView recyclerView;
    private OrdItemAdapter adapter;
    private MyPtrClassicFrameLayout ptrFrameLayout;
    /**
     * Inflated once; later onCreateView calls return this same view, so the listeners and loaded
     * rows persist instead of being rebuilt.
     */
    private View view;
    /**
     * Number of rows currently held in the active list. A value of 0 means the next request is a
     * first page, and its result replaces the list instead of extending it.
     */
    private int index = 0;
    /**
     * Rows asked for per request; a response with fewer new rows than this marks the end of the
     * list.
     */
    private int pageSize = 10;
    /**
     * Only one of these two lists is bound to the adapter, chosen by orderType in onCreateView;
     * refresh clears both.
     */
    private ArrayList<OrderBean.DataBean> orderList = new ArrayList<>();
    private ArrayList<ZorderBean.DataBean> zOrderList = new ArrayList<>();
    /**
     * Stays null for the "全部" tab, so no status parameter is sent; the other tabs set -1, 0 or 1
     * in onCreateView.
     */
    private Integer status;
    /**
     * Set by sibling tabs through setflag to mark this list stale. setUserVisibleHint reloads when
     * it is set, and only a successful load clears it.
     */
    private boolean flag = false;
    /**
     * refresh calls this directly, so it must be set through setLisetener before any delete,
     * cancel or refund completes.
     */
    private OnrefreshListener listener;

    public QFYOrder_SonFragment() {

    }


    /**
     * Both values go into the arguments bundle so onCreate reads them back, including when the
     * framework recreates the fragment.
     */
    public static QFYOrder_SonFragment newInstance(String tabName, String ordertype) {
        QFYOrder_SonFragment fragment = new QFYOrder_SonFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TAB_NAME, tabName);
        args.putString(ARG_ORDER_TYPE, ordertype);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabName = getArguments().getString(ARG_TAB_NAME);
            orderType = getArguments().getString(ARG_ORDER_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        // Only the first call builds and wires the view and starts the first load; later calls
        // return the cached view without refreshing again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sqfy, container, false);
            recyclerView = (LoadMoreRecyclerView) view.findViewById(R.id.recyclerView);
            ptrFrameLayout = (MyPtrClassicFrameLayout) view.findViewById(R.id.swipeRefreshLayout);
            ptrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts a refresh only when the list cannot scroll further up, that is
                    // when it is at its top.
                    return !recyclerView.canScrollVertically(-1);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Re-enables load-more that an earlier short or failed page may have switched
                    // off. Resetting index makes typeGetNet request the first page and makes
                    // handleResult replace the list.
                    recyclerView.setHasLoadMore(true);
                    index=0;
                    typeGetNet(tabName);
                }
            });
            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void loadMore() {
                    // Continues from the current index, so the next page follows the rows already
                    // shown.
                    typeGetNet(tabName);
                }
            });
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            manager.setOrientation(OrientationHelper.VERTICAL);
            recyclerView.setLayoutManager(manager);
            adapter = new OrdItemAdapter(getActivity(), orderType);
            // Only the list matching orderType is given to the adapter, and handleResult fills
            // that same list.
            if ("QFY".equals(orderType)) {
                adapter.setData(orderList);
            } else {
                adapter.setzData(zOrderList);
            }
            adapter.setOnButtonListener(new OrdItemAdapter.OnButtonListener() {
                @Override
                public void onclik(View view, int position) {
                    // The tapped view id picks the action keyword for buttonOnclik; a tap on the
                    // row itself passes "all", which reaches the default branch there.
                    switch (view.getId()) {
                        case R.id.item_layout:
                            buttonOnclik("all", position);
                            break;
                        case R.id.order_refund:
                            buttonOnclik("退款", position);
                            break;
                        case R.id.order_cancel:
                            buttonOnclik("取消订单", position);
                            break;
                        case R.id.order_payment:
                            buttonOnclik("支付", position);
                            break;
                        case R.id.order_delete:
                            buttonOnclik("删除订单", position);
                            break;
                        case R.id.order_evaluate:
                            buttonOnclik("评价", position);
                            break;
                        case R.id.order_seeevaluate:
                            buttonOnclik("查看评价", position);
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // tabName must not be null, because a switch on a null String throws
            // NullPointerException. A name matching no case leaves status null and behaves like
            // the "all" tab.
            switch (tabName) {
                case "全部":
                    break;
                case "待付款":
                    status = -1;
                    break;
                case "已支付":
                    status = 0;
                    break;
                case "待评价":
                    status = 1;
                    break;
                default:
                    break;
            }
            // The refresh header stays up for at least 1000 ms, and autoRefresh runs the refresh
            // cycle, which reaches onRefreshBegin and so loads the first page.
            ptrFrameLayout.setLoadingMinTime(1000);
            ptrFrameLayout.autoRefresh(true);
            rootView = view;
        } else {
            rootView = view;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {//判断fragment是否对用户可见
            // The adapter check covers calls made before onCreateView; ptrFrameLayout is set in
            // the same block, so it exists whenever adapter does. Only a tab flagged stale by a
            // sibling reloads here, and its old rows are cleared first so they are not shown while
            // the new page loads.
            if (flag && adapter != null) {
                if ("QFY".equals(orderType)) {
                    orderList.clear();
                } else {
                    zOrderList.clear();
                }
                adapter.notifyDataSetChanged();
                ptrFrameLayout.setLoadingMinTime(1000);
                ptrFrameLayout.autoRefresh(true);
            }
        }
    }

    /**
     * Requests one page of at most pageSize rows, after the index rows already held (the server
     * counts rows from 1, so 10 rows held ask for index 11; a refresh asks for 0). The type
     * argument is not used here; the endpoint depends only on orderType.
     */
    private void typeGetNet(String type) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("index", "" + (index == 0 ? 0 : index + 1)));
        if (status != null) {
            params.add(new BasicNameValuePair("status", "" + status));
        }
        params.add(new BasicNameValuePair("pageSize", "" + pageSize));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... lists) {
                List<NameValuePair> param = lists[0];
                HttpResult result = null;
                // Any exception from the post is dropped and leaves result null, which
                // handleResult shows as the failure footer.
                try {
                    if (orderType.equals("QFY")) {
                        result = HttpRequestUtil.doPost(Var.REQUEST_ORDER_LIST_URL, param);
                    } else {
                        result = HttpRequestUtil.doPost(Var.ONLINE_ORDER_LIST_URL, param);
                    }
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null) {
                    if (result.isOK()) {
                        try {
                            // start keeps the row count from before this page so the number of new
                            // rows can be measured below.
                            int start = index;
                            if ("QFY".equals(orderType)) {
                                OrderBean orderBean = JSON.parseObject(result.getResult(), OrderBean.class);
                                // A first-page response, with index 0 as set by onRefreshBegin,
                                // replaces the rows instead of appending to them.
                                if (index == 0) {
                                    orderList.clear();
                                }
                                orderList.addAll(orderBean.getData());
                                adapter.setServerTiem(orderBean.getServerTime());
                                // index grows by the rows actually received, not by pageSize, so
                                // after a short page it still equals the number of rows held.
                                index += orderBean.getData().size();
                            } else {
                                ZorderBean zorderBean = JSON.parseObject(result.getResult(), ZorderBean.class);
                                if (index == 0) {
                                    zOrderList.clear();
                                }
                                zOrderList.addAll(zorderBean.getData());
                                adapter.setServerTiem(zorderBean.getServerTime());
                                index += zorderBean.getData().size();
                            }
                            adapter.notifyDataSetChanged();
                            ptrFrameLayout.refreshComplete();
                            // Fewer new rows than pageSize means the end of the list. Example:
                            // index 20 before, 7 rows arrive, index becomes 27, and 27 - 20 = 7 <
                            // 10, so the no-more footer shows; a full page of 10 keeps load-more
                            // enabled.
                            if (index - start < pageSize) {
                                recyclerView.showNoMoreUI();
                            } else {
                                recyclerView.showNormalUI();
                            }
                            // The stale flag is cleared only here, so if the load fails a flagged
                            // tab tries again the next time it becomes visible.
                            flag = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                            recyclerView.showNoMoreUI();
                            ptrFrameLayout.refreshComplete();
                        }
                    } else {
                        // A response that is not OK is treated as the end of the list rather than
                        // as a failure.
                        recyclerView.showNoMoreUI();
                        ptrFrameLayout.refreshComplete();
                    }
                } else {
                    // A null result, from a failed or throwing post, shows the failure footer.
                    recyclerView.showFailUI();
                    ptrFrameLayout.refreshComplete();
                }
            }

        }
        );
        task.execute(params);
    }


    /**
     * Reads the row at position from the list matching orderType and copies its fields into
     * strings, then acts on buttype. Rows of any non-"QFY" type use the type "CHAT" and also carry
     * a conversation id.
     */
    private void buttonOnclik(String buttype, final int position) {
        OrderBean.DataBean databean;
        ZorderBean.DataBean zdatabean;
        String language = "";
        String sumprice = "";
        String id = "";
        String type = "";
        // This local status shadows the Integer status field for the rest of the method; the later
        // comparisons with "-1" and "4" use the row's status.
        String status = "";
        String conversation_id = "";
        if ("QFY".equals(orderType)) {
            databean = orderList.get(position);
            language = databean.getTagLanguage();
            sumprice = databean.getMoney() + "";
            id = databean.getId();
            type = databean.getTransType();
            status = databean.getStatus() + "";
        } else {
            zdatabean = zOrderList.get(position);
            language = zdatabean.getTagLanguage();
            sumprice = zdatabean.getMoney() + "";
            id = zdatabean.getOid();
            type = "CHAT";
            status = zdatabean.getStatus() + "";
            conversation_id = zdatabean.getConversationId();
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        AlertDialog.Builder buider;
        switch (buttype) {
            case "查看评价":
                // The evaluation screen is chosen through the intent type; non-"QFY" orders also
                // pass the id as "oid".
                if ("QFY".equals(orderType)) {
                    intent.setType("evaluate");
                } else {
                    intent.setType("zevaluate");
                    bundle.putString("oid", id);
                }
                bundle.putString("id", id);
                intent.setClass(getActivity(), TranslatePayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "删除订单":
                buider = new AlertDialog.Builder(getActivity());
                buider.setMessage(R.string.order_deleted_logs);
                buider.setNegativeButton(R.string.voice_record_cancel, null);
                // id is reassigned above, so the anonymous listener cannot capture it; this final
                // copy can.
                final String s = id;
                // Confirming sends the delete request, and the negative button has no listener, so
                // it only closes the dialog.
                buider.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        order_deleteNet(position, buttype, s);
                    }
                });
                buider.show();
                break;
            case "取消订单":
                AlertDialog.Builder buiderc = new AlertDialog.Builder(getActivity());
                buiderc.setMessage(R.string.order_isclearord);
                buiderc.setNegativeButton(R.string.voice_record_cancel, null);
                final String sc = id;
                // Cancelling posts to the same endpoint as deleting; order_deleteNet uses buttype
                // only to choose the success message.
                buiderc.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        order_deleteNet(position, buttype, sc);
                    }
                });
                buiderc.show();
                break;
            case "退款":
                AlertDialog.Builder buiderr = new AlertDialog.Builder(getActivity());
                buiderr.setMessage(R.string.order_refund_money_tips_content);
                buiderr.setNegativeButton(R.string.voice_record_cancel, null);
                final String sr = id;
                buiderr.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        order_refundNet(position, sr);
                    }
                });
                buiderr.show();
                break;
            case "评价":
                if ("QFY".equals(orderType)) {
                    intent.setType("evaluate");
                } else {
                    intent.setType("zevaluate");
                    bundle.putString("oid", id);
                }
                bundle.putString("id", id);
                intent.setClass(getActivity(), TranslatePayActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "支付":
                // Only "ZXPF" orders add their conversation id to the payment bundle.
                if ("ZXPF".equals(orderType)) {
                    bundle.putString(LCIMConstants.CONVERSATION_ID, conversation_id);
                }
                bundle.putString("language", language);
                bundle.putString("sumprice", sumprice);
                bundle.putString("id", id);
                bundle.putString("type", type);
                intent.setClass(getActivity(), TranslatePayActivity.class);
                intent.putExtras(bundle);
                intent.setType("ZHIFU");
                startActivity(intent);

                break;
            // Reached by a tap on the row ("all") and by any keyword without a case. It opens
            // order details with oid and status. "ZXPF" orders instead go to the payment screen
            // when status is "-1" and to the conversation screen otherwise.
            default:
                bundle.putString("oid", id);
                bundle.putString("status", status);
                intent.setClass(getActivity(), TranslatePayActivity.class);
                intent.setType("Orderdetails");
                if (orderType.equals("ZXPF")) {
                    bundle.putString(LCIMConstants.CONVERSATION_ID, conversation_id);
                    bundle.putString("language", language);
                    bundle.putString("sumprice", sumprice);
                    bundle.putString("id", id);
                    bundle.putString("type", type);
                    bundle.putString("state", status);
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), TranslatePayActivity.class);
                    if (status.equals("-1")) {
                        intent.setType("ZHIFU");
                    } else {
                        intent.setType("LCIMConversationFragment");
                    }
                }
                intent.putExtras(bundle);
                // A row with status "4" only shows the already-refunded dialog and opens nothing.
                if ("4".equals(status)) {
                    AlertDialog.Builder buiderall = new AlertDialog.Builder(getActivity());
                    buiderall.setMessage(getString(R.string.order_refunded));
                    buiderall.setNegativeButton(R.string.button_ok, null);
                    buiderall.show();
                } else {
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Posts the refund request for the order id. On success it shows a confirmation dialog and
     * reloads through refresh; a response that is not OK shows a failure toast.
     */
    private void order_refundNet(final int position, String id) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderId", id));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... lists) {
                List<NameValuePair> param = lists[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.ORDER_NO_RESULT_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // The response can arrive after the fragment has left its activity; with no
                // activity no dialog can be built, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null result from a failed post shows nothing at all.
                if (result != null) {
                    if (result.isOK()) {
                        AlertDialog.Builder buiderall = new AlertDialog.Builder(getActivity());
                        buiderall.setMessage(getString(R.string.order_refund_money_success_tips_content));
                        buiderall.setNegativeButton(R.string.button_ok, null);
                        buiderall.show();
                        refresh();
                    } else {
                        CommonUtil.showToast(CAppliction.get(), getActivity().getString(R.string.order_refund_money_fail));
                    }
                }
            }

        }
        );
        task.execute(params);
    }

    /**
     * Posts orderId to the delete endpoint for both the delete and the cancel action; buttontype
     * only picks which success dialog appears.
     */
    private void order_deleteNet(final int position, final String buttontype, String id) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderId", id));
        MyAsyncTaskGen<List<NameValuePair>, HttpResult> task = new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getActivity(), false, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... lists) {
                List<NameValuePair> param = lists[0];
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.DELETEORDER_URL, param);
                } catch (Exception e) {
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (getActivity() == null) {
                    return;
                }
                if (result != null) {
                    if (result.isOK()) {
                        if (buttontype.equals("取消订单")) {
                            AlertDialog.Builder buiderall = new AlertDialog.Builder(getActivity());
                            buiderall.setMessage(getString(R.string.order_cleer));
                            buiderall.setNegativeButton(R.string.button_ok, null);
                            buiderall.show();
                        } else {
                            AlertDialog.Builder buiderall = new AlertDialog.Builder(getActivity());
                            buiderall.setMessage(getString(R.string.order_delete));
                            buiderall.setNegativeButton(R.string.button_ok, null);
                            buiderall.show();
                        }
                        // Reloads this list and flags the sibling tabs stale, since the changed
                        // order may also appear in their lists.
                        refresh();
                    } else {
                        CommonUtil.showToast(CAppliction.get(), getActivity().getString(R.string.order_refund_money_fail));
                    }
                }
            }

        }
        );
        task.execute(params);
    }
    /**
     * Called by sibling tabs through their listeners; the reload itself happens in
     * setUserVisibleHint when this tab next becomes visible.
     */
    public void setflag(){
        flag=true;
    }


    /**
     * Notifies the parent first so the other tabs are flagged. It then clears both lists and
     * starts a pull refresh, which reloads from index 0 through onRefreshBegin.
     */
    private void refresh() {
        listener.onrefresh();
        orderList.clear();
        zOrderList.clear();
        adapter.notifyDataSetChanged();
        ptrFrameLayout.setLoadingMinTime(1000);
        ptrFrameLayout.autoRefresh(true);
    }

    /**
     * Implemented by the parent fragment for each tab; it flags the other tabs after this tab
     * changes an order.
     */
    interface OnrefreshListener {
        void onrefresh();
    }

    public void setLisetener(OnrefreshListener listener) {
        this.listener = listener;
    }
}
