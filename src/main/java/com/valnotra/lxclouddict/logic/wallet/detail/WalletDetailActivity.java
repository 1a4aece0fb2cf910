/*
 * Paged list of wallet transactions with pull-to-refresh and load-more. Each gesture, and the
 * first load in initViews, sets the shared isRefresh flag and calls loadRecords, which asks the
 * presenter for ten records from an offset. The presenter answers through onRecordsLoaded, which
 * reads the same flag to decide whether to replace or append. The activity's records list is also
 * the adapter's backing list, so changes to it appear after notifyDataSetChanged.
 */
package com.valnotra.lxclouddict.logic.wallet.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class WalletDetailActivity extends BaseActivity2 implements WalletDetailContract.WalletDetailView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.wallet_record_list)
    LoadMoreRecyclerView walletRecordList;
    @BindView(R.id.refresh_layout)
    PtrClassicFrameLayout refreshLayout;

    /**
     * The adapter reads this same instance, so it must be changed in place, not reassigned, or the
     * adapter would keep the old list.
     */
    private List<WalletRecord> records;
    private WalletRecordAdapter adapter;

    /**
     * True for the initial load and pull-to-refresh, false for load-more; it is set before every
     * loadRecords call and read again when the response arrives.
     */
    private boolean isRefresh = true;

    @Override
    protected BasePresenter createPresenter() {
        return createWalletDetailPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        ButterKnife.bind(this);
        initViews();
    }

    protected WalletDetailPresenter createWalletDetailPresenter() {
        return new WalletDetailPresenter();
    }

    @Override
    public void onRecordsLoaded(boolean success, String message, List<WalletRecord> list) {
        // The refresh header is closed on every response, including load-more responses when no
        // refresh is running.
        refreshLayout.refreshComplete();
        if (success) {
            // An empty page marks the end of the data and leaves the current records as they are,
            // even on a refresh.
            if (list.size() > 0) {
                if (isRefresh) {
                    records.clear();
                }
                records.addAll(list);
                adapter.notifyDataSetChanged();
                // Ends the load-more footer state that showLoadingMore started in loadRecords.
                walletRecordList.finishLoadMore();
            } else {
                walletRecordList.notifyNoMoreData();
            }
        } else {
            // A failed refresh also puts the list into the load-more-failed state.
            ToastUtils.showToast(this, message);
            walletRecordList.loadMoreFailed();
        }
    }

    private void initViews() {
        //初始化actionbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置下拉刷新属性
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);

        refreshLayout.setLastUpdateTimeRelateObject(this);

        refreshLayout.setPtrHandler(new PtrHandler() {
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, so a
            // pull on an empty list does not start a refresh.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // pull-to-refresh only when the list is scrolled to the top
                return ((LinearLayoutManager) walletRecordList.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                isRefresh = true;
                loadRecords();
                Logger.debug(WalletDetailActivity.class.getSimpleName(), "onRefreshBegin: " + isRefresh);
            }
        });

        // The list and adapter are created before the first loadRecords, because the load-more
        // branch reads records.size() and the response handler fills records and notifies the
        // adapter.
        records = new ArrayList<>();
        adapter = new WalletRecordAdapter(records);
        walletRecordList.setAdapter(adapter);
        walletRecordList.setLayoutManager(new LinearLayoutManager(this));
        walletRecordList.setHasLoadMore(true);
        walletRecordList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                loadRecords();
                Logger.debug(WalletDetailActivity.class.getSimpleName(), "onRefreshBegin: " + isRefresh);
            }
        });

        isRefresh = true;
        loadRecords();
    }

    private void loadRecords(){
        String offset;
        String token = NetworkUtils.getToken(this);

        // A refresh always starts from offset 0 and shows no load-more footer.
        if (isRefresh){
            offset = "0";
            ((WalletDetailPresenter) presenter).loadRecords(offset, "10", token);
        }else {
            // The offset is the number of records already shown, so pages follow one another: with
            // 20 records the next request asks for 10 starting at offset 20.
            if (records.size() > 0){
                offset = String.valueOf(records.size());
            }else {
                offset = "0";
            }

            ((WalletDetailPresenter) presenter).loadRecords(offset, "10", token);
            // The footer is shown after the request is sent; onRecordsLoaded then moves it to
            // finished, no-more-data or failed.
            walletRecordList.showLoadingMore();
        }
    }

    private class WalletRecordAdapter extends RecyclerView.Adapter<WalletRecordAdapter.RecordViewHolder> {
        private List<WalletRecord> records;

        WalletRecordAdapter(List<WalletRecord> records) {
            this.records = records;
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(WalletDetailActivity.this)
                    .inflate(R.layout.item_wallet_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            holder.typeText.setText(getTypeLabel(records.get(position).getType()));
            holder.timeText.setText(records.get(position).getOrderTime());
            holder.priceText.setText(records.get(position).getPrice());
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Maps the server's type code to a label; codes 2 to 10 each have one, and any other code,
         * including 1 or null, gives an empty label.
         */
        private String getTypeLabel(String code){
            String label = "";

            if ("2".equals(code)){
                label = getString(R.string.wallet_on_line_translate_payment);
            }else if ("3".equals(code)){
                label = getString(R.string.wallet_text_translate_payment);
            }else if ("4".equals(code)){
                label = getString(R.string.wallet_photo_translate_payment);
            }else if ("5".equals(code)){
                label = getString(R.string.wallet_audio_translate_payment);
            }else if ("6".equals(code)){
                label = getString(R.string.common_refund);
            }else if ("7".equals(code)){
                label = getString(R.string.common_recharge);
            }else if ("8".equals(code)){
                label = getString(R.string.wallet_example_payment);
            }else if ("9".equals(code)){
                label = getString(R.string.wallet_ali_payment_refund);
            }else if ("10".equals(code)){
                label = getString(R.string.wallet_wechat_payment_refund);
            }

            return label;
        }

        class RecordViewHolder extends RecyclerView.ViewHolder {
            TextView typeText;
            TextView timeText;
            TextView priceText;

            /**
             * Looks up the three row labels once per holder, so onBindViewHolder only has to set
             * text.
             */
            RecordViewHolder(View itemView) {
                super(itemView);
                typeText = (TextView) ViewFinder.findView(itemView, R.id.txt_wallet_record_type);
                timeText = (TextView) ViewFinder.findView(itemView, R.id.txt_wallet_record_order_time);
                priceText = (TextView) ViewFinder.findView(itemView, R.id.txt_wallet_record_price);
            }
        }
    }
}
