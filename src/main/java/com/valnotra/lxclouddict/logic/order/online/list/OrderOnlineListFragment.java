/*
 * Shows one tab of online orders as a list with pull-to-refresh and load-more. The tab is chosen
 * by a translate type and an order status taken from the fragment arguments. Each load asks the
 * presenter for 10 orders from the current offset, and the result comes back through the View2
 * callbacks. There, the refreshing flag decides whether the page replaces orderList or is added to
 * it. Row buttons confirm with a dialog, show a loading state and call the presenter, and the
 * results update the adapter. Changes that matter to other tabs are posted as an OrderRefreshEvent
 * on EventBus, and attached lists of the same translate type reload when they get one.
 */
package com.valnotra.lxclouddict.logic.order.online.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.leancloud.chatkit.activity.LCIMConversationActivity;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.rallavo.common.widget.AlertDialogBuilder.OnCancelListener;
import com.rallavo.common.widget.AlertDialogBuilder.OnConfirmListener;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.bean.OnlineOrderListItem;
import com.valnotra.lxclouddict.bean.OrderDetailItem;
import com.valnotra.lxclouddict.bean.OrderRefreshEvent;
import com.valnotra.lxclouddict.logic.order.online.detail.OnlineOrderDetailActivity;
import com.valnotra.lxclouddict.logic.payment.PaymentActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderOnlineListFragment extends MVPBaseFragment
        implements OrderOnlineListContract.View2 {
    @BindView(R.id.recyclerView)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrClassicFrameLayout refreshLayout;
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView, where unbinding sets
     * recyclerView and refreshLayout back to null.
     */
    Unbinder unbinder;
    /**
     * Tracked from the flag passed to setUserVisibleHint(), so onLoadNull only runs the super
     * handling for the list the user is looking at.
     */
    protected boolean userVisible;
    /**
     * Read from the arguments in onCreate. translateType is only logged and used to match or tag
     * OrderRefreshEvents; it is never sent with a load.
     */
    private String translateType;
    /**
     * Selects the tab ("" All, "-1" NotPaid, "0" Paid, "1" NotRate) and is sent as the status
     * filter with every load.
     */
    private String orderStatus;
    /**
     * Start position sent with each load as a string. It is reset to "0" for every refresh and
     * computed from the loaded row count for load-more.
     */
    private String offset = "0";
    private List<OnlineOrderListItem> orderList;
    private OrderListAdapter adapter;
    /**
     * True when the next result should replace orderList and close the pull header; false when it
     * should be appended. It starts true, so the first load replaces the empty list.
     */
    private boolean refreshing = true;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The bundle keys must match the ones read back in onCreate(). orderStatus "" is the All list.
     */
    public static OrderOnlineListFragment newInstance(String translateType, String orderStatus) {
        OrderOnlineListFragment fragment = new OrderOnlineListFragment();
        Bundle arg = new Bundle();
        arg.putString("TRANSLATE_TYPE", translateType);
        arg.putString("ORDER_STATUS", orderStatus);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so onEventMainThread receives events for as long
        // as the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null. getPageName switches on orderStatus, and a
        // switch on a null String throws NullPointerException, so instances come from newInstance.
        if (getArguments() != null) {
            translateType = getArguments().getString("TRANSLATE_TYPE");
            orderStatus = getArguments().getString("ORDER_STATUS");
        }
    }

    /**
     * Every presenter call in this class casts to OrderOnlineListPresenter. An override of this
     * method must keep returning that type, or those casts throw ClassCastException.
     */
    protected OrderOnlineListPresenter newPresenter() {
        return new OrderOnlineListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_order_online_list, container, false);
        // Views must be bound before initView, which configures them and starts the first load.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    protected String getPageName() {
        String name = "";
        // For example "-1" gives "OrderOnlineListNotPaidFragment". A status outside the four cases
        // leaves name empty, which gives just "OrderOnlineListFragment".
        switch (orderStatus) {
            case "": { // 全部
                name = "All";
                break;
            }
            case "-1": { // 未支付
                name = "NotPaid";
                break;
            }
            case "0": { // 已支付
                name = "Paid";
                break;
            }
            case "1": { // 未点评
                name = "NotRate";
                break;
            }
        }
        name = "OrderOnlineList" + name + "Fragment";

        return name;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 comes from the pay button and 102 from the conversation screen. Only RESULT_OK
        // reloads this list from the first page and notifies the sibling lists.
        switch (requestCode) {
            case 101: {
                if (resultCode == Activity.RESULT_OK) {
                    refreshing = true;
                    offset = "0";
                    loadOrders();
                    postOrderChanged();
                }
                break;
            }
            case 102: {
                if (resultCode == Activity.RESULT_OK) {
                    refreshing = true;
                    offset = "0";
                    loadOrders();
                    postOrderChanged();
                }
                break;
            }
        }
    }

    @Override
    public void onOrderListResult(boolean success, String message, List<OnlineOrderListItem> list) {
        // On a refresh the returned list itself becomes orderList and is given to the adapter.
        // After that, the fragment and the adapter share one list object, so appends here and
        // removals in the adapter both change it.
        if (success) {
            if (refreshing) {
                refreshLayout.refreshComplete();
                orderList = list;
            } else {
                // Appends the next page in place. Because orderList is also the adapter's list,
                // setItems below mostly re-notifies.
                orderList.addAll(list);
            }
            adapter.setItems(orderList);
            if (list.size() > 0) {
                recyclerView.finishLoadMore();
            } else {
                recyclerView.finishLoadMore();
            }
        } else {
            // A failed result marks the load-more footer as failed and leaves orderList unchanged.
            recyclerView.loadMoreFailed();
        }
    }

    @Override
    public void onLoadNull() {
        if (userVisible) {
            Logger.debug("OrderOnlineListFragment", "onLoadNull: " + translateType + ":" + orderStatus);
            super.onLoadNull();
        }
        // Whether or not the tab is visible, both the pull header and the load-more footer are
        // reset, so neither keeps spinning.
        refreshLayout.refreshComplete();
        recyclerView.loadMoreFailed();
    }

    /**
     * Each action result first clears the loading state that was set with View.VISIBLE before the request,
     * whether the request succeeded or failed.
     */
    @Override
    public void onDeleteResult(boolean success, int position, String message) {
        ((OrderOnlineListPresenter) presenter).setLoadingState(View.GONE, null);
        if (success) {
            // removeItem drops the row and posts an OrderRefreshEvent, so the other tabs of this
            // translate type reload.
            adapter.removeItem(position);
        } else {
            ToastUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onRefundResult(boolean success, int position, String message) {
        ((OrderOnlineListPresenter) presenter).setLoadingState(View.GONE, null);
        if (success) {
            // onRefundSuccess sets the row's status to "4" and then removes or redraws it,
            // depending on the tab. It also notifies the sibling tabs.
            adapter.onRefundSuccess(position);
            new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.order_action_refund_success_tips))
                    .setPositiveButton(getString(R.string.common_ok), (OnConfirmListener) null)
                    .show(getContext(), true);
        } else {
            // The server message is only logged; the dialog below always shows the fixed
            // refund-failed text.
            Logger.debug("OrderOnlineListFragment", "onRefundOnlineOrderResult: " + message);
            new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.order_action_refund_fail_tips))
                    .setPositiveButton(getString(R.string.common_ok), (OnConfirmListener) null)
                    .show(getContext(), true);
        }
    }

    @Override
    public void onOrderDetailResult(int position, boolean success, String message, OrderDetailItem item) {
        ((OrderOnlineListPresenter) presenter).setLoadingState(View.GONE, null);
        // Only a successful load opens the detail screen with the loaded item. On failure the
        // loading state is cleared and nothing else happens.
        if (success) {
            Intent intent = new Intent(getContext(), OnlineOrderDetailActivity.class);
            intent.putExtra("item", item);
            startActivity(intent);
        }
    }

    public void onEventMainThread(OrderRefreshEvent event) {
        // The status check skips the list that posted the event. For example, paying on the
        // NotPaid tab posts "-1", so the All, Paid and NotRate tabs of the same translate type
        // reload, while NotPaid, which already reloaded itself, does not.
        if (event.getTranslateType().equals(translateType) && !event.getOrderStatus().equals(orderStatus)) {
            // Restarts from the first page, and the result replaces the list.
            refreshing = true;
            offset = "0";
            loadOrders();
        }
    }

    /**
     * Sets up pull-to-refresh, builds the adapter over a new empty orderList and wires load-more,
     * then starts the first load.
     */
    private void initView() {
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start a refresh only when the list cannot scroll further up, that is,
                // when it is at its top.
                return !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Every pull restarts at offset "0" with refreshing set. The result then replaces
                // the list, and onOrderListResult closes the header.
                refreshing = true;
                offset = "0";
                loadOrders();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(orderList);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasLoadMore(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends, so the current rows are kept. With 10 rows loaded the request uses
                // offset "11"; with none it uses "0". The count reflects rows removed locally,
                // because orderList is the adapter's list.
                refreshing = false;
                if (orderList.size() > 0) {
                    offset = String.valueOf(orderList.size() + 1);
                } else {
                    offset = "0";
                }
                loadOrders();
                recyclerView.showLoadingMore();
            }
        });

        // 自动刷新
        if (TextUtils.isEmpty(orderStatus)) {
            // Only the All tab (empty or null status) starts through autoRefresh, posted 100 ms
            // later on the layout, which shows the header and starts the handler's refresh. The
            // other tabs load at once with offset "0" and refreshing true, without the header.
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            }, 100);
        } else {
            loadOrders();
        }
    }

    /**
     * Tags the event with this tab's type and status, so each registered list, this one included,
     * can tell in onEventMainThread whether the event came from its own tab.
     */
    private void postOrderChanged() {
        OrderRefreshEvent event = new OrderRefreshEvent();
        event.setTranslateType(translateType);
        event.setOrderStatus(orderStatus);
        EventBus.getDefault().post(event);
    }

    /**
     * Requests a page of 10 from offset for this tab's status. This fragment handles the results
     * in onOrderListResult.
     */
    private void loadOrders() {
        ((OrderOnlineListPresenter) presenter).loadOrderList(offset, orderStatus, "10");
    }

    //inner class
    private class OrderListAdapter extends RecyclerView.Adapter {
        /**
         * Normally the same list object as the fragment's orderList, because both the constructor
         * and setItems receive it.
         */
        private List<OnlineOrderListItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder only ever creates OrderViewHolder instances, so this cast holds.
            bindItem((OrderViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        OrderListAdapter(List<OnlineOrderListItem> items) {
            this.items = items;
        }

        void setItems(List<OnlineOrderListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * On the Paid tab ("0") a refunded order no longer belongs, so the row is removed; on the
         * other tabs it is redrawn with status "4". With 5 rows, removing position 2 leaves 4 and
         * rebinds positions 2 and 3, so their listeners pick up their new indexes.
         */
        void onRefundSuccess(int position) {
            items.get(position).setStatus("4"); //已退款
            // 已支付状态，去除item
            if (orderStatus.equals("0")) {
                items.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, items.size() - position);
            }
            // 全部状态，刷新
            else {
                notifyItemChanged(position);
            }
            postOrderChanged();
        }

        /**
         * Same removal as the Paid case in onRefundSuccess. The rows after position are rebound
         * because each listener holds the position it was bound with.
         */
        void removeItem(int position) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size() - position);
            postOrderChanged();
        }

        public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new OrderViewHolder(LayoutInflater.from(OrderOnlineListFragment.this.getContext())
                    .inflate(R.layout.item_order_online, parent, false));
        }

        public void bindItem(OrderViewHolder holder, final int position) {
            // The listeners below capture position and orderItem at bind time. A row must
            // therefore be rebound after the list shifts, or its actions target the old index.
            final OnlineOrderListItem orderItem = items.get(position);
            holder.orderIdView.setText(orderItem.getOrderId());
            String statusString = ToastUtils.getOrderStatusText(OrderOnlineListFragment.this.getContext(), orderItem.getStatus());
            holder.orderStatusView.setText(statusString);
            holder.orderTimeView.setText(ToastUtils.formatDate(orderItem.getOrderTime()));
            holder.durationView.setText(orderItem.getDuration() + OrderOnlineListFragment.this.getString(R.string.common_minute));

            String evaluateStatus = orderItem.getEvaluateStatus();
            // Holders are recycled, so every action button is hidden first; the status checks at
            // the end show only the ones that apply.
            holder.refundButton.setVisibility(View.GONE);
            holder.cancelButton.setVisibility(View.GONE);
            holder.payButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.evaluateButton.setVisibility(View.GONE);
            holder.checkEvaluateButton.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refunded ("4") and unpaid ("-1") rows only show a tip. Any other status
                    // opens the chat for the order.
                    if (orderItem.getStatus().equals("4")) {
                        new AlertDialogBuilder().setTitle(OrderOnlineListFragment.this.getString(R.string.common_tips))
                                .setMessage(OrderOnlineListFragment.this.getString(R.string.order_action_online_refund_click_tips))
                                .setPositiveButton(OrderOnlineListFragment.this.getString(R.string.common_ok), (OnConfirmListener) null)
                                .show(OrderOnlineListFragment.this.getContext(), true);
                    } else if (orderItem.getStatus().equals("-1")) {
                        new AlertDialogBuilder().setTitle(OrderOnlineListFragment.this.getString(R.string.common_tips))
                                .setMessage(OrderOnlineListFragment.this.getString(R.string.order_action_online_unpaid_click_tips))
                                .setPositiveButton(OrderOnlineListFragment.this.getString(R.string.common_ok), (OnConfirmListener) null)
                                .show(OrderOnlineListFragment.this.getContext(), true);
                    } else { // 转入IM页面
                        Intent intent = new Intent(OrderOnlineListFragment.this.getActivity(), LCIMConversationActivity.class);
                        intent.putExtra("orderId", orderItem.getOrderId());
                        intent.putExtra(cn.leancloud.chatkit.utils.LCIMConstants.CONVERSATION_ID, orderItem.getChatId());
                        // Request code 102 is handled in onActivityResult.
                        OrderOnlineListFragment.this.startActivityForResult(intent, 102);
                    }
                }
            });

            holder.refundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder().setTitle(OrderOnlineListFragment.this.getString(R.string.common_tips))
                            .setMessage(OrderOnlineListFragment.this.getString(R.string.order_action_refund_tips))
                            .setPositiveButton(OrderOnlineListFragment.this.getString(R.string.common_confirm), new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ((OrderOnlineListPresenter) presenter).setLoadingState(View.VISIBLE, OrderOnlineListFragment.this.getString(R.string.common_refunding));
                                    ((OrderOnlineListPresenter) presenter).refundOrder(orderItem.getOrderId(), position);
                                }
                            })
                            .show(OrderOnlineListFragment.this.getContext(), false);
                }
            });

            // Cancel uses the same deleteOrder call as delete, so its result also arrives in
            // onDeleteResult and removes the row.
            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder().setTitle(OrderOnlineListFragment.this.getString(R.string.common_tips))
                            .setMessage(OrderOnlineListFragment.this.getString(R.string.order_action_cancel_tips))
                            .setPositiveButton(OrderOnlineListFragment.this.getString(R.string.common_confirm), new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ((OrderOnlineListPresenter) presenter).setLoadingState(View.VISIBLE, OrderOnlineListFragment.this.getString(R.string.common_canceling));
                                    ((OrderOnlineListPresenter) presenter).deleteOrder(orderItem.getOrderId(), position);
                                }
                            })
                            .show(OrderOnlineListFragment.this.getContext(), false);
                }
            });

            // Sends type, order id and price to the payment screen. A RESULT_OK back reloads this
            // list from the start and notifies the sibling tabs.
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderOnlineListFragment.this.getContext(), PaymentActivity.class);
                    intent.putExtra("type", orderItem.getType());
                    intent.putExtra("orderId", orderItem.getOrderId());
                    intent.putExtra("price", orderItem.getPrice());
                    // Request code 101 is handled in onActivityResult.
                    OrderOnlineListFragment.this.startActivityForResult(intent, 101);
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder().setTitle(OrderOnlineListFragment.this.getString(R.string.common_tips))
                            .setMessage(OrderOnlineListFragment.this.getString(R.string.order_action_deleted_tips))
                            .setPositiveButton(OrderOnlineListFragment.this.getString(R.string.common_confirm), new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    ((OrderOnlineListPresenter) presenter).setLoadingState(View.VISIBLE, OrderOnlineListFragment.this.getString(R.string.common_deleting));
                                    ((OrderOnlineListPresenter) presenter).deleteOrder(orderItem.getOrderId(), position);
                                }
                            })
                            .setNegativeButton(OrderOnlineListFragment.this.getString(R.string.common_cancel), (OnCancelListener) null)
                            .show(OrderOnlineListFragment.this.getContext(), false);
                }
            });

            // Both evaluate buttons load the order detail by id; onOrderDetailResult then opens
            // the detail screen with it.
            holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OrderOnlineListPresenter) presenter).setLoadingState(View.VISIBLE, OrderOnlineListFragment.this.getString(R.string.common_loading));
                    ((OrderOnlineListPresenter) presenter).loadOrderDetail(orderItem.getOrderId(), position);
                }
            });

            holder.checkEvaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((OrderOnlineListPresenter) presenter).setLoadingState(View.VISIBLE, OrderOnlineListFragment.this.getString(R.string.common_loading));
                    ((OrderOnlineListPresenter) presenter).loadOrderDetail(orderItem.getOrderId(), position);
                }
            });

            // Buttons by status: "-1" shows cancel and pay; "0" shows refund; "1" shows none; "2"
            // shows delete plus evaluate when evaluateStatus is "0", or view-evaluation otherwise;
            // "4" shows delete. Any other status leaves every button hidden.
            if (orderItem.getStatus().equals("-1")) {
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.payButton.setVisibility(View.VISIBLE);
            } else if (orderItem.getStatus().equals("0")) {
                holder.refundButton.setVisibility(View.VISIBLE);

                // Each time is formatted to text and converted back to milliseconds as a string
                // before it is parsed. A value that does not parse as a long throws
                // NumberFormatException.
                long orderFinishDate = Long.parseLong(ToastUtils.dateToMillis(ToastUtils.formatDate(orderItem.getFinishTime())));
                long orderStartDate = Long.parseLong(ToastUtils.dateToMillis(ToastUtils.formatDate(orderItem.getOrderTime())));
                // Dividing by 60000 gives whole minutes. A finish 90 minutes after the order time
                // gives 90 > 60 and enables refund; 60 minutes or fewer disables it. Both branches
                // set the state, so a recycled row never keeps an old value.
                if ((orderFinishDate - orderStartDate) / (1000 * 60) > Long.parseLong("60")) {
                    holder.refundButton.setEnabled(true);
                } else {
                    holder.refundButton.setEnabled(false);
                }
            } else if (orderItem.getStatus().equals("1")) {

            } else if (orderItem.getStatus().equals("2")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                if (evaluateStatus.equals("0")) {
                    holder.evaluateButton.setVisibility(View.VISIBLE);
                } else {
                    holder.checkEvaluateButton.setVisibility(View.VISIBLE);
                }
            } else if (orderItem.getStatus().equals("4")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current list, which setItems may have replaced.
            return items.size();
        }

        /**
         * Looks up each view once per inflated row, so bindItem only sets text, visibility and
         * listeners.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView orderIdView;
            TextView orderStatusView;
            TextView orderTimeView;
            TextView durationView;
            TextView refundButton;
            TextView cancelButton;
            TextView payButton;
            TextView deleteButton;
            TextView evaluateButton;
            TextView checkEvaluateButton;

            OrderViewHolder(View itemView) {
                super(itemView);
                orderIdView = (TextView) ViewFinder.find(itemView, R.id.txt_order_id);
                orderStatusView = (TextView) ViewFinder.find(itemView, R.id.txt_order_status);
                orderTimeView = (TextView) ViewFinder.find(itemView, R.id.txt_order_time);
                durationView = (TextView) ViewFinder.find(itemView, R.id.txt_order_duration);
                refundButton = (TextView) ViewFinder.find(itemView, R.id.txt_order_refund);
                cancelButton = (TextView) ViewFinder.find(itemView, R.id.txt_order_cancel);
                payButton = (TextView) ViewFinder.find(itemView, R.id.txt_order_pay);
                deleteButton = (TextView) ViewFinder.find(itemView, R.id.txt_order_delete);
                evaluateButton = (TextView) ViewFinder.find(itemView, R.id.txt_order_evaluate);
                checkEvaluateButton = (TextView) ViewFinder.find(itemView, R.id.txt_order_check_evaluate);
            }
        }
    }
}
