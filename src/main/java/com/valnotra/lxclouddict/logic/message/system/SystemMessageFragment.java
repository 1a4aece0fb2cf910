/*
 * Shows a list of system messages with pull-to-refresh and load-more, and opens a detail screen
 * when an item is tapped. setUpRecyclerView wires the views and starts the first load. Refresh and
 * load-more both ask the presenter for messages, and the presenter reports back through
 * onDataLoaded or onLoadError. The refreshing flag, set before each request, tells onDataLoaded
 * whether to replace or extend the items list, which the adapter reads directly. Each JSON record
 * becomes a SystemMessageItem, whose links and display date are built in its constructor.
 */
package com.valnotra.lxclouddict.logic.message.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.image.ImageLoaderOptions;
import com.rallavo.common.image.ImageManager;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.logic.message.detail.SystemMessageDetailActivity;
import com.valnotra.lxclouddict.utils.ApiConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageFragment extends MVPBaseFragment implements SwipeRefreshLayout.OnRefreshListener, SystemMessageContract.SystemMessageView {

    @BindView(R.id.system_recycler_view)
    LoadMoreRecyclerView systemRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    /**
     * This is the same list instance the adapter holds, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<SystemMessageItem> items;
    private SystemMessageAdapter adapter;
    /** True while a refresh loads, whose page replaces the list; load-more appends its page. */
    private boolean refreshing;
    Unbinder unbinder;

    /**
     * Delegates to newPresenter. The casts in onRefresh and onLoadMore assume that the returned
     * presenter is a SystemMessagePresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static SystemMessageFragment newInstance() {
        SystemMessageFragment fragment = new SystemMessageFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_system_message, container, false);
        unbinder = ButterKnife.bind(SystemMessageFragment.this, root);
        setUpRecyclerView();
        return root;
    }

    @Override
    protected String getPageName() {
        return "SystemMessageFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected SystemMessagePresenter newPresenter() {
        return new SystemMessagePresenter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. This relies on onCreateView having run, since unbinder is
        // set there.
        unbinder.unbind();
    }

    private void setUpRecyclerView() {
        refreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        refreshLayout.setOnRefreshListener(this);
        // The spinner is turned on by hand for the first load, because setting it in code does not
        // fire onRefresh; onRefresh is called directly at the end instead.
        refreshLayout.setRefreshing(true);
        items = new ArrayList<>();
        adapter = new SystemMessageAdapter(items);
        systemRecyclerView.setAdapter(adapter);
        systemRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        systemRecyclerView.setHasLoadMore(true);
        systemRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The flag is cleared so onDataLoaded appends this page. The request sends the
                // current item count plus one as its first argument, e.g. "11" after 10 items,
                // while a refresh sends "0".
                refreshing = false;
                ((SystemMessagePresenter) presenter).loadMessages(String.valueOf(items.size() + 1), "10");
                systemRecyclerView.showLoadingMore();
            }
        });
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Set before the request so that the reply clears the list. The request passes "0" as its
        // first argument and "10" as its second.
        refreshing = true;
        ((SystemMessagePresenter) presenter).loadMessages("0", "10");
    }

    @Override
    public void onDataLoaded(boolean success, String msg, JSONObject jsonResult) {
        // The spinner stops on every reply, whether it succeeded or not.
        refreshLayout.setRefreshing(false);
        if (success) {
            try {
                // getJSONArray throws when "data" is absent or is not an array, and the catch
                // below turns that into a load-more failure.
                JSONArray array = jsonResult.getJSONArray("data");
                // An empty page leaves the list untouched, even on a refresh, and only ends the
                // load-more indicator.
                if (array != null && array.length() > 0) {
                    // A refresh clears the list before it is filled; load-more appends.
                    if (refreshing) {
                        items.clear();
                    }
                    // Walks the array backwards, so the records are added in reverse: an array a,
                    // b, c is appended as c, b, a.
                    for (int i = array.length() - 1; i >= 0; i--) {
                        JSONObject json = array.getJSONObject(i);
                        // A missing key or a non-numeric publishTime throws here, which ends in
                        // loadMoreFailed.
                        SystemMessageItem item = new SystemMessageItem(json.getString("buid"),
                                json.getString("title"), json.getString("abstracts"),
                                json.getString("listPicture"), json.getString("bodypicture"),
                                json.getString("publishTime"));
                        items.add(item);
                    }
                    adapter.notifyDataSetChanged();
                    systemRecyclerView.finishLoadMore();
                } else {
                    systemRecyclerView.finishLoadMore();
                }
            } catch (Exception e) {
                e.printStackTrace();
                systemRecyclerView.loadMoreFailed();
            }
        } else {
            systemRecyclerView.loadMoreFailed();
        }
    }

    /**
     * Shows the failure dialog and resets both the load-more footer and the refresh spinner, so
     * either kind of request can be tried again.
     */
    @Override
    public void onLoadError() {
        showLoadFailedDialog();
        systemRecyclerView.loadMoreFailed();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Reads the fragment's items list by reference and turns each entry into a row with a title, a
     * date, an abstract and a thumbnail.
     */
    private class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.SystemMessageViewHolder> {

        private List<SystemMessageItem> items;

        SystemMessageAdapter(List<SystemMessageItem> items) {
            this.items = items;
        }

        @Override
        public SystemMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SystemMessageViewHolder(LayoutInflater.from(SystemMessageFragment.this.getContext()).inflate(R.layout.item_system_message, parent, false));
        }

        @Override
        public void onBindViewHolder(SystemMessageViewHolder holder, final int position) {
            holder.titleView.setText(items.get(position).getTitle());
            holder.timeView.setText(items.get(position).getPublishDate());
            holder.subtitleView.setText(items.get(position).getAbstracts());
            // The thumbnail URL was already completed in SystemMessageItem. The default thumbnail
            // shows while the image loads and also if loading fails.
            String url = items.get(position).getListPicture();
            ImageLoaderOptions info = new ImageLoaderOptions.Builder(SystemMessageFragment.this.getContext(), holder.imageView, url)
                    .crossFade(true)
                    .placeholder(R.mipmap.ic_normal_default_thumbnail)
                    .error(R.mipmap.ic_normal_default_thumbnail)
                    .scaleType(ImageLoaderOptions.ScaleType.CENTER_CROP)
                    .build();
            ImageManager.getInstance().loadImage(info);
            // A new listener is set on every bind. When tapped, it reads the item at the position
            // this bind received.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the id, body image URL, title and article URL
                    // under these extra keys.
                    Intent intent = new Intent(SystemMessageFragment.this.getContext(), SystemMessageDetailActivity.class);
                    intent.putExtra("buid", items.get(position).getBuid());
                    intent.putExtra("bodypicture", items.get(position).getBodyPicture());
                    intent.putExtra("title", items.get(position).getTitle());
                    intent.putExtra("article_url", items.get(position).getArticleUrl());
                    SystemMessageFragment.this.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class SystemMessageViewHolder extends RecyclerView.ViewHolder {

            TextView timeView;
            TextView titleView;
            ImageView imageView;
            TextView subtitleView;

            SystemMessageViewHolder(View itemView) {
                super(itemView);
                // The views are looked up once per holder and cast to their widget types, so
                // onBindViewHolder only has to fill them.
                timeView = (TextView) ViewFinder.findView(itemView, R.id.txt_message_push_time);
                titleView = (TextView) ViewFinder.findView(itemView, R.id.txt_message_title);
                imageView = (ImageView) ViewFinder.findView(itemView, R.id.image_message);
                subtitleView = (TextView) ViewFinder.findView(itemView, R.id.txt_message_subtitle);
            }
        }
    }

    /**
     * Holds one message, with its links and display date already derived from the raw JSON fields.
     */
    private class SystemMessageItem {

        private String buid;
        private String title;
        private String abstracts;
        private String listPicture;
        private String bodyPicture;
        private String publishDate;
        private String articleUrl;

        /**
         * publishTime is in seconds; it is multiplied by 1000 to get milliseconds and formatted as
         * yyyy-MM-dd in the default time zone. For example, "1" becomes 1000 ms, and a non-numeric
         * value throws NumberFormatException to the caller.
         */
        SystemMessageItem(String buid, String title, String abstracts, String listPicture, String bodyPicture, String unixTimeTamp) {
            this.buid = buid;
            this.title = title;
            this.abstracts = abstracts;
            // An image name becomes a full URL by appending it as the imageName query parameter of
            // IMAGE_URL.
            this.listPicture = ApiConfig.ApiUrls.IMAGE_URL + "?imageName=" + listPicture;
            this.bodyPicture = ApiConfig.ApiUrls.IMAGE_URL + "?imageName=" + bodyPicture;
            // the publish time is given in seconds
            this.publishDate = new SimpleDateFormat("yyyy-MM-dd").format(Long.parseLong(unixTimeTamp) * 1000);
            // The article link is ARTICLE_URL with the buid as its query parameter.
            this.articleUrl = ApiConfig.ApiUrls.ARTICLE_URL + "?buid=" + buid;
        }

        String getBuid() {
            return buid;
        }

        String getTitle() {
            return title;
        }

        String getAbstracts() {
            return abstracts;
        }

        String getListPicture() {
            return listPicture;
        }

        String getBodyPicture() {
            return bodyPicture;
        }

        String getArticleUrl() {
            return articleUrl;
        }

        String getPublishDate() {
            return publishDate;
        }
    }
}
