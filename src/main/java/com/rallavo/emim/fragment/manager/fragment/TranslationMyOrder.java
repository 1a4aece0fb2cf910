/*
 * Shows the detail screen for one translation order, whose id comes from the fragment arguments
 * under "oid". onCreateView builds the view, and initData then sends one POST for the order. The
 * reply fills detailData, which all later setters read. The transType value picks the image, voice
 * or text layout, and setCommonData then fills status, number and remarks. Media is played or
 * shown from the local cache when present, otherwise downloaded first. For finished voice orders,
 * the translated audio is only looked up after the original audio's path has been set.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMImageActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;
import cn.leancloud.chatkit.utils.LCIMPathUtils;
import cn.leancloud.chatkit.view.LCIMPlayButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.widget.CTextView;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.CustomReceiver;
import com.valnotra.lxclouddict.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TranslationMyOrder extends BaseFragment implements View.OnClickListener {

    private TextView title;
    private Button back;
    private RelativeLayout ll_fragment_title;
    private LinearLayout ll_reply_content;
    /**
     * Text views for the order fields. Each is filled from detailData once the detail request
     * succeeds.
     */
    private TextView tv_result,original_detail,order_number,original_content,order_remarks, order_status;
    private LCIMPlayButton original_voice;
    /**
     * Arguments captured in onCreate. They must hold an "oid" string, because initData reads it
     * without a null check.
     */
    private Bundle bundle;
    /**
     * The "data" object of the detail reply. It stays null until a successful response arrives, so
     * click handlers that read it must check for null first.
     */
    private JSONObject detailData;
    private ImageView order_image;
    /**
     * Target path of the most recent audio download. The background task writes to it, and
     * handleResult later passes it to selectVoicePath.
     */
    private String saveUrl;
    private LCIMPlayButton translate_voice;
    private TextView text_img_voice;
    CTextView reply_content;
    CTextView translate_content;

    /**
     * Flags telling selectVoicePath which play button a downloaded or cached audio path belongs
     * to.
     */
    private final int FILE_ORIGINAL_NAME = 0;
    private final int FILE_TRANSLATION_NAME = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here rather than in onCreateView so that initData can rely on it being set already.
        bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.translation_order_item_text, container, false);

        initView(view);
        // Must run after initView, because it uses the views that initView looks up.
        initData();

        return view;
    }

    private void initView(View view) {

        title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        back = (Button) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.ll_fragment_title);
        ll_reply_content = (LinearLayout) ViewUtils.findView(view, R.id.ll_reply_content);
        tv_result = (TextView) ViewUtils.findView(view, R.id.tv_result);
        text_img_voice = (TextView) ViewUtils.findView(view, R.id.text_img_voice);
        original_detail = (TextView) ViewUtils.findView(view, R.id.order_detail);
        order_number = (TextView) ViewUtils.findView(view, R.id.order_number);
        original_voice = (LCIMPlayButton) ViewUtils.findView(view, R.id.original_voice);
        translate_voice = (LCIMPlayButton) ViewUtils.findView(view, R.id.translate_voice);
        original_content = (TextView) ViewUtils.findView(view, R.id.original_content);
        order_image = (ImageView) ViewUtils.findView(view, R.id.order_image);
        order_remarks = (TextView) ViewUtils.findView(view, R.id.order_remarks);
        order_status = (TextView) ViewUtils.findView(view, R.id.order_status);
        reply_content = ((CTextView)view.findViewById(R.id.reply_content));
        translate_content = ((CTextView)view.findViewById(R.id.translate_content));
    }

    private void initData() {

        // Sets the title bar height from the app bar height. Below KitKat the height is reduced by
        // 28dp, converted to pixels for the current screen.
        ViewGroup.LayoutParams params = ll_fragment_title.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            params.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            params.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28, getContext());
        }
        ll_fragment_title.setLayoutParams(params);

        back.setOnClickListener(this);
        title.setText(R.string.order_detail);

        original_detail.setOnClickListener(this);
        original_detail.setVisibility(View.VISIBLE);

        // Drops this order's entry from the shared static CustomReceiver.RequireOrderTip map once
        // its detail page is opened.
        if (CustomReceiver.RequireOrderTip.containsKey(bundle.getString("oid"))){

            CustomReceiver.RequireOrderTip.remove(bundle.getString("oid"));
        }

        requestOrderItem(bundle.getString("oid"));
    }

    /**
     * 向服务端请求订单具体信息
     * @param oid 订单id
     */
    private void requestOrderItem(final String oid) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("oid", oid));

        // The lookup passes null as the second task argument, whereas the downloads below pass a
        // loading text.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), null, new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {
                // Any exception during the POST leaves the result null, and handleResult shows the
                // same failure toast as for a rejected reply.
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.ORDER_ITEM_ALL_DETAIL_URL, params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()){

                    try {

                        JSONObject jsonObject = JSON.parseObject(result.getResult());
                        detailData = jsonObject.getJSONObject("data");
                        // A reply without a "data" object is dropped silently: no view is changed
                        // and no toast is shown.
                        if(detailData == null)
                            return;

                        // "IMAGE" and "VOICE" pick their own layouts. Any other value, including a
                        // missing transType, is treated as a text order.
                        if ("IMAGE".equals(detailData.getString("transType"))){

                            setImageData();

                        }else if ("VOICE".equals(detailData.getString("transType"))){

                            setVoiceData();
                        }else {

                            setTextData();
                        }

                        // Runs after the type-specific setter, so status and remarks are filled
                        // for every order type.
                        setCommonData(oid);
                    }catch (JSONException e){
                        e.printStackTrace();
                        CommonUtil.showToast(getContext(), getString(R.string.query_detail_fail));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        CommonUtil.showToast(getContext(), getString(R.string.query_detail_fail));
                    }
                }else {

                    CommonUtil.showToast(getContext(), getString(R.string.query_detail_fail));
                }
            }
        }).execute(params);


    }

    /**
     * 设置音频订单
     */
    private void setVoiceData() {

        text_img_voice.setText(R.string.order_source_audio);
        tv_result.setText(R.string.order_translate_result_audio);
        original_content.setVisibility(View.GONE);
        original_voice.setVisibility(View.VISIBLE);
        original_voice.setOnClickListener(this);

        // The original audio lives in the chat cache directory under the server's file name. For
        // example, the name "a.amr" maps to <cacheDir>/a.amr.
        String downloadFileName = detailData.getString("fileName");
        String downloadFilePathStr = LCIMPathUtils.getAvailableCacheDir(getContext()).getAbsolutePath() + "/" + downloadFileName;
        File downloadFile = new File(downloadFilePathStr);
        // With a cached copy, the path is set at once. Otherwise it is downloaded, and
        // selectVoicePath runs when the download finishes.
        if (!downloadFile.exists()){
            reloadVoice(downloadFileName, FILE_ORIGINAL_NAME);
        } else {
            selectVoicePath(downloadFilePathStr, FILE_ORIGINAL_NAME);
        }

        // The reply box stays hidden when the translation is empty, so voice orders still in
        // progress show only the original.
        String translation = detailData.getString("translation");
        if (!CommonUtil.isStringEmpty(translation)) {
            ll_reply_content.setVisibility(View.VISIBLE);
            reply_content.setText(detailData.getString("translation"));
        }

    }

    /**
     * The text layout needs no visibility changes. It only fills the original and, when present,
     * the translated text.
     */
    private void setTextData() {
        original_content.setText(detailData.getString("transText"));
        if(detailData.getString("translation") != null){
            translate_content.setText(detailData.getString("translation"));
        }
    }

    /**
     * 设置图片订单
     */
    private void setImageData() {

        text_img_voice.setText(getString(R.string.common_photo) + ":");
        original_content.setVisibility(View.GONE);
        order_image.setVisibility(View.VISIBLE);

        // The image's local path comes from CommonUtil.getFilePath on the server file name. A file
        // at that path is reused without downloading it again.
        String filePath = CommonUtil.getFilePath(detailData.getString("fileName"));
        File localImg = new File(filePath);
        if (!localImg.exists()){
            downloadImage(detailData.getString("fileName"));
        } else {
            loadImage(localImg);
        }
        // Fills original_content even though it was hidden above, so the text is kept on the view
        // for image orders too.
        original_content.setText(detailData.getString("transText"));
        if(detailData.getString("translation") != null){
            translate_content.setText(detailData.getString("translation"));
        }
    }

    /**
     * 查询订单完成后的语音播放
     */
    private void finishOrderTranslate() {

        // Swaps the translation text view for a play button. It is only reached from
        // selectVoicePath for the original audio when the order status is 2.
        translate_content.setVisibility(View.GONE);
        translate_voice.setVisibility(View.VISIBLE);
        translate_voice.setOnClickListener(this);

        // Uses the same cache lookup as the original audio, but with the "translateFileName"
        // field.
        File downloadFile = new File(LCIMPathUtils.getAvailableCacheDir(getContext()).getAbsolutePath() + "/" + detailData.getString("translateFileName"));
        if (downloadFile.exists()){
            selectVoicePath(downloadFile.getAbsolutePath(),FILE_TRANSLATION_NAME);
        }else {
            reloadVoice(detailData.getString("translateFileName"), FILE_TRANSLATION_NAME);
        }
    }

    /**
     * 设置音频播放按钮,是网络翻译音频还是原语音,进行不同设置
     * @param saveUrl 下载文件后文件路径
     * @param type 网络翻译音频和原音频的标识
     */
    private void selectVoicePath(String saveUrl, int type) {

        // Setting the original path can trigger loading of the translated audio. This chains the
        // two steps so that the translation is only fetched after the original is ready.
        if (type == FILE_ORIGINAL_NAME){
            original_voice.setPath(saveUrl);

            // Status arrives as a string; "2" is the same code that setCommonData shows as
            // finished.
            if (Integer.parseInt(detailData.getString("status")) == 2){
                finishOrderTranslate();
            }
        }else if (type == FILE_TRANSLATION_NAME){
            translate_voice.setPath(saveUrl);
        }
    }

    /**
     * 更新手机本地的音频文件
     */
    private void reloadVoice(final String downloadFileName, final int fileType) {

        // Builds the save path from the server's file name and refuses any path that would resolve
        // outside the cache directory.
        File cacheDir = LCIMPathUtils.getAvailableCacheDir(getContext());
        saveUrl = cacheDir.getAbsolutePath() + "/" + downloadFileName;
        if (!isInsideDir(cacheDir, saveUrl)) {
            CommonUtil.showToast(getContext(), getString(R.string.query_audio_fail));
            return;
        }

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileName", downloadFileName));

        // The download runs in the background, and handleResult then sets the path on the button
        // chosen by fileType.
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {

                HttpResult result = null;
                try {
                    result = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, downloadFileName, saveUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void handleResult(HttpResult result) {

                if (result != null && result.isOK()){

                    selectVoicePath(saveUrl, fileType);
                }else {

                    CommonUtil.showToast(getContext(), getString(R.string.query_audio_fail));
                }
            }
        }).execute(params);
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. For example, cache
     * "/data/c" and name "../x" resolve to "/data/x", which does not start with "/data/c/", so the
     * result is false. If resolving fails, the result is also false.
     */
    private boolean isInsideDir(File dir, String path) {
        try {
            // Appending the separator stops a sibling such as "/data/cache2" from matching the
            // base "/data/cache".
            String base = dir.getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 更新手机本地的图片文件
     */
    private void downloadImage(final String fileName) {

        // The image is saved to the same path that setImageData checked, so the next visit finds
        // it locally.
        final String saveUrl = CommonUtil.getFilePath(fileName);
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("fileName", fileName));
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(getContext(), getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @SafeVarargs
            @Override
            public final HttpResult executeTask(List<NameValuePair>... params) {

                HttpResult result = null;
                try {
                    result = HttpRequestUtil.downFile(Var.FILE_UPLOAD_URL, fileName, saveUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }

            @Override
            public void handleResult(HttpResult result) {

                if (result != null && result.isOK()){

                    File downImage = new File(saveUrl);
                    // Even after a successful reply, the image is only shown if the file actually
                    // exists at the save path.
                    if (downImage.exists()){

                        loadImage(downImage);
                    }
                }else {

                    CommonUtil.showToast(getContext(), getString(R.string.query_photo_fail));
                }
            }
        }).execute(params);

    }

    /**
     * 初始化图片，点击放大图片
     */
    private void loadImage(final File img) {

        final Uri uri = Uri.fromFile(img);
        // Skips the load when the fragment is no longer attached, because the click handler below
        // needs the context.
        if (getContext() != null){

            // Loading through the application context ties the Glide request to the app instead of
            // this fragment. A one-tenth-size thumbnail is shown first, and the default article
            // image is used while loading and on error.
            Glide.with(CAppliction.get()).load(uri)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.article_default_img)
                    .error(R.drawable.article_default_img)
                    .into(order_image);

            // A tap opens the chat image viewer with the local file path, restricted to this app's
            // package.
            order_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LCIMImageActivity.class);
                    intent.setPackage(getContext().getPackageName());
                    intent.putExtra(LCIMConstants.IMAGE_LOCAL_PATH, uri.getPath());
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * 设置订单状态，订单备注
     */
    private void setCommonData(String oid) {

        // Status codes 0, 1, 2 and 4 map to not in service, in service, finished and refunded. Any
        // other code leaves the status view unchanged.
        switch (Integer.parseInt(detailData.getString("status"))) {
            case 0:
                order_status.setText(R.string.order_state_NOT_IN_SERVICE);
                break;
            case 1:
                order_status.setText(R.string.order_state_IN_SERVICE);
                break;
            case 2:
                order_status.setText(R.string.order_state_FINISHED);
                break;
            case 4:
                order_status.setText(R.string.order_state_REFUNDED);
                break;
        }
        // Shows the order id without its first five characters. For example, "ORDER20240" is shown
        // as "20240". The id must therefore have at least five characters.
        order_number.setText(oid.substring(5, oid.length()));
        // Remarks are only set when the field is not exactly an empty string.
        if (!"".equals(detailData.getString("remarks"))) {
            order_remarks.setText(detailData.getString("remarks"));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // The back button and title view come from the photo picker library's resource ids, so
            // the switch matches those ids rather than this app's.
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;

            case R.id.order_detail:
                //跳转到订单详情界面
                    accessOrderEvaluation();
                break;

            // Both play buttons forward the fragment's click to their own onClick handler, because
            // initData and the setters replaced their listener with this fragment.
            case R.id.original_voice:

                original_voice.onClick(original_voice);
                break;

            case R.id.translate_voice:

                translate_voice.onClick(translate_voice);
                break;
            default:break;
        }

    }

    /**
     * 跳转到订单详情界面
     */
    private void accessOrderEvaluation(){
        // Does nothing if the detail request has not succeeded yet.
        if (detailData == null)
            return;
        // The detail fragment is keyed by the server's "id" field, not by the "oid" this fragment
        // was opened with.
        Bundle bundle = new Bundle();
        bundle.putString("id", detailData.getString("id"));

        startFragment("MyOrderDetail", bundle, CoreAnim.none);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the event's action equals 4, this fragment is popped and the event is also passed
        // on to the base class.
        if (event.getAction() == 4)
            this.popToBack();

        return super.onKeyDown(keyCode, event);
    }
}
