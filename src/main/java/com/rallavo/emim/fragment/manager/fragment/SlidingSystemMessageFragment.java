/*
 * Shows a pull-to-refresh list of system messages on a view supplied by a host BaseFragment. Each
 * load first merges messages cached in the session under "system_message_image" into one shared
 * list, skipping any whose buid is already present. When the network is up, it then posts for the
 * first page and merges the response the same way. The raw response array is written back to the
 * session, so the next load starts from it. The adapter reads that same list, so the list is only
 * redrawn after notifyDataSetChanged, and tapping a row opens a detail fragment with that
 * message's fields.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Not a Fragment itself. The host supplies the context for the layout manager, the adapter, the
 * async task and navigation. onCreateView must run before any refresh, because it assigns the
 * views and the list that getSystemMessage uses.
 */
public class SlidingSystemMessageFragment implements IRequireTranslate, SwipeRefreshLayout.OnRefreshListener {


    private BaseFragment mBaseFragment;
    private Context context;

    private SystemMessageAdapter mAdapter;

    /**
     * One instance, created in initView and handed to the adapter. Merges append to it in place
     * and nothing ever removes entries, so later loads can only add rows.
     */
    private List<SystemMessage> mSystemMessageList;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mRelativeLayout;
    private String TAG = "System_Message";

    public SlidingSystemMessageFragment(BaseFragment mBaseFragment) {
        this.mBaseFragment = mBaseFragment;
    }

    @Override
    public void onCreateView(Context mContext, View view) {
        // Kept for the session cache, network checks, strings and toasts in getSystemMessage.
        context = mContext;
        initView(view);
    }

