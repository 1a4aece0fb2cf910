/*
 * Shows a list of messages in a pull-to-refresh, load-more list, with one row per message built
 * from its type, order id, status and creation time. The first display and every pull call
 * refreshData, which asks the presenter for messages anchored on the first item's id. Scrolling to
 * the end asks for messages anchored on the last item's id. Both requests set the shared loadType
 * field, and onDataLoaded reads it to decide whether the parsed page goes before or after the
 * items in messages, which is the same list object the adapter renders. initViews must run after
 * ButterKnife binding because it configures the bound views and sends the first request.
 */
package com.valnotra.lxclouddict.logic.message.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.logic.message.user.contract.UserMessageView;
import com.valnotra.lxclouddict.utils.ToastUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessageFragment extends MVPBaseFragment implements UserMessageView {
    @BindView(R.id.user_recycler_view)
    LoadMoreRecyclerView userRecyclerView;
    @BindView(R.id.refresh_layout)
    PtrClassicFrameLayout refreshLayout;
    private List<MessageItem> messages;
    private MessageAdapter adapter;
    Unbinder unbinder;
    /**
     * Set to "1" by refreshData and to "0" by the load-more listener just before each request.
     * onDataLoaded reads it when a reply arrives, so each reply is placed according to the most
     * recent request type.
     */
    private String loadType = "1";

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter delegates here. The narrower return type lets a subclass supply another
     * UserMessagePresenter, which the casts in refreshData and onLoadMore rely on.
     */
    protected UserMessagePresenter newPresenter() {
        return new UserMessagePresenter();
    }

    public UserMessageFragment() {
        // Required empty public constructor
    }

    public static UserMessageFragment newInstance() {
        UserMessageFragment fragment = new UserMessageFragment();
        // The arguments bundle stays empty, and the fragment reads nothing from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getPageName() {
        return "UserMessageFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_user_message, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields. initViews
        // comes after this line because it uses those fields.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls userRecyclerView and refreshLayout. A second unbind on the same binding throws, so
        // this relies on one bind per onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(){
        refreshLayout.setResistance(1.7f);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshLayout.setDurationToClose(200);
        refreshLayout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts when the user releases after pulling past
        // 1.2 times the header height, not as soon as that point is crossed.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while item 0 is fully visible. On an empty list this call
                // returns RecyclerView.NO_POSITION (-1), so a pull never starts there, and the
                // initial refreshData call covers that case.
                return ((LinearLayoutManager) userRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshData();
            }
        });

        // The adapter holds this same list object, so additions in onDataLoaded appear after
        // notifyDataSetChanged without handing over a new list.
        messages = new ArrayList<>();
        adapter = new MessageAdapter(messages);
        userRecyclerView.setAdapter(adapter);
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        userRecyclerView.setHasLoadMore(true);
        userRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Anchors on the last item's id. With nothing loaded yet it falls back to "1", the
                // same anchor that refreshData uses.
                String maxId = null;
                if (messages.size() > 0){
                    maxId = messages.get(messages.size()-1).getMessageId();
                } else {
                    maxId = "1";
                }
                // Set before the request so that onDataLoaded appends this reply.
                loadType = "0";
                ((UserMessagePresenter) presenter).loadMessages(maxId, loadType);
                // Shows the footer indicator, which onDataLoaded ends with finishLoadMore or
                // loadMoreFailed.
                userRecyclerView.showLoadingMore();
            }
        });

        // First load: messages is still empty here, so this requests with anchor "1" and loadType
        // "1".
        refreshData();
    }

    private void refreshData(){
        String minId = null;
        if (messages.size() > 0){
            // Anchors on the first item's id so the reply can be placed ahead of it.
            minId = messages.get(0).getMessageId();
        } else {
            minId = "1";
        }
        loadType = "1";
        ((UserMessagePresenter) presenter).loadMessages(minId, loadType);
    }

    /**
     * Holds one parsed reply entry. Its text getters call the fragment's getString and getContext,
     * so the fragment must be attached when rows bind.
     */
    private class MessageItem{
        private String id;
        private String type;
        private String orderId;
        private String status;
        private String createTime;

        public MessageItem(String id, String type, String orderId, String status, String createTime){
            this.id = id;
            this.type = type;
            this.orderId = orderId;
            this.status = status;
            this.createTime = createTime;
        }

        public String getMessageId() {
            return id;
        }

        /**
         * Maps the four known type codes to labels; any other code returns null.
         */
        public String getTypeText(){
            String typeText = null;
            if ("TEXT".equals(type)) {
                typeText = getString(R.string.text_translation);
            } else if ("VOICE".equals(type)) {
                typeText = getString(R.string.audio_translation);
            } else if ("IMAGE".equals(type)) {
                typeText = getString(R.string.photo_translation);
            } else if ("CHAT".equals(type)) {
                typeText = getString(R.string.bottom_navigation_online);
            }
            return typeText;
        }

        public String getOrderText(){
            // Keeps only the last four characters of orderId: "98765432" yields a space, the order
            // label, then " ****5432".
            String  orderText = " " + getContext().getString(R.string.common_order) + " ****" + orderId.substring(orderId.length()-4);
            return orderText;
        }

        public String getStatusText(){
            // An unknown status code gives an empty string, so the row shows no status.
            String statusText = "";
            if ("0".equals(status)){
                statusText = " " + getContext().getString(R.string.order_translate_not_in_service);
            } else if ("1".equals(status)){
                statusText = " " + getContext().getString(R.string.order_translate_in_service);
            } else if ("2".equals(status)){
                statusText = " " + getContext().getString(R.string.order_translate_completed);
            }
            return statusText;
        }

        public String getCreateTime(){
            return createTime;
        }
    }

    /**
     * Reads the same list object as messages and never copies items, so new items appear only
     * after notifyDataSetChanged.
     */
    private class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder>{
        private List<MessageItem> items;

        public MessageAdapter(List<MessageItem> items){
            this.items = items;
        }

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_user_message, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageViewHolder holder, int position) {
            holder.typeView.setText(items.get(position).getTypeText());
            holder.oidView.setText(items.get(position).getOrderText());
            holder.statusView.setText(items.get(position).getStatusText());
            holder.createTimeView.setText(items.get(position).getCreateTime());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the four text views once per inflated row, so onBindViewHolder only sets text.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder{
            TextView typeView;
            TextView oidView;
            TextView statusView;
            TextView createTimeView;

            public MessageViewHolder(View itemView) {
                super(itemView);
                typeView = (TextView) ViewFinder.findView(itemView, R.id.txt_user_message_type);
                oidView = (TextView) ViewFinder.findView(itemView, R.id.txt_user_message_oid);
                statusView = (TextView) ViewFinder.findView(itemView, R.id.txt_user_message_status);
                createTimeView = (TextView) ViewFinder.findView(itemView, R.id.txt_user_message_create_time);
            }
        }
    }

    @Override
    public void onDataLoaded(boolean result, String msg, JSONObject data) {
        // Closes the refresh header first, whatever the result, so a failed or empty reply never
        // leaves it open.
        refreshLayout.refreshComplete();
        if (result){
            try {
                JSONArray messageArray = data.getJSONArray("data");
                if (messageArray.length() > 0){
                    List<MessageItem> page = new ArrayList<>();
                    // Walks the array from its end. For a refresh each item goes to index 0, so
                    // [a, b, c] builds [c], [b, c], [a, b, c] and keeps the reply's order. For
                    // load-more each item is appended, giving [c, b, a].
                    for (int i = messageArray.length() - 1; i >= 0; i--){
                        JSONObject item = messageArray.getJSONObject(i);
                        // A missing key or wrong type throws, and the catch below reports it as a
                        // load failure. No item of that reply reaches messages.
                        MessageItem messageItem = new MessageItem(item.getString("id"), item.getString("type"), item.getString("oid"), item.getString("status"), ToastUtils.formatTime(item.getLong("createTime")));
                        if (loadType.equals("1")){
                            page.add(0, messageItem);
                        } else {
                            page.add(messageItem);
                        }
                    }
                    // A refresh page goes before the existing items, and a load-more page goes
                    // after them.
                    if (loadType.equals("1")){
                        messages.addAll(0, page);
                    } else {
                        messages.addAll(page);
                    }

                    // Redraws every row, not just the inserted range.
                    adapter.notifyDataSetChanged();
                    userRecyclerView.finishLoadMore();
                } else {
                    // An empty page still ends the load-more footer and leaves the list unchanged.
                    userRecyclerView.finishLoadMore();
                }
            } catch (Exception e){
                e.printStackTrace();
                // Both parse errors and a failed result report through loadMoreFailed, even when
                // the request was a refresh.
                userRecyclerView.loadMoreFailed();
            }
        } else {
            userRecyclerView.loadMoreFailed();
        }
    }
}
