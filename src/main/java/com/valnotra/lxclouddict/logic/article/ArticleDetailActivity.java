package com.valnotra.lxclouddict.logic.article;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavo.common.util.Logger;
import com.rallavo.common.base.StatusBarHelper;
import com.rallavo.common.image.ImageLoaderOptions;
import com.rallavo.common.image.ImageManager;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.utils.ApiConfig.ApiUrls;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one article, using a cached copy when there is one and the presenter's download otherwise.
 */
public class ArticleDetailActivity extends BaseActivity2 implements ArticleDetailContract.View {

    private ImageView coverImage;
    private TextView publishTime;
    private TextView content;
    private String articleId;
    private String cachedJson;
    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected BasePresenter getPresenter() {
        // Each call builds a new ArticleDetailPresenter.
        return createPresenter();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        initViews();
    }

    protected ArticleDetailPresenter createPresenter() {
        return new ArticleDetailPresenter();
    }

    @Override protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the status bar is transparent so the header image shows through;
            // KitKat gets black.
            StatusBarHelper.setStatusBarColor(ArticleDetailActivity.this, getResources().getColor(R.color.transparent),
                    0);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.black), 0);
        }
    }

    @Override protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        Intent intent = getIntent();
        final String title = intent.getStringExtra("title");
        // The cache key is the "atcid" extra.
        articleId = intent.getStringExtra("atcid");
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        // Posted so the width is measured before it is read.
        appBar.post(new Runnable() {
            @Override public void run() {
                // keep the header image area at a 1024:768 aspect ratio
                int width = appBar.getWidth();
                // Multiplying before dividing keeps precision; for example, a width of 1080 gives
                // 1080 * 768 / 1024 = 810.
                int height = appBar.getWidth() * 768 / 1024;
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                appBar.setLayoutParams(layoutParams);
            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // The expanded title is hidden, since the article title has its own TextView.
        collapsingToolbarLayout.setExpandedTitleTextColor(ColorStateList.valueOf(Color.TRANSPARENT));
        coverImage = (ImageView) findViewById(R.id.image_article_content);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The shared body is whatever content currently shows, with spaces trimmed from
                // both ends.
                ToastUtils.share(ArticleDetailActivity.this, title, content.getText().toString().trim());
            }
        });

        TextView articleTitle = (TextView) findViewById(R.id.txt_article_title);
        publishTime = (TextView) findViewById(R.id.txt_article_publish_time);
        content = (TextView) findViewById(R.id.txt_article_content);

        articleTitle.setText(title);
        ((ArticleDetailPresenter) presenter).showProgressDialog(View.VISIBLE, getString(R.string.common_loading));
        // show the cached article if there is one, otherwise load it from the server
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // Runs off the UI thread, so cache reads do not block the screen.
                return loadCachedArticle((Void[])params);
            }

            protected Void loadCachedArticle(Void ... voids){
                CacheHelper cacheHelper = CacheHelper.getInstance(ArticleDetailActivity.this);
                cachedJson = cacheHelper.getCache(articleId);
                if(!TextUtils.isEmpty(cachedJson)){
                    // Views may only be touched on the UI thread, so binding goes through the
                    // main-thread handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject response = ToastUtils.parseJsonObject(cachedJson);
                                // bindArticle() also hides the progress dialog shown before this
                                // task.
                                bindArticle(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(getApplicationContext(), e.getMessage());
                            }
                        }
                    });
                }else{
                    ((ArticleDetailPresenter) presenter).loadArticle(articleId);
                }
                return null;

            }
        }.execute(new Void[0]);
    }

    /**
     * On success, the cache is rewritten and the view rebound only when the response differs from
     * cachedJson.
     */
    @Override public void onArticleLoaded(boolean isSucceeded, String message, JSONObject response) {
        if (isSucceeded) {
            if(!cachedJson.equals(response.toString())){
                cachedJson = response.toString();
                CacheHelper cacheHelper = CacheHelper.getInstance(this);
                cacheHelper.saveCache(articleId, cachedJson);
                bindArticle(response);
            }

        } else {
            ToastUtils.showToast(this, message);
        }
        ((ArticleDetailPresenter) presenter).showProgressDialog(View.GONE, null);
    }

    /**
     * Expects data.publishTime as a numeric string, plus data.content and data.bodyPicture.
     */
    private void bindArticle(JSONObject response){
        try {

            JSONObject data = response.getJSONObject("data");
            String timeString = data.getString("publishTime");
            // publishTime arrives as a string of digits and is parsed to a long for formatDate.
            long time = Long.parseLong(timeString);
            String publishString = ToastUtils.formatDate(time);
            String contentString = data.getString("content");
            // The image is fetched by name through a query parameter on IMAGE_URL.
            String imageUrl = ApiUrls.IMAGE_URL + "?imageName=" + data.getString("bodyPicture");
            content.setText(contentString);
            publishTime.setText(publishString);

            ImageLoaderOptions options = new ImageLoaderOptions.Builder(this, coverImage, imageUrl)
                    .setCrossFade(true)
                    .setPlaceholder(R.mipmap.ic_large_default_thumbnail)
                    .setErrorImage(R.mipmap.ic_large_default_thumbnail).build();
            ImageManager.getInstance().display(options);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("ArticleDetailActivity", "loadArticleDetailData: " + e.toString());
        }
        ((ArticleDetailPresenter) presenter).showProgressDialog(View.GONE, null);
    }
}