    private void initView(View view) {

        mSwipeRefreshLayout = ViewUtils.findView(view, R.id.refresh_layout);
        mRelativeLayout = ViewUtils.findView(view,R.id.rl_no_message);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 200 is the pull distance that fires onRefresh, and 300 is where the spinner rests. The
        // first argument, false, means the spinner is not scaled.
        mSwipeRefreshLayout.setDistanceToTriggerSync(200);
        mSwipeRefreshLayout.setProgressViewEndTarget(false, 300);
        mRecyclerView = ViewUtils.findView(view, R.id.system_recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mBaseFragment.getContext()));
        mSystemMessageList = new ArrayList<>();
        // The adapter gets the same list object as mSystemMessageList, so later appends reach it
        // without a new adapter.
        mAdapter = new SystemMessageAdapter(mBaseFragment.getContext(), mSystemMessageList);
        mRecyclerView.setAdapter(mAdapter);
        // Runs the first load right away, so cached messages, and network results when online,
        // appear without a pull.
        onRefresh();
    }


    @Override
    public void onRefresh() {
        getSystemMessage();
    }

    /**
     * 获取系统信息
     */
    private void getSystemMessage() {
        // Stops the spinner at once, before the cache is read or the request starts, so the async
        // task's own progress is the only indicator while the request is in flight.
        mSwipeRefreshLayout.setRefreshing(false);
        String systemMessage = CommonUtil.getSession(context, "system_message_image");
        // An empty or missing session value gives a null or empty array, and the cache merge is
        // skipped.
        JSONArray jsonArray = JSON.parseArray(systemMessage);
        if (jsonArray != null && jsonArray.size() > 0) {
            // Walks the array from last to first, so its last element is appended first.
            for (int i = jsonArray.size() - 1; i >= 0; i--) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                SystemMessage msg =
                        new SystemMessage(jsonObject.getIntValue("buid"), jsonObject.getString("title"), jsonObject.getString("abstracts")
                                , jsonObject.getString("listPicture"),
                                jsonObject.getString("bodypicture"),
                                jsonObject.getString("publishTime"));
                if (mSystemMessageList.size() == 0) {
                    mSystemMessageList.add(msg);
                } else {
                    // The flag starts true and is cleared by any existing entry with the same
                    // buid, so a message is appended only if its buid is not yet present. With an
                    // empty list, the message is added directly.
                    boolean isDatasNeedSave = true;
                    for (SystemMessage m : mSystemMessageList) {
                        if (msg.getBuid() == m.getBuid()) {
                            isDatasNeedSave = isDatasNeedSave & false;
                        }
                    }
                    if (isDatasNeedSave) {
                        mSystemMessageList.add(msg);
                    }
                }
            }
        }
        // Offline, no request is made and only the cached list is shown, handled in the else
        // branch below.
        if (CommonUtil.netWorkStatus(context)) {
            List<NameValuePair> paramsList = new ArrayList<>();
            paramsList.add(new BasicNameValuePair("index", String.valueOf(0)));
            // The request size follows the list length. For example, 5 cached messages request
            // pageSize 5, while an empty list requests 20. The index is always 0.
            paramsList.add(new BasicNameValuePair("pageSize", mSystemMessageList.size() > 0 ?
                    String.valueOf(mSystemMessageList.size()) : String.valueOf(20)));
            new MyAsyncTaskGen<>(mBaseFragment.getContext(), true, null,
                    new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

                        @SafeVarargs
                        @Override
                        public final HttpResult executeTask(List<NameValuePair>... args) {
                            List<NameValuePair> paramsList = args[0];
                            HttpResult mHttpResult = null;
                            try {
                                // Any exception here is printed and leaves the result null, which
                                // handleResult reports with a load-failure toast.
                                mHttpResult =
                                        HttpRequestUtil.doPost(Var.GET_SYSTEM_MESSAGE_URL, paramsList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return mHttpResult;
                        }

                        @Override
                        public void handleResult(HttpResult result) {
                            if (null != result && result.isOK()) {
                                try {
                                    // Expects an object with a "data" array. A missing key gives a
                                    // null array, and parseObject on null text leads to a
                                    // NullPointerException. Both cases, like malformed JSON, are
                                    // caught below.
                                    JSONArray jsonArray = JSON.parseObject(result.getResult()).getJSONArray("data");
                                    if (jsonArray != null && jsonArray.size() > 0) {
                                        // Applies the same reverse walk and buid check as the
                                        // cache merge, so a message found both in the cache and in
                                        // the response shows up once.
                                        for (int i = jsonArray.size() - 1; i >= 0; i--) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            SystemMessage msg =
                                                    new SystemMessage(jsonObject.getIntValue("buid"), jsonObject.getString("title"), jsonObject.getString("abstracts")
                                                            , jsonObject.getString("listPicture"),
                                                            jsonObject.getString("bodypicture"),
                                                            jsonObject.getString("publishTime"));
                                            if (mSystemMessageList.size() == 0) {
                                                mSystemMessageList.add(msg);
                                            } else {
                                                boolean isDatasNeedSave = true;
                                                for (SystemMessage m : mSystemMessageList) {
                                                    if (msg.getBuid() == m.getBuid()) {
                                                        isDatasNeedSave = isDatasNeedSave & false;
                                                    }
                                                }
                                                if (isDatasNeedSave) {
                                                    mSystemMessageList.add(msg);
                                                }
                                            }
                                        }
                                        // The empty view and the redraw are updated only when the
                                        // response array is non-empty. An empty "data" array
                                        // leaves the screen as it was.
                                        if (mSystemMessageList.size() > 0) {
                                            mRelativeLayout.setVisibility(View.GONE);
                                            mAdapter.notifyDataSetChanged();
                                        } else {
                                            mRelativeLayout.setVisibility(View.VISIBLE);
                                        }
                                        // Stores the server's array, not the merged list, so the
                                        // next load's cache holds exactly this response.
                                        CommonUtil.saveSession(context, "system_message_image",
                                                jsonArray.toJSONString());
                                    }

                                } catch (com.alibaba.fastjson.JSONException | NullPointerException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                CommonUtil.showToast(CAppliction.get(), context.getString(R.string.common_loading_fail));
                            }
                        }
                    }).execute(paramsList);
        } else {
            // With cached entries, they are drawn and the empty view hides. Otherwise the empty
            // view and a network-error toast appear.
            if (mSystemMessageList.size() > 0) {
                mRelativeLayout.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }else {
                mRelativeLayout.setVisibility(View.VISIBLE);
                CommonUtil.showToast(context,context.getString(R.string.network_request_error_tips));
            }
        }

    }

    /**
     * Reads the fragment's shared message list by reference, so getItemCount follows its current
     * size.
     */
    private class SystemMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private List<SystemMessage> messages;

        public SystemMessageAdapter(Context context, List<SystemMessage> messages) {
            this.context = context;
            this.messages = messages;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SystemMessageViewHolder(LayoutInflater
                    .from(context).inflate(R.layout.system_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SystemMessageViewHolder viewHolder = (SystemMessageViewHolder) holder;
            // Captures the bound position, and the click builds the bundle from the message at
            // that index when tapped. The detail fragment receives buid, body image URL, title and
            // article URL.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("buid", messages.get(position).getBuid());
                    bundle.putString("bodypicture", messages.get(position).getBodypicture());
                    bundle.putString("title", messages.get(position).getTitle());
                    bundle.putString("article_url", messages.get(position).getArticle_url());
                    mBaseFragment.startFragment("SystemMessageDetailFragment", bundle, CoreAnim.none);
                }
            });
            viewHolder.title.setText(messages.get(position).getTitle());
            viewHolder.push_time.setText(messages.get(position).getPublishTime());
            viewHolder.subtitle.setText(messages.get(position).getAbstracts());

            // listPicture already holds a full download URL built in the SystemMessage
            // constructor.
            ImageLoader.getInstance().displayImage(messages.get(position).getListPicture(),
                    viewHolder.list_picture);

        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Holds one message with its values already derived. Picture names become download URLs, the
     * publish time becomes a date string, and the article URL comes from the buid.
     */
    private class SystemMessage {
        private int buid;
        private String title;
        private String abstracts;
        private String listPicture;
        private String bodypicture;
        private String publishTime;
        private String article_url;

        public SystemMessage(int buid, String title, String abstracts, String listPicture, String bodypicture, String publishTime) {
            this.buid = buid;
            this.title = title;
            this.abstracts = abstracts;
            // Plain concatenation, so a null picture name produces a URL ending in
            // "imageName=null".
            this.listPicture = Var.IMAGE_DOWNLOAD_URL + "?imageName=" + listPicture;
            this.bodypicture = Var.IMAGE_DOWNLOAD_URL + "?imageName=" + bodypicture;
            // publishTime must be a decimal count of seconds. For example, "86400" becomes
            // 86400000 ms and formats as 1970-01-02 when the device zone is UTC. The device's
            // default time zone decides the date shown. A null or non-numeric value makes
            // Long.parseLong throw NumberFormatException.
            this.publishTime = new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(publishTime) * 1000);
            // The detail URL is derived from buid alone, with no server field used.
            this.article_url = Var.GET_SYSTEM_MESSAGE_DETAIL_URL + "?buid=" + buid;

        }

        public int getBuid() {
            return buid;
        }

        public String getTitle() {
            return title;
        }

        public String getAbstracts() {
            return abstracts;
        }

        public String getListPicture() {
            return listPicture;
        }

        public String getBodypicture() {
            return bodypicture;
        }

        public String getArticle_url() {
            return article_url;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }

    /**
     * Looks up the four row views once per inflated item, so binding only sets their contents.
     */
    private class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        TextView push_time;
        TextView title;
        ImageView list_picture;
        TextView subtitle;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            push_time = ViewUtils.findView(itemView, R.id.system_message_push_time);
            title = ViewUtils.findView(itemView, R.id.system_message_title);
            list_picture = ViewUtils.findView(itemView, R.id.system_message_picture);
            subtitle = ViewUtils.findView(itemView, R.id.system_message_subtitle);
        }
    }
}
