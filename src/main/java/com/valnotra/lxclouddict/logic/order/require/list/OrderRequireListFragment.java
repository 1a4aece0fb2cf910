/*
 * Shows a paged list of orders filtered by a translation type and an order status. It supports
 * pull-to-refresh and load-more, and each row shows action buttons chosen from that order's
 * status. Pages come from the presenter's loadOrders into showOrderList, which replaces or appends
 * depending on isRefresh. Pay, cancel, delete and refund go through dialogs or screens to the
 * presenter, and its results return through the on...Result callbacks. After a change, an
 * OrderRefreshEvent is posted on EventBus so other instances with the same translation type but a
 * different status reload from the start.
 */
package com.valnotra.lxclouddict.logic.order.require.list;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallavo.common.image.ImageLoaderOptions;
import com.rallavo.common.image.ImageManager;
import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.bean.OrderRefreshEvent;
import com.valnotra.lxclouddict.bean.RequireOrderListItem;
import com.valnotra.lxclouddict.logic.order.require.detail.RequireOrderDetailActivity;
import com.valnotra.lxclouddict.logic.order.require.mine.RequireOrderMineActivity;
import com.valnotra.lxclouddict.logic.payment.PaymentActivity;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.widget.CTextView;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderRequireListFragment extends MVPBaseFragment<RequireOrderListContract.View, RequireOrderListPresenter> implements RequireOrderListContract.View {

    /**
     * Set from setUserVisibleHint. onLoadNull uses it so that only the visible list runs the base
     * class's empty-result handling.
     */
    protected boolean isVisibleToUser;
    @BindView(R.id.recyclerView)
    LoadMoreRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    PtrClassicFrameLayout refreshLayout;

    /**
     * Created in initRefreshLayout, so it is null until onCreateView has run.
     */
    private RequireOrderAdapter adapter;
    /**
     * Shares one list object with the adapter. Both start from the same ArrayList, and
     * showOrderList passes each replacement list to the adapter, so removals made by the adapter
     * also shrink this list and change the next load-more offset.
     */
    private List<RequireOrderListItem> orderList;
    private String translateType;
    private String orderStatus;
    /**
     * Paging offset sent to the presenter as a string; "0" starts from the beginning.
     */
    private String pageOffset = "0";
    /**
     * True when the next showOrderList result should replace the list, false when it should be
     * appended. Pull-to-refresh, payment results and refresh events set it true; load-more sets it
     * false.
     */
    private boolean isRefresh = true;
    Unbinder unbinder;

    @Override
    protected RequireOrderListPresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply a different presenter by overriding
        // that method.
        return newPresenter();
    }

    public static OrderRequireListFragment newInstance(String translateType, String orderStatus) {
        OrderRequireListFragment instance = new OrderRequireListFragment();
        // These keys must match the ones read in onCreate. The framework restores fragment
        // arguments when it recreates the fragment.
        Bundle bundle = new Bundle();
        bundle.putString("TRANSLATE_TYPE", translateType);
        bundle.putString("ORDER_STATUS", orderStatus);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This registration must stay paired with the unregister in onDetach(), so the fragment stops
        // receiving events once onDetach() has run.
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault()
                .unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the first load started in initRefreshLayout already sees
        // both filters.
        if (getArguments() != null) {
            translateType = getArguments().getString("TRANSLATE_TYPE");
            orderStatus = getArguments().getString("ORDER_STATUS");
        }
    }

    protected RequireOrderListPresenter newPresenter() {
        return new RequireOrderListPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_require_list, parent, false);
        // Binding must come before initRefreshLayout, which uses both bound views. The returned
        // Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        initRefreshLayout();

        return view;
    }

    @Override
    protected String getPageName() {
        String type = "";
        // Maps the status filter to a label. For example, "-1" gives
        // "OrderRequireListNotPaidFragment", and any unlisted status gives
        // "OrderRequireListFragment".
        switch (orderStatus) {
            case "":
                type = "All";
                break;
            case "-1":
                type = "NotPaid";
                break;
            case "0":
                type = "Paid";
                break;
            case "1":
                type = "NotRate";
                break;
            default:
                break;
        }
        return "OrderRequireList" + type + "Fragment";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the two bound view fields through the generated binding. A second call on the same
        // binding throws, so it must run once per onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the request code used when the pay button opens PaymentActivity.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful payment this list reloads from offset 0. The posted event
                    // makes other instances with the same translation type but a different status
                    // reload as well.
                    isRefresh = true;
                    pageOffset = "0";
                    loadData();
                    postRefreshEvent();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showOrderList(boolean available, String message, List<RequireOrderListItem> items) {
        if (available) {
            // A refresh replaces the list and closes the pull header. A load-more appends to the
            // list already shared with the adapter.
            if (isRefresh) {
                refreshLayout.refreshComplete();

                orderList = items;
            } else {
                orderList.addAll(items);
            }
            // Handing the list back matters after a refresh, when orderList is a new object the
            // adapter does not hold yet.
            adapter.updateItems(orderList);
            if (items.size() > 0) {
                recyclerView.finishLoadMore();
            } else {
                recyclerView.finishLoadMore();
            }
        } else {
            // A failed response only marks load-more as failed; the pull header is not closed
            // here.
            recyclerView.loadMoreFailed();
        }
    }

    @Override
    public void onLoadNull() {
        // Only the list the user sees runs the base class's null handling. The refresh header and
        // load-more footer are reset in either case.
        if (isVisibleToUser) {
            Logger.debug("OrderRequireList", "onLoadNull: " + translateType + ":" + orderStatus);
            super.onLoadNull();
        }
        refreshLayout.refreshComplete();
        recyclerView.loadMoreFailed();
    }

    @Override
    public void onDeleteResult(boolean available, int position, String message) {
        // Hides the loading indicator shown when the delete confirmation was accepted.
        presenter.setLoadingVisibility(View.GONE, null);
        if (available) {
            // The position is the one captured when the row was last bound.
            adapter.removeItem(position);
        } else {
            ToastUtils.showToast(getContext(), message);
        }
    }

    @Override
    public void onCancelResult(boolean available, int position, String method, String message) {
        if (available) {
            // Only redraws the row; the item's data is left unchanged.
            adapter.refreshItem(position);
        }
    }

    @Override
    public void onRefundResult(boolean available, int position, String message) {
        presenter.setLoadingVisibility(View.GONE, null);
        if (available) {
            // Updates the local item instead of reloading the page, then shows a tip dialog.
            adapter.markRefunding(position);
            new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.order_action_refund_success_tips))
                    .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnConfirmListener) null)
                    .show(getContext(), true);
        } else {
            Logger.debug("OrderRequireList", "onRefundRequireOrderResult: " + message);
            ToastUtils.showToast(getContext(), getString(R.string.order_action_refund_fail_tips));
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for each posted
     * OrderRefreshEvent. This fragment receives them only between onAttach and onDetach.
     */
    public void onEventMainThread(OrderRefreshEvent orderEvent) {
        // Reacts only to events from lists with the same translation type but another status. The
        // sender puts its own status in the event, so it never reloads because of its own post.
        // For example, a post from the "-1" list makes the "" list of the same type reload.
        if (orderEvent.getTranslateType().equals(translateType) && !orderEvent.getOrderStatus().equals(orderStatus)) {
            isRefresh = true;
            pageOffset = "0";
            loadData();
        }
    }

    private void postRefreshEvent() {
        // Carries this list's own filters so that receivers can tell which list sent it.
        OrderRefreshEvent event = new OrderRefreshEvent();
        event.setTranslateType(translateType);
        event.setOrderStatus(orderStatus);
        EventBus.getDefault()
                .post(event);
    }

    private void initRefreshLayout() {
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // canScrollVertically(-1) is false only at the top of the list, so a pull starts a
                // refresh only from there.
                return !recyclerView.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // onRefreshBegin also runs for autoRefresh, which is how the list with an empty
                // status makes its first load.
                isRefresh = true;
                pageOffset = "0";

                loadData();
            }
        });

        // recyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        orderList = new ArrayList<>();
        // Gives the adapter the same ArrayList stored in orderList, which starts the shared-list
        // rule.
        adapter = new OrderRequireListFragment.RequireOrderAdapter(orderList);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasLoadMore(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The offset comes from the loaded count. With 10 items loaded the next request
                // sends "11"; with none it restarts at "0".
                isRefresh = false;
                if (orderList.size() > 0) {
                    pageOffset = String.valueOf(orderList.size() + 1);
                } else {
                    pageOffset = "0";
                }
                loadData();
                // The footer's loading state is shown after the request is issued; showOrderList
                // or onLoadNull ends it.
                recyclerView.showLoadingMore();
            }
        });

        // An empty status starts an animated auto refresh, posted through the layout's message
        // queue 100 ms later. Every other status loads directly, without the pull header.
        if (TextUtils.isEmpty(orderStatus)) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            }, 100);
        } else {
            loadData();
        }
    }

    private void loadData() {
        // The page size is fixed at "10". Only the status and offset are sent, not the translation
        // type.
        presenter.loadOrders(pageOffset, orderStatus, "10");
    }

    /**
     * A non-static inner class, so it reads the fragment's orderStatus, presenter and
     * postRefreshEvent directly.
     */
    private class RequireOrderAdapter extends RecyclerView.Adapter {
        private List<RequireOrderListItem> items;

        RequireOrderAdapter(List<RequireOrderListItem> items) {
            this.items = items;
        }

        /**
         * Redraws everything. Callers pass orderList, so this adapter keeps sharing that list.
         */
        void updateItems(List<RequireOrderListItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        void refreshItem(int changedPosition) {
            notifyItemChanged(changedPosition);
        }

        /**
         * Sets the status to "4". On a list filtered to "0" the item no longer matches, so it is
         * removed. Otherwise only its row is redrawn.
         */
        void markRefunding(int changedPosition) {
            items.get(changedPosition).setStatus("4");
            if (orderStatus.equals("0")) {
                items.remove(changedPosition);
                notifyItemRemoved(changedPosition);
                // Rebinds the rows after the removed one so that their captured positions update.
                // For example, removing position 2 of 6 leaves 5 items and rebinds 3 rows starting
                // at 2.
                notifyItemRangeChanged(changedPosition, items.size() - changedPosition);
            } else {
                notifyItemChanged(changedPosition);
            }

            // Lets lists with the same translation type and another status reload to pick up the
            // change.
            postRefreshEvent();
        }

        void removeItem(int changedPosition) {
            // Removes and rebinds the same way as markRefunding, with no check on the status
            // filter.
            items.remove(changedPosition);
            notifyItemRemoved(changedPosition);
            notifyItemRangeChanged(changedPosition, items.size() - changedPosition);

            postRefreshEvent();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // getItemViewType returns only 0, 1 or 2, so one of the three holders is always
            // created.
            BaseViewHolder viewHolder = null;
            switch (viewType) {
                case 0:
                    viewHolder = new TextViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.item_order_require_text, parent, false));
                    break;
                case 1:
                    viewHolder = new VoiceViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.item_order_require_voice, parent, false));
                    break;
                case 2:
                    viewHolder = new PhotoViewHolder(LayoutInflater.from(getContext())
                            .inflate(R.layout.item_order_require_photo, parent, false));
                    break;
                default:
                    break;
            }
            return viewHolder;
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Mirrors onCreateViewHolder, so each bind method can cast the holder to its own type.
            switch (getItemViewType(position)) {
                case 0:
                    bindTextViewHolder(holder, position);
                    break;
                case 1:
                    bindVoiceViewHolder(holder, position);
                    break;
                case 2:
                    bindPhotoViewHolder(holder, position);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            RequireOrderListItem item = items.get(position);
            // "TEXT" maps to 0 and "VOICE" to 1; any other value maps to 2, the photo layout.
            return item.getTransType()
                    .equals("TEXT") ? 0 : item.getTransType()
                    .equals("VOICE") ? 1 : 2;
        }

        private void bindTextViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            final RequireOrderListItem item = items.get(position);
            textViewHolder.contentText.setText(item.getContent());
            bindOrderActions(textViewHolder, position, item);
        }

        private void bindVoiceViewHolder(RecyclerView.ViewHolder holder, int position) {
            VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;
            final RequireOrderListItem item = items.get(position);
            // Shown as seconds; for example, 12 becomes "12 s".
            voiceViewHolder.voiceLengthText.setText(item.getVoiceLength() + " s");
            bindOrderActions(voiceViewHolder, position, item);
        }

        private void bindPhotoViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            final RequireOrderListItem item = items.get(position);

            // The local copy is found by the item's image name inside the app's image directory.
            final String fileName = item.getImageName();
            String filePath = FileUtils.getImageDir(getContext())
                    .getAbsolutePath() + File.separator;
            File localFile = new File(filePath + fileName);
            // If the file is present, it is loaded centre-cropped with memory and disk caching
            // off. If not, the presenter is asked to download it to this same path, and it is
            // given the row position.
            if (localFile.isFile() && localFile.exists()) {
                ImageLoaderOptions options =
                        new ImageLoaderOptions.Builder(OrderRequireListFragment.this, photoViewHolder.contentImage, localFile)
                                .skipMemoryCache(true)
                                .scaleType(ImageLoaderOptions.ScaleType.CENTER_CROP)
                                .diskCacheStrategy(ImageLoaderOptions.DiskCacheStrategy.NONE)
                                .build();
                ImageManager.getInstance()
                        .loadImage(options);
            } else {
                presenter.downloadImage(position, ApiConfig.ApiUrls.DOWNLOAD_URL, fileName, localFile.getAbsolutePath());
            }

            bindOrderActions(photoViewHolder, position, item);
        }

        /**
         * Holders are recycled, so every button is first hidden, and then only the ones for this
         * item's status are shown.
         */
        private void bindOrderActions(BaseViewHolder itemViewHolder, int position, final RequireOrderListItem item) {
            itemViewHolder.orderIdText.setText(item.getOrderId());
            String orderStatus = ToastUtils.getOrderStatusText(getContext(), item.getStatus());
            itemViewHolder.orderStatusText.setText(orderStatus);
            itemViewHolder.orderTimeText.setText(ToastUtils.formatDate(item.getOrderTime()));
            // Used only for status "2": "0" shows the evaluate button, and any other value shows
            // the check button.
            String evaluateFlag = item.getEvaluateFlag();

            itemViewHolder.refundButton.setVisibility(View.GONE);
            itemViewHolder.cancelButton.setVisibility(View.GONE);
            itemViewHolder.payButton.setVisibility(View.GONE);
            itemViewHolder.deleteButton.setVisibility(View.GONE);
            itemViewHolder.evaluateButton.setVisibility(View.GONE);
            itemViewHolder.checkEvaluateButton.setVisibility(View.GONE);

            // A row in status "4" only shows a tip dialog; any other row opens the order screen
            // with the order id.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.getStatus()
                            .equals("4")) {
                        Intent orderDetail = new Intent(getActivity(), RequireOrderMineActivity.class);
                        orderDetail.putExtra("orderId", item.getOrderId());
                        startActivity(orderDetail);

                    } else {
                        new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                                .setMessage(getString(R.string.order_action_refund_click_tips))
                                .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnConfirmListener) null)
                                .show(getContext(), true);
                    }
                }
            });

            // Listeners are replaced on every bind, so each one captures this item and its
            // position at bind time.
            itemViewHolder.refundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                            .setMessage(getString(R.string.order_action_refund_tips))
                            .setPositiveButton(getString(R.string.common_confirm), new AlertDialogBuilder.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    // The loading indicator is hidden again in onRefundResult.
                                    presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_refunding));
                                    presenter.refundOrder(item.getOrderId(), position);
                                }
                            })
                            .setNegativeButton(getString(R.string.common_cancel), (AlertDialogBuilder.OnCancelListener) null)
                            .show(getContext(), false);
                }
            });

            itemViewHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                            .setMessage(getString(R.string.order_action_cancel_tips))
                            .setPositiveButton(getString(R.string.common_confirm), new AlertDialogBuilder.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_canceling));
                                    // Cancel and delete both call closeOrder with the order id and
                                    // row position; only the dialog text and loading label differ.
                                    presenter.closeOrder(item.getOrderId(), position);
                                }
                            })
                            .setNegativeButton(getString(R.string.common_cancel), (AlertDialogBuilder.OnCancelListener) null)
                            .show(getContext(), false);
                }
            });

            itemViewHolder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), PaymentActivity.class);
                    intent.putExtra("type", item.getTransType());
                    intent.putExtra("orderId", item.getOrderId());
                    intent.putExtra("price", item.getPrice());
                    // Request code 100 is matched in onActivityResult to reload after payment.
                    startActivityForResult(intent, 100);
                }
            });

            itemViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                            .setMessage(getString(R.string.order_action_deleted_tips))
                            .setPositiveButton(getString(R.string.common_confirm), new AlertDialogBuilder.OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    presenter.setLoadingVisibility(View.VISIBLE, getString(R.string.common_deleting));
                                    presenter.closeOrder(item.getOrderId(), position);
                                }
                            })
                            .setNegativeButton(getString(R.string.common_cancel), (AlertDialogBuilder.OnCancelListener) null)
                            .show(getContext(), false);
                }
            });

            itemViewHolder.evaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both evaluate buttons open the same screen, passing the whole item as an
                    // extra.
                    Intent intent = new Intent(getContext(), RequireOrderDetailActivity.class);
                    intent.putExtra("listItem", item);
                    startActivity(intent);
                }
            });
            itemViewHolder.checkEvaluateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RequireOrderDetailActivity.class);
                    intent.putExtra("listItem", item);
                    startActivity(intent);
                }
            });

            // The status decides the actions. "-1" shows cancel and pay; "0" shows refund; "1"
            // shows none; "2" shows delete plus an evaluate or check button; "4" shows delete. Any
            // other status shows none.
            if (item.getStatus()
                    .equals("-1")) {
                itemViewHolder.cancelButton.setVisibility(View.VISIBLE);
                itemViewHolder.payButton.setVisibility(View.VISIBLE);
            } else if (item.getStatus()
                    .equals("0")) {
                itemViewHolder.refundButton.setVisibility(View.VISIBLE);
                // Both times are formatted to dates, converted back to milliseconds and
                // subtracted, and the difference is integer-divided into minutes. For example, an
                // order 90 minutes old gives 90 and is enabled, while exactly 60 stays disabled.
                long diffInMinutes =
                        (Long.parseLong(ToastUtils.dateToMillis(ToastUtils.formatDate(item.getCurrentTime()))) - Long
                                .parseLong(ToastUtils.dateToMillis(ToastUtils.formatDate(item.getOrderTime())))) / (1000 * 60);
                // refunds are only possible once the order is older than 60 minutes
                if (diffInMinutes > Long.parseLong("60")) {
                    // The enabled state is set in both branches because a recycled holder keeps
                    // its previous value.
                    itemViewHolder.refundButton.setEnabled(true);
                } else {
                    itemViewHolder.refundButton.setEnabled(false);
                }
            } else if (item.getStatus()
                    .equals("1")) {
                // no actions for orders awaiting a rating
            } else if (item.getStatus()
                    .equals("2")) {
                itemViewHolder.deleteButton.setVisibility(View.VISIBLE);
                if (evaluateFlag.equals("0")) {
                    itemViewHolder.evaluateButton.setVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.checkEvaluateButton.setVisibility(View.VISIBLE);
                }
            } else if (item.getStatus()
                    .equals("4")) {
                itemViewHolder.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Holds the order header and action views shared by all three row layouts; each subclass
         * adds its content view.
         */
        private class BaseViewHolder extends RecyclerView.ViewHolder {
            TextView orderIdText;
            TextView orderStatusText;
            TextView orderTimeText;
            TextView refundButton;
            TextView cancelButton;
            TextView payButton;
            TextView deleteButton;
            TextView evaluateButton;
            TextView checkEvaluateButton;

            BaseViewHolder(View view) {
                super(view);
                orderIdText = ViewFinder.find(view, R.id.txt_order_id);
                orderStatusText = ViewFinder.find(view, R.id.txt_order_status);
                orderTimeText = ViewFinder.find(view, R.id.txt_order_time);
                refundButton = ViewFinder.find(view, R.id.txt_order_refund);
                cancelButton = ViewFinder.find(view, R.id.txt_order_cancel);
                payButton = ViewFinder.find(view, R.id.txt_order_pay);
                deleteButton = ViewFinder.find(view, R.id.txt_order_delete);
                evaluateButton = ViewFinder.find(view, R.id.txt_order_evaluate);
                checkEvaluateButton = ViewFinder.find(view, R.id.txt_order_check_evaluate);
            }
        }

        private class TextViewHolder extends BaseViewHolder {
            /**
             * Filled with the item's content text in bindTextViewHolder.
             */
            CTextView contentText;

            TextViewHolder(View view) {
                super(view);
                contentText = ViewFinder.find(view, R.id.txt_order_content);
            }
        }

        private class VoiceViewHolder extends BaseViewHolder {
            TextView voiceLengthText;

            VoiceViewHolder(View view) {
                super(view);
                voiceLengthText = ViewFinder.find(view, R.id.txt_order_voice_length);
            }
        }


        private class PhotoViewHolder extends BaseViewHolder {
            /**
             * Filled from the local image file, or left for the presenter's download when the file
             * is missing.
             */
            ImageView contentImage;

            PhotoViewHolder(View view) {
                super(view);
                contentImage = ViewFinder.find(view, R.id.image_order_content);
            }
        }
    }
}
