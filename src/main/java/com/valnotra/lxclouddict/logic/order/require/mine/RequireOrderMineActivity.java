/*
 * Displays the details of one of the user's own requested orders. Creation binds the views, reads
 * the order id from the launching intent, shows a loading state and asks the presenter for the
 * details. onOrderDetailResult then fills in the status and remark and reveals one of three panels
 * (text, voice or image) by the order's type. Voice and image files are looked up locally first,
 * and missing ones are downloaded through the presenter with an int flag that onFileDownloaded
 * uses to route the saved path to the right view.
 */
package com.valnotra.lxclouddict.logic.order.require.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.chatkit.view.LCIMPlayButton;

import com.rallavo.common.image.ImageLoaderOptions;
import com.rallavo.common.image.ImageManager;
import com.rallavo.common.util.FileUtils;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity2;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.OrderDetailItem;
import com.valnotra.lxclouddict.logic.order.require.detail.RequireOrderDetailActivity;
import com.valnotra.lxclouddict.logic.order.require.mine.contract.RequireOrderMineView;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.ApiConfig.ApiUrls;
import com.valnotra.lxclouddict.utils.notification.NotificationHelper;
import com.valnotra.lxclouddict.widget.CTextView;

import java.io.File;

public class RequireOrderMineActivity extends BaseActivity2 implements RequireOrderMineView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.txt_orderId)
    TextView txtOrderId;
    @BindView(R.id.txt_order_origin_text)
    CTextView txtOrderOriginText;
    @BindView(R.id.txt_order_trans_text)
    CTextView txtOrderTransText;
    @BindView(R.id.require_order_text)
    LinearLayout requireOrderText;
    @BindView(R.id.voice_order_origin)
    LCIMPlayButton voiceOrderOrigin;
    @BindView(R.id.voice_order_trans)
    LCIMPlayButton voiceOrderTrans;
    @BindView(R.id.txt_voice_order_result)
    TextView txtVoiceOrderResult;
    @BindView(R.id.require_order_voice)
    LinearLayout requireOrderVoice;
    @BindView(R.id.image_order_origin)
    ImageView imageOrderOrigin;
    @BindView(R.id.txt_image_order_result)
    TextView txtImageOrderResult;
    @BindView(R.id.require_order_image)
    LinearLayout requireOrderImage;
    @BindView(R.id.txt_order_remark)
    TextView txtOrderRemark;
    @BindView(R.id.txt_order_status)
    TextView txtOrderStatus;
    @BindView(R.id.voice_order_trans_null)
    TextView voiceOrderTransNull;
    /**
     * Read from the "orderId" intent extra in initData, which runs from onCreate, so it is set
     * before onResume and onPause pass it to NotificationHelper.
     */
    private String orderId;
    /**
     * Holds the loaded order; it stays null until onOrderDetailResult runs, and the record menu
     * action forwards whatever it holds at that moment.
     */
    private OrderDetailItem detailItem;

    /**
     * Tags for downloadFile requests, echoed back as the flag of onFileDownloaded to pick the
     * target view; the three values must stay distinct because they are compared with ==.
     */
    private static int VOICE_ORIGIN = 0;
    private static int VOICE_TRANS = 1;
    private static int IMAGE_ORIGIN = 2;

    /**
     * Delegates to createPresenter, so every call builds a new RequireOrderMinePresenter rather
     * than returning a shared one.
     */
    protected BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_require_order_mine);
        // Binding has to happen after setContentView and before initData, since initData writes to
        // the toolbar and text view fields that the generated binding fills in.
        ButterKnife.bind(this);
        initData();
    }

    protected RequireOrderMinePresenter createPresenter() {
        return new RequireOrderMinePresenter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_require_order_mine, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.action_record: {
                Intent intent = new Intent(this, RequireOrderDetailActivity.class);
                intent.putExtra("detailItem", detailItem);
                startActivity(intent);
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // enterOrder here and leaveOrder in onPause bracket the time the screen is visible, using
        // the same id each time.
        NotificationHelper.enterOrder(orderId);
    }

    @Override
    protected void onPause(){
        super.onPause();
        NotificationHelper.leaveOrder(orderId);
    }

    private void initData() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        orderId = getIntent().getStringExtra("orderId");
        // The id is shown at once; the loading state and detail request that follow are finished
        // in onOrderDetailResult.
        txtOrderId.setText(orderId);
        ((RequireOrderMinePresenter) presenter).setViewState(View.VISIBLE, getString(R.string.common_loading));
        ((RequireOrderMinePresenter) presenter).loadOrderDetail(orderId);
    }

    /**
     * Hides the loading state and keeps the item for the record action. It then shows the status
     * text and the remark, using a placeholder when the remark is null or empty, and shows one
     * content panel chosen by transType.
     */
    @Override
    public void onOrderDetailResult(boolean success, String msg, final OrderDetailItem detailItem) {
        ((RequireOrderMinePresenter) presenter).setViewState(View.GONE, null);
        this.detailItem = detailItem;
        txtOrderStatus.setText(ToastUtils.getOrderStatusText(this, this.detailItem.getStatus()));
        if (TextUtils.isEmpty(detailItem.getRemark())) {
            txtOrderRemark.setText(getString(R.string.lcim_conversation_null));
        } else {
            txtOrderRemark.setText(detailItem.getRemark());
        }
        // Only "TEXT", "VOICE" and "IMAGE" are matched; any other type leaves the three panels as
        // the layout defines them.
        switch (this.detailItem.getTransType()) {
            case "TEXT": {//文本类型的订单
                showTextOrder(detailItem);
                break;
            }
            case "VOICE": {//语音类型的订单
                showVoiceOrder(detailItem);
                break;
            }
            case "IMAGE": {//图片类型的订单
                showImageOrder(detailItem);
                break;
            }
        }
    }

    /**
     * On success the flag decides where the path goes: a voice flag re-enables its play button and
     * hands it the file, and the image flag loads the file into the image view. On failure only a
     * toast with msg is shown, so a voice button stays disabled.
     */
    @Override
    public void onFileDownloaded(boolean success, String msg, int flag, String path) {
        if (success) {
            if (flag == VOICE_ORIGIN) {
                voiceOrderOrigin.setEnabled(true);
                voiceOrderOrigin.setPath(path);
            } else if (flag == VOICE_TRANS) {
                voiceOrderTrans.setEnabled(true);
                voiceOrderTrans.setPath(path);
            } else if (flag == IMAGE_ORIGIN) {
                // The downloaded image is loaded with both memory and disk caching turned off, so
                // the view decodes straight from the new file.
                ImageLoaderOptions options = new ImageLoaderOptions
                        .Builder(this, imageOrderOrigin, new File(path))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(ImageLoaderOptions.DiskCacheStrategy.NONE)
                        .build();
                ImageManager.getInstance().loadImage(options);
            }
        } else {
            ToastUtils.showToast(this, msg);
        }
    }

    /**
     * Shows the text panel and hides the other two, with the original text and the translation, or
     * a placeholder when the translation is null or empty.
     */
    private void showTextOrder(OrderDetailItem detailItem) {
        requireOrderText.setVisibility(View.VISIBLE);
        requireOrderVoice.setVisibility(View.GONE);
        requireOrderImage.setVisibility(View.GONE);
        txtOrderOriginText.setText(detailItem.getOriginText());
        if (TextUtils.isEmpty(detailItem.getTranslation())) {
            txtOrderTransText.setText(getString(R.string.order_translate_translation_null));
        } else {
            txtOrderTransText.setText(detailItem.getTranslation());
        }
    }

    private void showVoiceOrder(OrderDetailItem detailItem) {
        requireOrderText.setVisibility(View.GONE);
        requireOrderVoice.setVisibility(View.VISIBLE);
        requireOrderImage.setVisibility(View.GONE);
        // The server file name is reused as the local file name inside the voice directory, and is
        // also the name passed to downloadFile.
        File origin = new File(FileUtils.getVoiceDir(this), detailItem.getOriginFile());
        if(origin.exists()){
            voiceOrderOrigin.setPath(origin.getAbsolutePath());
        }else {
            // The button stays disabled until onFileDownloaded with VOICE_ORIGIN enables it and
            // sets its path.
            voiceOrderOrigin.setEnabled(false);
            ((RequireOrderMinePresenter) presenter).downloadFile(VOICE_ORIGIN, ApiUrls.DOWNLOAD_URL, detailItem.getOriginFile(), origin.getAbsolutePath());
        }
        // An empty transFile means there is no translated audio, so the placeholder text replaces
        // the play button and no download is started.
        if(TextUtils.isEmpty(detailItem.getTransFile())){
            voiceOrderTrans.setVisibility(View.GONE);
            voiceOrderTransNull.setVisibility(View.VISIBLE);
        }else {
            voiceOrderTrans.setVisibility(View.VISIBLE);
            voiceOrderTransNull.setVisibility(View.GONE);
            File trans = new File(FileUtils.getVoiceDir(this), detailItem.getTransFile());
            if(trans.exists()){
                voiceOrderTrans.setPath(trans.getAbsolutePath());
            }else {
                voiceOrderTrans.setEnabled(false);
                ((RequireOrderMinePresenter) presenter).downloadFile(VOICE_TRANS, ApiUrls.DOWNLOAD_URL, detailItem.getTransFile(), trans.getAbsolutePath());
            }
        }
        if (TextUtils.isEmpty(detailItem.getTranslation())) {
            txtVoiceOrderResult.setText(getString(R.string.order_translate_translation_null));
        } else {
            txtVoiceOrderResult.setText(detailItem.getTranslation());
        }
    }

    private void showImageOrder(OrderDetailItem detailItem) {
        requireOrderText.setVisibility(View.GONE);
        requireOrderVoice.setVisibility(View.GONE);
        requireOrderImage.setVisibility(View.VISIBLE);
        // A file already in the image directory is loaded skipping only the memory cache; a
        // missing one is fetched and loaded later in onFileDownloaded.
        File origin = new File(FileUtils.getImageDir(this), detailItem.getOriginFile());
        if(origin.exists()){
            ImageLoaderOptions options = new ImageLoaderOptions
                    .Builder(this, imageOrderOrigin, origin)
                    .skipMemoryCache(true)
                    .build();
            ImageManager.getInstance().loadImage(options);
        }else {
            ((RequireOrderMinePresenter) presenter).downloadFile(IMAGE_ORIGIN, ApiUrls.DOWNLOAD_URL, detailItem.getOriginFile(), origin.getAbsolutePath());
        }
        if (TextUtils.isEmpty(detailItem.getTranslation())) {
            txtImageOrderResult.setText(getString(R.string.order_translate_translation_null));
        } else {
            txtImageOrderResult.setText(detailItem.getTranslation());
        }
    }
}
