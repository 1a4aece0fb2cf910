/*
 * Shows a captured or picked image and lets the user either translate the whole picture by row
 * count or translate the text recognized from it, then asks a server for a price quote and hands
 * the order to the payment screen. onCreateView looks up the views and reads the image file from
 * the fragment arguments. Recognition results arrive over EventBus as RecognizeState events, which
 * fill the editable text box and hide the spinner. Pressing commit posts the parameters for the
 * chosen mode, the quote fills a reused popup view, and confirming the popup packs the stored
 * quote into the payment intent. The EventBus registration in onCreate is paired with the
 * unregistration in onDestroy.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.activity.LCIMImageActivity;
import cn.leancloud.chatkit.utils.LCIMConstants;

import com.valnotra.lxclouddict.utils.recognize.RecognitionContext;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.fragment.manager.BaseFragment;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.widget.NumberAddSubView;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ImageRecognitionFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here until onDestroy unregisters it, every RecognizeState posted on the default bus
        // reaches onEvent.
        EventBus.getDefault().register(this);
    }

    private ProgressBar progressBar;
    private EditText recognitionText;
    private TextView commitText;
    private RadioButton btn_picture_trans;
    private RadioButton btn_recognize_text;
    private ImageView info_image;
    private TextView back;
    private RelativeLayout ll_fragment_title;
    private TextView title;
    private TextView lbl_word_count, txt_word_count;
    private FrameLayout recognize_result_layout;
    private NumberAddSubView mNumberAddSubView;
    /**
     * Absolute path of the image from the arguments, reused as the order's fileName in
     * confirmOrder.
     */
    private String imagePath;
    /**
     * Price quote content, inflated once in initView and attached to a new PopupWindow for every
     * quote.
     */
    private View contentView;
    private LayoutInflater layoutInflater;
    private ImageView _imagePreview;
    /**
     * Only one background bitmap load is kept, and loadImage cancels the previous one before
     * starting another.
     */
    private AsyncTask<Void, Void, Bitmap> _imageLoadTask;
    private Uri _imageUri;
    /**
     * Must equal the authority of a FileProvider declared in the app manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.valnotra.lxclouddict.provider";
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_recognition_fragment_layout, container, false);
        layoutInflater = LayoutInflater.from(getContext());
        // The three init steps run in this order because initListener and initData use the views
        // that initView looks up.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        // Inflated without a parent so it can later be the root of a PopupWindow. The quote fields
        // below are looked up in this view, not in the fragment layout.
        contentView = layoutInflater.inflate(R.layout.translate_price_layout, null);
        _imagePreview = (ImageView) ViewUtils.findView(view, R.id.recognition_image);
        progressBar = (ProgressBar) ViewUtils.findView(view, R.id.progress);
        commitText = (TextView) ViewUtils.findView(view, R.id.commit_text);
        recognitionText = (EditText) ViewUtils.findView(view, R.id.recognition_text);
        ll_fragment_title = (RelativeLayout) ViewUtils.findView(view, R.id.top_bar);
        back = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.back);
        title = (TextView) ViewUtils.findView(view, me.iwf.photopicker.R.id.title);
        btn_picture_trans = (RadioButton) ViewUtils.findView(view, R.id.picture_trans_radioButton);
        info_image = (ImageView) ViewUtils.findView(view, R.id.info_image);
        btn_recognize_text = (RadioButton) ViewUtils.findView(view, R.id.recognize_text_radioButton);
        recognize_result_layout = (FrameLayout) ViewUtils.findView(view, R.id.recognize_result_layout);
        mNumberAddSubView = (NumberAddSubView) ViewUtils.findView(view, R.id.number_add_sub_view);
        translateCancel = (ImageView) ViewUtils.findView(contentView, R.id.translate_cancel);
        translateCount = (TextView) ViewUtils.findView(contentView, R.id.translate_count);
        translateTime = (TextView) ViewUtils.findView(contentView, R.id.translate_time);
        translatePrice = (TextView) ViewUtils.findView(contentView, R.id.translate_price);
        translateSumPrice = (TextView) ViewUtils.findView(contentView, R.id.translate_sumprice);
        translateLanguage = (TextView) ViewUtils.findView(contentView, R.id.translate_language);
        translateOk = (TextView) ViewUtils.findView(contentView, R.id.translate_ok);
        lbl_word_count = (TextView) ViewUtils.findView(contentView, R.id.lbl_word_count);
        txt_word_count = (TextView) ViewUtils.findView(contentView, R.id.txt_word_count);
    }

    private void initListener() {
        back.setOnClickListener(this);
        translateOk.setOnClickListener(this);
        translateCancel.setOnClickListener(this);
        commitText.setOnClickListener(this);
        // The spinner starts visible and stays until an END_RECOGNIZE event arrives in onEvent.
        progressBar.setVisibility(View.VISIBLE);
        title.setText(R.string.photo_translation);
        // Picture mode is the default, and it is set before the listener is attached, so
        // onCheckedChanged does not run for this initial state.
        btn_picture_trans.setChecked(true);
        btn_picture_trans.setOnCheckedChangeListener(this);
        btn_recognize_text.setOnCheckedChangeListener(this);
        info_image.setOnClickListener(this);
    }

    private void initData() {
        ViewGroup.LayoutParams layoutParams = ll_fragment_title.getLayoutParams();
        // From KitKat on, the title bar uses the full app bar height; on older versions 28dp is
        // taken off it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断是否4.4以上
            layoutParams.height = CommonUtil.getAppBarHeight(getContext());
        } else {
            layoutParams.height = CommonUtil.getAppBarHeight(getContext()) - CommonUtil.dip2px(28.0F, getContext());
        }
        ll_fragment_title.setLayoutParams(layoutParams);
        bundle = getArguments();
        // The caller must pass a File under "path". If the image does not exist, the fragment goes
        // back instead of loading it.
        File imageFile = (File) bundle.getSerializable("path");
        imagePath = imageFile.getAbsolutePath();
        if (!imageFile.exists()) {
            popToBack();
        } else {
            Uri uri;
            // flag 0 selects a content URI from the FileProvider; any other value uses a plain
            // file URI for the same path.
            if (bundle.getInt("flag") == 0) {
                uri = FileProvider.getUriForFile(
                        getContext(),
                        AUTHORITY, imageFile);
            } else {
                uri = Uri.fromFile(new File(imagePath));
            }
            // Glide shows a 10% thumbnail first, then a centre crop, with the default article
            // image while loading or on error.
            Glide.with(getContext())
                    .load(uri)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.article_default_img)
                    .error(R.drawable.article_default_img)
                    .into(_imagePreview);
            // The URI string, not the file path, is handed to the full-screen image viewer.
            final String path = uri.toString();
            _imagePreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LCIMImageActivity.class);
                    intent.setPackage(getContext().getPackageName());
                    intent.putExtra(LCIMConstants.IMAGE_LOCAL_PATH, path);
                    getContext().startActivity(intent);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case me.iwf.photopicker.R.id.back:
                popToBack();
                break;
            case R.id.info_image:
                showInfoDialog();
                break;
            case R.id.commit_text:
                // Text mode needs at least one non-whitespace character, and the text itself is
                // passed on and sent as contentLength. Picture mode passes an empty string, which
                // translatePicture does not send.
                if (btn_recognize_text.isChecked()) {
                    if (recognitionText.getText() == null || recognitionText.getText().toString().trim().length() <= 0) {
                        CommonUtil.showToast(R.string.recognize_photo_result_empty_tips);
                    } else {
                        hideInputMethod();
                        translatePicture(recognitionText.getText().toString());
                    }
                } else {
                    translatePicture("");
                }
                break;
            case R.id.translate_cancel:
                // The cancel and confirm buttons live in the popup content, so these two cases
                // only fire while a quote popup is showing.
                popupWindow.dismiss();
                break;
            case R.id.translate_ok:
                confirmOrder();
                break;
        }
    }

    private void confirmOrder() {
        popupWindow.dismiss();
        Bundle bundle = new Bundle();
        // Reuses the quote kept from the last successful translatePicture response. For example,
        // sumprice "12.5" becomes "12.50" in a locale that uses a dot.
        String temp_sumprice = String.format("%.2f", Double.valueOf(jsonObject.getString("sumprice")));
        bundle.putString("sumprice", temp_sumprice);
        bundle.putString("language", OrderManager.instance().getCurrentLanguage());
        bundle.putString("type", jsonObject.getString("type"));
        bundle.putString("voiceLength", "");
        bundle.putString("fileName", imagePath);
        // The mode is read again at confirm time, so the payment screen gets either the edited
        // text (IMAGE_TEXT) or the row count (IMAGE_ROW), never both.
        if (btn_recognize_text.isChecked()) {
            bundle.putString("picture_trans_type", "IMAGE_TEXT");
            bundle.putString("text", recognitionText.getText().toString());
        } else {
            bundle.putString("picture_trans_type", "IMAGE_ROW");
            bundle.putString("imageRow", mNumberAddSubView.getValue() + "");
        }
        Intent intent = new Intent(getContext(), TranslatePayActivity.class);
        intent.putExtras(bundle);
        // The intent type "ZHIFU" is set alongside the explicit class, while the extras above
        // carry the order.
        intent.setType("ZHIFU");
        getContext().startActivity(intent);
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the text box's window token to close the keyboard that was opened for editing the
        // recognized text.
        imm.hideSoftInputFromWindow(recognitionText.getWindowToken(), 0);
    }

    private void loadImage() {
        // Clears the old bitmap first so a stale image is not shown while the new one loads.
        _imagePreview.setImageBitmap(null);
        // The URI is captured in a final local, so the task loads the image requested now even if
        // _imageUri changes later.
        final Uri uri = _imageUri;
        if (_imageLoadTask != null) {
            _imageLoadTask.cancel(true);
        }
        _imageLoadTask = new AsyncTask<Void, Void, Bitmap>() {
            protected Bitmap doInBackground(Void... params) {
                return RecognitionContext.loadBitmap(uri);
            }

            protected void onPostExecute(Bitmap result) {
                dispatchImageLoaded(result);
            }
        };
        _imageLoadTask.execute();
    }

    void dispatchImageLoaded(Bitmap image) {
        // A null result from a failed load leaves the preview empty, as loadImage cleared it.
        if (image != null) {
            _imagePreview.setImageBitmap(image);
        }
    }

    void unloadData() {
        // Called from onDestroy. It stops both the recognition context's image fetch and the local
        // load task.
        _imagePreview.setImageBitmap(null);
        RecognitionContext.cancelGetImage();
        if (_imageLoadTask != null) {
            _imageLoadTask.cancel(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two radio buttons are kept mutually exclusive by hand. The setChecked(false) calls
        // re-enter this method with isChecked false, and that call is ignored. Only text mode
        // shows the editable recognition result.
        if (isChecked) {
            if (buttonView.getId() == R.id.picture_trans_radioButton) {
                btn_recognize_text.setChecked(false);
                recognize_result_layout.setVisibility(View.INVISIBLE);
            }
            if (buttonView.getId() == R.id.recognize_text_radioButton) {
                btn_picture_trans.setChecked(false);
                recognize_result_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Event posted over EventBus to report recognition progress. The setters return this, so a
     * state and its content can be set in one chained expression.
     */
    public static class RecognizeState {
        private String state;
        private String content;

        /**
         * State values compared by onEvent; any other state string is ignored.
         */
        public static final String START_RECOGNIZE = "start_recognize";
        public static final String END_RECOGNIZE = "end_recognize";

        public RecognizeState setState(String state) {
            this.state = state;
            return this;
        }

        public String getState() {
            return this.state;
        }

        public RecognizeState setContent(String content) {
            this.content = content;
            return this;
        }

        public String getContent() {
            return this.content;
        }
    }

    /**
     * EventBus finds this handler by the name onEvent and the RecognizeState parameter type.
     * END_RECOGNIZE hides the spinner and replaces the editable text with the recognized content,
     * overwriting any edits.
     */
    public void onEvent(RecognizeState state) {
        if (RecognizeState.START_RECOGNIZE.equals(state.getState())) {
            progressBar.setVisibility(View.VISIBLE);
        } else if (RecognizeState.END_RECOGNIZE.equals(state.getState())) {
            progressBar.setVisibility(View.GONE);
            recognitionText.setText(state.getContent());
        }
    }

    private void translatePicture(String length) {
        // Builds the quote request: type IMAGE and the language pair code are always sent, plus
        // contentLength in text mode or imageRow in picture mode. The post runs in
        // MyAsyncTaskGen's background step, and handleResult processes the response.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", "IMAGE"));
        params.add(new BasicNameValuePair("language", getCurrentLanguage()));
        if (btn_recognize_text.isChecked()) {
            params.add(new BasicNameValuePair("contentLength", length));
        }
        if (btn_picture_trans.isChecked()) {
            params.add(new BasicNameValuePair("imageRow", mNumberAddSubView.getValue() + ""));
        }
        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(
                getContext(), getContext().getString(R.string.get_translation_price), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {

            @Override
            public HttpResult executeTask(List<NameValuePair>... params) {
                List<NameValuePair> param = params[0];
                // Any exception during the post is printed and becomes a null result, which
                // handleResult reports as a failed order.
                HttpResult result = null;
                try {
                    result = HttpRequestUtil.doPost(Var.GENERATE_ORDER_INFO_URL, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            public void handleResult(HttpResult result) {
                if (result != null && result.isOK()) {
                    try {

                        // The parsed object is kept in the field so confirmOrder can reuse its
                        // sumprice and type.
                        jsonObject = JSON.parseObject(result.getResult());
                        // status "0" means a quote was returned; otherwise the server's MSG text
                        // is shown as a toast.
                        if ("0".equals(jsonObject.getString("status"))) {
                            String temp_sumprice = String.format("%.2f", Double.valueOf(jsonObject.getString("sumprice")));
                            translateSumPrice.setText(temp_sumprice);
                            if (btn_recognize_text.isChecked()) {
                                lbl_word_count.setText(getString(R.string.word_count));
                                // textLength is read as a double and truncated, so 153.0 shows as
                                // 153.
                                double tempLength = jsonObject.getDouble("textLength");
                                int textLength = (int) tempLength;
                                translateCount.setText(textLength + "");
                                translatePrice.setText("(￥" + jsonObject.getString("price") + "/" + getString(R.string.common_word) + ")");
                                txt_word_count.setText(R.string.common_word);
                            } else {
                                lbl_word_count.setText(getString(R.string.row_count));
                                translateCount.setText(jsonObject.getString("imageRow"));
                                translatePrice.setText("(￥" + jsonObject.getString("price") + "/" + getString(R.string.common_row) + ")");
                                txt_word_count.setText(R.string.common_row);
                            }
                            translateLanguage.setText(CommonUtil.getDict2Title(getContext(), OrderManager.instance().getCurrentChina()));
                            translateTime.setText(jsonObject.getString("transTime"));
                            // A new PopupWindow is created for each quote, and the field holds the
                            // latest one for the cancel and confirm buttons.
                            popupWindow = show(getActivity(), contentView);
                        } else {
                            CommonUtil.showToast(getContext(), jsonObject.getString("MSG"));
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonUtil.showToast(getContext(), getString(R.string.send_order_failure));
                }
            }
        }).execute(params);
    }


    private ImageView translateCancel;
    private TextView translateCount;
    private TextView translateTime;
    private TextView translatePrice;
    private TextView translateSumPrice;
    private TextView translateLanguage;
    private TextView translateOk;

    private PopupWindow popupWindow;
    private JSONObject jsonObject;

    /**
     * A view can have only one parent, so the reused content view is first detached from any
     * earlier popup. Then it is shown as a focusable full-screen popup at the top left of the
     * activity's decor view.
     */
    private PopupWindow show(Activity activity, View popView) {
        if (popView != null) {
            if (popView.getParent() != null) {
                ((ViewGroup) popView.getParent()).removeAllViews();
            }
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        PopupWindow popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        // PopupWindow needs a background drawable to dismiss on outside touches and the back key
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.TOP | Gravity.LEFT, 0, 0);
        popupWindow.update();
        return popupWindow;
    }

    /**
     * Maps the activity's source and target language titles to a pair code. Target matches give
     * Chinese-to-X codes and are checked first, and any later source match overrides them; for
     * example, source Thai gives "thtocn" whatever the target. With no match the result is an
     * empty string. The host must be MainActivity and the array must hold at least two entries.
     */
    private String getCurrentLanguage() {
        String[] languages = ((MainActivity) getActivity()).getTitleLanguage();
        String lan = "";
        String source = languages[0].trim();
        String target = languages[1].trim();
        if (target.equals(getString(R.string.language_vn_long_desc))) {
            lan = "cntovn";
        }
        if (target.equals(getString(R.string.language_th_long_desc))) {
            lan = "cntoth";
        }
        if (target.equals(getString(R.string.language_mm_long_desc))) {
            lan = "cntomm";
        }
        if (target.equals(getString(R.string.language_in_long_desc))) {
            lan = "cntoin";
        }
        if (target.equals(getString(R.string.language_lao_long_desc))) {
            lan = "cntolao";
        }
        if (target.equals(getString(R.string.language_cam_long_desc))) {
            lan = "cntocam";
        }
        if (target.equals(getString(R.string.language_ma_long_desc))) {
            lan = "cntoma";
        }
        if (source.equals(getString(R.string.language_vn_long_desc))) {
            lan = "vntocn";
        }
        if (source.equals(getString(R.string.language_th_long_desc))) {
            lan = "thtocn";
        }
        if (source.equals(getString(R.string.language_mm_long_desc))) {
            lan = "mmtocn";
        }
        if (source.equals(getString(R.string.language_in_long_desc))) {
            lan = "intocn";
        }
        if (source.equals(getString(R.string.language_lao_long_desc))) {
            lan = "laotocn";
        }
        if (source.equals(getString(R.string.language_cam_long_desc))) {
            lan = "camtocn";
        }
        if (source.equals(getString(R.string.language_ma_long_desc))) {
            lan = "matocn";
        }
        return lan;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending image loads after the base teardown, then unregisters from the bus
        // registered in onCreate.
        unloadData();
        EventBus.getDefault().unregister(this);
    }

    private void showInfoDialog() {
        // Shows the picture translation help image in a full-screen dialog that closes on its
        // close icon, an outside touch or the back key.
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_FullScreen);
        View view = layoutInflater.inflate(R.layout.dialog_bulletin, null);
        ImageView _imageView = (ImageView) ViewUtils.findView(view, R.id.bulletin_image);
        _imageView.setBackgroundResource(R.drawable.ic_translate_picture_info);
        ImageView closeView = (ImageView) ViewUtils.findView(view, R.id.close_image);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                // Returning false lets the dialog's default key handling also run after the
                // dismiss.
                return false;
            }
        });
        dialog.show();
    }
}
