/*
 * Shows a home list whose first row is an auto-playing image carousel with three buttons that pass
 * a translation type to the host activity, followed by article rows whose layout is chosen by each
 * item's "homeStyle". When the view is created, the JSON cached in preferences is drawn first, and
 * then onRefresh asks the presenter for fresh carousel images and the first page of articles. The
 * presenter answers through the on...Result callbacks. A response whose text matches the last one
 * shown is ignored, while a different one is saved back to preferences and redrawn. Scrolling to
 * the end requests more articles, which are appended to the same list the adapter reads. Carousel
 * images are downloaded to files, decoded into a bitmap list shared with the pager adapter, and
 * shown as they arrive.
 */
package com.valnotra.lxclouddict.logic.home.dict;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallavo.common.util.BitmapUtils;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.PreferenceUtils;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.image.ImageLoaderOptions;
import com.rallavo.common.image.ImageManager;
import com.rallavo.common.widget.recyclerviewExt.LoadMoreRecyclerView;
import com.rallavo.common.widget.recyclerviewExt.OnLoadMoreListener;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.base.MVPBaseFragment;
import com.valnotra.lxclouddict.logic.article.ArticleDetailActivity;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must implement OnTypeSelectedListener, which onAttach enforces. Each presenter request
 * casts the base presenter to DictPresenter.
 */
public class DictFragment extends MVPBaseFragment implements SwipeRefreshLayout.OnRefreshListener, DictContract.IView {

    /**
     * Set by ButterKnife in onCreateView and set back to null by the unbinder in onDestroyView, so
     * these views are usable only between those two calls.
     */
    @BindView(R.id.dict_RecyclerView)
    LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.dict_SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Delegates to newPresenter, so overriding newPresenter is enough to supply a different
     * DictPresenter.
     */
    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    // Roll image bitmaps
    private List<Bitmap> bitmaps;
    /**
     * The URLs requested for the current carousel set. They are used only to skip duplicates and
     * are never read by the pager.
     */
    private List<String> imageUrls;
    /**
     * Created by the header holder's constructor, so it stays null until the RecyclerView builds
     * position 0. Every use checks for null.
     */
    private DictAdapter.RollImageAdapter rollAdapter;
    /**
     * The same list instance is given to DictAdapter, so changing it and calling
     * notifyDataSetChanged is all it takes to redraw the rows.
     */
    private List<JSONObject> articleList;
    private DictFragment.DictAdapter dictAdapter;
    // RollPagerView
    private RollPagerView rollPagerView;
    /**
     * The last JSON text shown for each section. Both are loaded from preferences in loadLocalData
     * and compared with each server response to skip unchanged data.
     */
    private String rollImageJson, articleListJson;

    /**
     * Set in onAttach and cleared in onDetach.
     */
    private DictFragment.OnTypeSelectedListener listener;

    // Dict Adapter
    private class DictAdapter extends RecyclerView.Adapter {

        /**
         * Held by reference. Adapter position n reads items.get(n - 1) because position 0 is the
         * header.
         */
        private List<JSONObject> items;

        /**
         * The constructor writes into the fragment's rollPagerView and rollAdapter fields, so the
         * carousel state follows the most recently created header holder.
         */
        private class RollViewHolder extends RecyclerView.ViewHolder{

            TextView textTranslationView, voiceTranslationView,pictureTranslationView;

            RollViewHolder(View itemView) {
                super(itemView);
                rollPagerView = (RollPagerView) ViewFinder.find(itemView, R.id.roll_view_pager);
                rollPagerView.setPlayDelay(3000);
                rollPagerView.setAnimationDurtion(500);
                rollPagerView.setHintView(new ColorPointHintView(getContext(), Color.RED, Color.WHITE));
                rollAdapter = new RollImageAdapter();
                rollPagerView.setAdapter(rollAdapter);

                textTranslationView = (TextView) ViewFinder.find(itemView,R.id.txt_text_translation);
                voiceTranslationView = (TextView) ViewFinder.find(itemView,R.id.txt_voice_translation);
                pictureTranslationView = (TextView) ViewFinder.find(itemView,R.id.txt_picture_translation);

            }

            /**
             * Makes the pager re-read the bitmaps list. It is called on every bind of the header.
             */
            void refreshRollView() {
                if(rollAdapter != null){
                    rollAdapter.notifyDataSetChanged();
                }
            }
        }

        private class ImageViewHolder extends RecyclerView.ViewHolder {

