/*
 * Shows the detail screen for one article. The view is inflated and its widgets are looked up, the
 * title bar height is set, and the title is taken from the fragment arguments. Then the article id
 * from those arguments is posted to the server on a background task. The reply's data object fills
 * the publish time and the content text, and its picture name becomes a download URL whose bitmap
 * is loaded into the picture view. The back button pops the fragment, and a failed request or an
 * unusable reply ends in a toast.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DictDetailFragment extends BaseFragment implements View.OnClickListener {

    private Button back;
    private TextView title;
    /**
     * Holds the fragment arguments. It is set in initData and read again by getDetailData for
     * "atcId", so it must be assigned before the request starts.
     */
    private Bundle bundle;
    private ImageView bodyPicture;
    private TextView detail_content;
    private TextView content_title;
    private TextView publish_time;

    private RelativeLayout ll_fragment_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dict_detail, container, false);

        // initView must run first, because initData writes into the title bar and the text views
        // that initView looks up.
        initView(view);
        initData();
        return view;
    }

    /**
     * Sends the "atcId" argument as the only POST parameter. The network call runs in executeTask,
     * and its outcome reaches the views through handleResult.
     */
    private void getDetailData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("atcId", bundle.getString("atcId")));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(),
                getString(R.string.common_loading_please_waiting), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                HttpResult result = null;
                // Any exception from the POST is printed and swallowed, which leaves result null;
                // handleResult reports that as a failed query.
                try {
                    result = HttpRequestUtil.doPost(Var.GET_ARTICLE_DETAIL_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                // A null result, or one that is not OK, skips parsing and shows the failure toast
                // in the else branch.
                if (result != null && result.isOK()) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(result.getResult());
                        JSONObject data = jsonObject.getJSONObject("data");
                        // publishTime is read as a string and parsed to a long before it is
                        // formatted. A reply without a data object leaves data null, which shows
                        // up as the NullPointerException caught below.
                        String publishTime = CommonUtil.converLongTime(Long.parseLong(data.getString("publishTime")));
                        publish_time.setText(publishTime);
                        detail_content.setText(data.getString("content"));
                        // The picture name is passed as the imageName query parameter; for
                        // example, a name "a.jpg" gives IMAGE_DOWNLOAD_URL + "?imageName=a.jpg".
                        String url = Var.IMAGE_DOWNLOAD_URL + "?imageName=" + data.getString("bodyPicture");
                        // loadImage fetches the bitmap without binding it to a view, so the
                        // listener itself must put the result into bodyPicture. The start and
                        // cancel callbacks do nothing.
                        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // A failed image download only shows a toast; the publish time and
                                // content already set above stay in place.
                                CommonUtil.showToast(getContext(), getString(R.string.query_photo_fail));
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                bodyPicture.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(getContext(), getString(R.string.query_article_details_fail));
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.query_article_details_fail));
                }
            }
        }).execute(params);
    }

    /**
     * Makes the image view as wide as the default display, lets its height wrap the content, and
     * caps that height at five times the width. For example, a display 1080 pixels wide gives a
     * maximum height of 5400 pixels.
     */
    private void adaptImageView(ImageView imageView) {
        WindowManager wm = getActivity().getWindowManager();

        int width = wm.getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        imageView.setLayoutParams(lp);

        imageView.setMaxWidth(width);
        imageView.setMaxHeight(width * 5);
    }

    /**
     * On KitKat and later the title bar gets the full app bar height; on older releases it gets
     * that height minus 28 dp converted to pixels.
     */
    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);

        // The arguments are read here, after the title bar is sized, and must hold "title" and
        // "atcId". getDetailData is called last because it needs bundle to be set.
        bundle = getArguments();
        title.setText(getString(R.string.detail_page));
        content_title.setText(bundle.getString("title"));
        getDetailData();
    }

    private void initView(View view) {
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        back = ViewUtils.findView(view, R.id.back);
        title = ViewUtils.findView(view, R.id.title);
        content_title = ViewUtils.findView(view, R.id.content_title);
        back.setOnClickListener(this);
        detail_content = ViewUtils.findView(view, R.id.detail_content);
        bodyPicture = ViewUtils.findView(view, R.id.body_picture);
        publish_time = ViewUtils.findView(view, R.id.publish_time);
    }

    /**
     * Only the back button is given this listener, so the single case pops this fragment off the
     * back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.back:
                popToBack();
                break;


        }
    }
}