            TextView titleView;
            ImageView imageView;

            ImageViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) ViewFinder.find(itemView, R.id.tv_recycler_item_title);
                imageView = (ImageView) ViewFinder.find(itemView, R.id.tv_recycler_item_image);
            }
        }

        private class ArticleViewHolder extends RecyclerView.ViewHolder {

            TextView  titleView, subtitleView;
            ImageView imageView;

            ArticleViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) ViewFinder.find(itemView, R.id.tv_recycler_item_title);
                subtitleView = (TextView) ViewFinder.find(itemView, R.id.tv_recycler_item_subtitle);
                imageView = (ImageView) ViewFinder.find(itemView, R.id.tv_recycler_item_image);
            }
        }

        DictAdapter(List<JSONObject> items) {
            this.items = items;
        }

        /**
         * Type 0 is the carousel header, 1 is an image row, and 2 is a row with title, subtitle
         * and image. These match the values getItemViewType returns; any other type returns null.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 0){
                return new RollViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_rollpager_view, parent, false));
            }else if(viewType == 1){
                return new ImageViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_imag_view, parent, false));
            }else if(viewType == 2){
                return new ArticleViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_mix_view, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Position 0 is always the header. Its three click listeners are set again on every
            // bind and send "TEXT", "VOICE" or "IMAGE" to the host.
            if(position == 0){
                RollViewHolder rollViewHolder = (RollViewHolder) holder;
                rollViewHolder.textTranslationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTypeSelected("TEXT");
                    }
                });
                rollViewHolder.voiceTranslationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTypeSelected("VOICE");
                    }
                });
                rollViewHolder.pictureTranslationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onTypeSelected("IMAGE");
                    }
                });


                rollViewHolder.refreshRollView();
            }else{
                // Shifts past the header. For example, position 3 binds items.get(2).
                final int p = position - 1;
                // Recomputes the view type to choose which holder to cast to, so it must agree
                // with the type onCreateViewHolder was given.
                if(getItemViewType(position) == 1){
                    ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                    try {
                        imageViewHolder.titleView.setText(items.get(p).getString("title"));
                        // The item's "coverPicture" value is passed as a query parameter on the
                        // image endpoint. For example, a name of "a.jpg" gives IMAGE_URL +
                        // "?imageName=a.jpg".
                        String imageUrl = ApiConfig.ApiUrls.IMAGE_URL + "?imageName=" + items.get(p).getString("coverPicture");
                        ImageLoaderOptions options = new ImageLoaderOptions.Builder(DictFragment.this, imageViewHolder.imageView, imageUrl)
                                .placeholder(R.mipmap.ic_horizontal_default_thumbnail)
                                .error(R.mipmap.ic_horizontal_default_thumbnail)
                                .crossFade(true)
                                .build();
                        ImageManager.getInstance().loadImage(options);
                        // Opens ArticleDetailActivity with the "atcid" and "title" extras. If
                        // reading a field throws, the activity still starts with whichever extras
                        // were set before the failure.
                        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                                try {
                                    intent.putExtra("atcid", items.get(p).getString("atcid"));
                                    intent.putExtra("title", items.get(p).getString("title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.debug("DictFragment", "onBindViewHolder: "+e.toString());
                    }
                }else{
                    // Reached for any type other than 1, which with getItemViewType's values means
                    // type 2.
                    ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                    try {
                        articleViewHolder.titleView.setText(items.get(p).getString("title"));
                        // The subtitle comes from the item's "abstracts" field.
                        articleViewHolder.subtitleView.setText(items.get(p).getString("abstracts"));
                        String imageUrl = ApiConfig.ApiUrls.IMAGE_URL + "?imageName=" + items.get(p).getString("coverPicture");
                        ImageLoaderOptions options = new ImageLoaderOptions.Builder(DictFragment.this, articleViewHolder.imageView, imageUrl)
                                .crossFade(true).placeholder(R.mipmap.ic_normal_default_thumbnail).error(R.mipmap.ic_normal_default_thumbnail)
                                .build();
                        ImageManager.getInstance().loadImage(options);
                        articleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                                try {
                                    intent.putExtra("atcid", items.get(p).getString("atcid"));
                                    intent.putExtra("title", items.get(p).getString("title"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header, so an empty list still shows the carousel and the three
            // buttons.
            return items.size()+1;
        }

        // Position 0 is the roll pager header; "homeStyle" picks the layout of an article row
        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return 0;
            }else{
                try {
                    // A "homeStyle" of "0" maps to 1 and "1" maps to 2. Any other value, or a
                    // missing key, falls back to 1. For example, an item at list index 0 with
                    // "homeStyle" "1" makes position 1 type 2.
                    String homeStyle = items.get(position-1).getString("homeStyle");
                    if(homeStyle.equals("0")){
                        return 1;
                    }else if(homeStyle.equals("1")){
                        return 2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return 1;
                }
            }
            return 1;
        }

        // RollPagerView Adapter
        private class RollImageAdapter extends com.jude.rollviewpager.adapter.StaticPagerAdapter{

            @Override
            public View getView(ViewGroup container, int position) {
                // Creates a fresh view for each page. FIT_XY stretches the bitmap to fill the
                // pager, ignoring its aspect ratio.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setImageBitmap(bitmaps.get(position));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public int getCount() {
                return bitmaps.size();
            }
        }

    }

    public static DictFragment newInstance(){
        return new DictFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener fails immediately with a
        // RuntimeException.
        if (context instanceof DictFragment.OnTypeSelectedListener) {
            listener = (DictFragment.OnTypeSelectedListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement RequireTransitionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("DictFragment", "onCreate: ");
    }

    @Override
    protected String getPageName() {
        return "DictFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dict, container, false);
        // Binding must happen before initViews, because initViews uses the two bound views. The
        // returned unbinder clears them in onDestroyView.
        unbinder = ButterKnife.bind(this, root);
        initViews();
        return root;
    }

    protected DictPresenter newPresenter(){
        return new DictPresenter();
    }


    /**
     * Holds the ButterKnife binding for the current view until onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug("DictFragment", "onDestroyView: ");
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener, data, adapters and cached JSON strings so they are not kept past
        // detach, then asks ImageManager to clear for this context.
        listener = null;
        bitmaps = null;
        articleList = null;
        imageUrls = null;
        rollAdapter = null;
        rollPagerView = null ;
        dictAdapter = null;
        rollImageJson = null;
        articleListJson = null;
        ImageManager.getInstance().clear(getContext());
    }

    /**
     * The lists and adapter are created before loadLocalData, because it fills them. onRefresh
     * runs last, so cached content is visible while the network requests run.
     */
    private void initViews(){

        mSwipeRefreshLayout.setColorSchemeResources(R.color.google_blue, R.color.google_green, R.color.google_red, R.color.google_yellow);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner stays on until onArticleListResult or onLoadFailed turns it off. The
        // carousel result never touches it.
        mSwipeRefreshLayout.setRefreshing(true);

        // View Roll
        bitmaps = new ArrayList<>();
        imageUrls = new ArrayList<>();


        // Article
        articleList = new ArrayList<>();
        dictAdapter = new DictAdapter(articleList);
        mRecyclerView.setAdapter(dictAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasLoadMore(true);
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                ((DictPresenter) presenter).requestMoreArticles(String.valueOf(articleList.size()+1),"10");
                mRecyclerView.showLoadingMore();
            }
        });

        loadLocalData();

        onRefresh();
    }

    /**
     * Serves both pull-to-refresh and the first load. It sends two independent requests whose
     * results may arrive in either order.
     */
    @Override
    public void onRefresh(){
        ((DictPresenter) presenter).requestRollImages();
        ((DictPresenter) presenter).requestArticleList("0","10");
    }

    @Override
    public void onRollImageResult(boolean isSuccess, String message, JSONObject data){
        if(isSuccess){
            // Compares the whole response text with the last shown text. An identical response is
            // neither saved nor redrawn.
            if(!rollImageJson.equals(data.toString())){
                rollImageJson = data.toString();
                // Saved under the same key loadLocalData reads, so the next start shows this set
                // before the network replies.
                PreferenceUtils.putString(getContext(), "main_dict_roll_image", rollImageJson);
                loadRollImages(data);
            }
        }else{
            ToastUtils.showToast(getContext(),message);
        }
    }

    @Override
    public void onArticleListResult(boolean isSuccess, String message, JSONObject data){
        if(isSuccess){
            // Same check as for the carousel. Unchanged article JSON leaves the list as it is.
            if(!articleListJson.equals(data.toString())){
                articleListJson = data.toString();
                PreferenceUtils.putString(getContext(), "main_dict_article_list", articleListJson);
                showArticleList(data);
            }
        }else{
            ToastUtils.showToast(getContext(),message);
        }
        // Stops the spinner whether the request succeeded or failed.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onMoreArticlesResult(boolean isSuccess, String message, JSONObject data){
        if(isSuccess){
            try {
                JSONArray jsonArray = data.getJSONArray("data");
                if(jsonArray.length() > 0){
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject item = (JSONObject) jsonArray.get(i);
                        articleList.add(item);
                    }
                    // Redraws the whole list rather than only the inserted range.
                    dictAdapter.notifyDataSetChanged();
                    mRecyclerView.finishLoadMore();
                }else{
                    mRecyclerView.notifyNoMoreData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mRecyclerView.loadMoreFailed();
            }
        }else{
            mRecyclerView.loadMoreFailed();
        }
    }

    /**
     * Resets both the load-more footer and the refresh spinner, since either request may have been
     * pending.
     */
    @Override
    public void onLoadFailed(){
        mRecyclerView.loadMoreFailed();
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Draws the cached carousel and article JSON before any network reply arrives. The two cached
     * strings also become the baseline that the result callbacks compare against.
     */
    private void loadLocalData(){
        // Load RollImage
        rollImageJson = PreferenceUtils.getString(getContext(), "main_dict_roll_image");
        if(!TextUtils.isEmpty(rollImageJson)){
            try {
                // Any exception while parsing or drawing the cached text is only logged, so a
                // corrupt cache leaves that section empty until the server replies.
                loadRollImages(ToastUtils.parseJsonObject(rollImageJson));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("DictFragment", "loadLocalData: "+e.getMessage());
            }
        }
        // Load Article List
        articleListJson = PreferenceUtils.getString(getContext(), "main_dict_article_list");
        if(!TextUtils.isEmpty(articleListJson)){
            try {
                showArticleList(ToastUtils.parseJsonObject(articleListJson));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.debug("DictFragment", "loadLocalData: "+e.getMessage());
            }
        }
    }

    /**
     * Empties the bitmaps and URLs and notifies the pager so it shows no slides, then requests
     * each listed image. Bitmaps are added as each download completes, so slide order may not
     * follow the JSON order.
     */
    private void loadRollImages(JSONObject data){
        try{
            JSONArray jsonArray = data.getJSONArray("data");
            bitmaps.clear();
            imageUrls.clear();
            if(rollAdapter != null){
                rollAdapter.notifyDataSetChanged();
            }
            // Runs from 0 to length - 1 inclusive, the same range as i < length.
            for (int i= 0; i <= jsonArray.length() -1; i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                String imageUrl = ApiConfig.ApiUrls.IMAGE_URL + "?imageName=" + item.getString("imageName");
                // imageUrls is reset for each new set. A URL already requested in this set is not
                // downloaded again, so duplicate entries add no slides.
                if(!imageUrls.contains(imageUrl)){
                    imageUrls.add(imageUrl);
                    // Tied to this fragment's lifecycle. downloadOnly fetches the image into a
                    // local file instead of decoding it, and the callback below does the decoding.
                    Glide
                            .with(this)
                            .load(imageUrl)
                            .downloadOnly(new SimpleTarget<File>(){
                                @Override
                                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation){
                                    // The bitmap is decoded at about the pager's current size to
                                    // keep the memory per slide down; at full size while the
                                    // header holder is not created yet.
                                    int width = rollPagerView == null ? 0 : rollPagerView.getWidth();
                                    int height = rollPagerView == null ? 0 : rollPagerView.getHeight();
                                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(resource.getAbsolutePath(), width, height);
                                    // Appended to whichever list bitmaps refers to when the
                                    // download finishes.
                                    bitmaps.add(bitmap);
                                    if(rollAdapter != null){
                                        rollAdapter.notifyDataSetChanged();
                                    }
                                }

                            });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(getContext(),e.getMessage());
        }
    }

    /**
     * Replaces the article list only when "data" is non-empty. An empty array keeps the rows
     * already shown.
     */
    private void showArticleList(JSONObject data){
        try {
            JSONArray jsonArray = data.getJSONArray("data");
            if(jsonArray.length() > 0){
                articleList.clear();
                for(int i=0; i<jsonArray.length(); i++){
                    JSONObject item = (JSONObject) jsonArray.get(i);
                    articleList.add(item);
                }
                dictAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.debug("DictFragment","loadArticleListData: ");
        }
    }


    /**
     * Receives "TEXT", "VOICE" or "IMAGE" when one of the header's three buttons is clicked.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(String type);
    }
}
