/*
 * Lets the user pick an image from the camera or the album, shows it, and requests a price quote
 * either for image translation, counted in rows, or for text recognized from the image, counted in
 * characters. photoState records whether an image is selected (0 none, 1 selected), and each
 * change is passed to the presenter's switchLayoutMode; updateLayoutMode and
 * updateRecognitionState take the same numeric codes. Recognition is requested by posting an
 * EventBus event, and its outcome comes back through handleOtherEvent from MainActivity while a
 * static flag marks a request in flight. The picked image is decoded on an AsyncTask, which is
 * cancelled when it is replaced or when the view is destroyed.
 */
package com.valnotra.lxclouddict.logic.home.translate.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.leancloud.chatkit.activity.LCIMImageActivity;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.base.BaseFragment;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.valnotra.lxclouddict.widget.NumberAddSubView;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.EventMessage;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.home.translate.TranslateBaseView;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.recognize.PickImageActivity;
import com.valnotra.lxclouddict.utils.recognize.RecognitionContext;
import com.valnotra.lxclouddict.utils.recognize.RecognitionService;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片翻译界面
 */
public class TranslatePhotoFragment extends TranslateBaseView implements CompoundButton.OnCheckedChangeListener, PhotoTranslateContract.PhotoTranslateView {
    @BindView(R.id.image_camera)
    ImageView imageCamera;
    @BindView(R.id.take_photo_layout)
    LinearLayout takePhotoLayout;
    @BindView(R.id.image_info)
    ImageView imageInfo;
    @BindView(R.id.radio_picture_trans)
    RadioButton radioPictureTrans;
    @BindView(R.id.radio_recognize_text)
    RadioButton radioRecognizeText;
    @BindView(R.id.image_recognize_preview)
    ImageView recognitionImage;
    @BindView(R.id.progress_recognize)
    ProgressBar progressRecognize;
    @BindView(R.id.txt_recognize_result)
    CAutoCompleteTextView txtRecognizeResult;
    @BindView(R.id.txt_image_trans_price)
    TextView txtImageTransPrice;
    @BindView(R.id.txt_submit)
    TextView txtSubmit;
    @BindView(R.id.number_add_sub_view)
    NumberAddSubView numberAddSubView;
    @BindView(R.id.recognition_layout)
    NestedScrollView recognitionLayout;
    @BindView(R.id.recognize_text_result_layout)
    FrameLayout recognizeTextResultLayout;

    Unbinder unbinder;

    /**
     * Set from the picker result and read by getVoiceContent, the preview loader and the
     * recognition request; it is null until the first image is picked.
     */
    private Uri imageUri;

    /**
     * Only one load runs at a time: a new pick cancels the previous task, and so does
     * onDestroyView.
     */
    private AsyncTask<Void, Void, Bitmap> recognitionTask;

    //界面状态：0-选择图片，1-已选择图片
    private int photoState = 0;
    //识别模式：true-图片翻译，false-文字识别
    private boolean isPictureTranslation = true;
    //是否正在识别图片
    private static boolean recognitionInProgress = false;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so that a subclass can supply a different
        // PhotoTranslatePresenter.
        return newPresenter();
    }

    public static TranslatePhotoFragment newInstance() {
        return new TranslatePhotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("TranslatePhotoFragment", "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_translate_photo, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupListeners();
        return rootView;
    }

    @Override
    protected String getPageName() {
        return "TranslatePhotoFragment";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected PhotoTranslatePresenter newPresenter() {
        return new PhotoTranslatePresenter();
    }

    @Override
    public boolean onBackPressed() {
        // While an image is selected, the back press is consumed and a confirmation dialog is
        // shown; confirming returns to the pick layout. With no image selected the press is left
        // to the caller.
        if (photoState == 1) {
            new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.require_trans_photo_cancel_translate_tips))
                    .setPositiveButton(getString(R.string.common_confirm), new AlertDialogBuilder.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            photoState = 0;
                            ((PhotoTranslatePresenter) presenter).switchLayoutMode(photoState);
                        }
                    }).setNegativeButton(getString(R.string.common_cancel), (AlertDialogBuilder.OnCancelListener) null)
                    .show(getContext(), false);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        Logger.debug("TranslatePhotoFragment", "onDestroyView: ");
        // A cancelled AsyncTask does not run onPostExecute, so a load still in progress cannot
        // touch the views that were just unbound.
        if (recognitionTask != null) {
            recognitionTask.cancel(true);
        }
        recognitionTask = null;
    }

    @OnClick({R.id.image_camera, R.id.txt_submit, R.id.image_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_camera:
                // Camera, read-storage and write-storage permissions are all requested together; a
                // denial shows a toast and the source dialog is not opened.
                requestPermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new BaseFragment.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                showImageSourceDialog();
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissions) {
                                ToastUtils.showToast(getContext(), getString(R.string.require_trans_photo_permission_tips));

                            }
                        }
                );
                break;
            case R.id.image_info:
                // The dialog is final so the close icon's listener can capture it and dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
                View dialogView = View.inflate(getContext(), R.layout.dialog_image_info_layout, null);
                ImageView imgClose = (ImageView) ViewFinder.findView(dialogView, R.id.img_dialog_close);
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setView(dialogView);
                dialog.show();
                break;
            case R.id.txt_submit:
                // The host is cast to MainActivity to read its language pair, which is converted
                // into the sort. In image mode the row count is sent as the image content and the
                // text is null; in text mode the trimmed text is sent instead. For example, 3 rows
                // gives ("IMAGE", sort, null, "3").
                MainActivity activity = (MainActivity) getActivity();
                String sort = ToastUtils.getLanguageSort(getContext(), activity.getLanguagePair());
                String imageContent = null;
                String textContent = null;
                if (isPictureTranslation) {
                    imageContent = String.valueOf(numberAddSubView.getValue());
                } else {
                    textContent = txtRecognizeResult.getText().toString().trim();
                }
                ((PhotoTranslatePresenter) presenter).getTranslatePriceInfo("IMAGE", sort, textContent, imageContent);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateRecognitionState(int status) {
        // 0 hides the result area and allows submit for image mode. 1 shows an empty, locked
        // result box with a spinner and blocks submit while recognition runs. 2 unlocks editing
        // and allows submit only if the trimmed text is not empty.
        switch (status) {
            case 0:
                recognizeTextResultLayout.setVisibility(View.GONE);
                txtRecognizeResult.setText("");
                txtRecognizeResult.setVisibility(View.GONE);
                progressRecognize.setVisibility(View.GONE);
                txtSubmit.setEnabled(true);
                break;
            case 1:
                recognizeTextResultLayout.setVisibility(View.VISIBLE);
                txtRecognizeResult.setText("");
                txtRecognizeResult.setVisibility(View.VISIBLE);
                txtRecognizeResult.clearFocus();
                txtRecognizeResult.setEnabled(false);
                progressRecognize.setVisibility(View.VISIBLE);
                txtSubmit.setEnabled(false);
                break;
            case 2:
                txtRecognizeResult.setEnabled(true);
                recognizeTextResultLayout.setVisibility(View.VISIBLE);
                txtRecognizeResult.setVisibility(View.VISIBLE);
                progressRecognize.setVisibility(View.GONE);
                if (!txtRecognizeResult.getText().toString().trim().isEmpty()) {
                    txtSubmit.setEnabled(true);
                } else {
                    txtSubmit.setEnabled(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateLayoutMode(int layoutMode) {
        // 0 shows only the picker area. 1 shows the recognition area, resets the row count to 2,
        // selects image translation, refreshes the price and resets the recognition state to 0.
        switch (layoutMode) {
            case 0:
                takePhotoLayout.setVisibility(View.VISIBLE);
                recognitionLayout.setVisibility(View.GONE);
                break;
            case 1:
                numberAddSubView.setValue(2);
                takePhotoLayout.setVisibility(View.GONE);
                recognitionLayout.setVisibility(View.VISIBLE);
                // If this radio was not already checked, setChecked(true) fires onCheckedChanged,
                // which also stops any recognition in flight.
                radioPictureTrans.setChecked(true);
                radioRecognizeText.setChecked(false);
                MainActivity activity = (MainActivity) getActivity();
                // The price refresh depends on photoState already being 1, and onActivityResult
                // sets it before calling switchLayoutMode.
                onLanguageChanged(activity.getLanguagePair());
                ((PhotoTranslatePresenter) presenter).switchRecognitionState(0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSortChanged(String sort) {
        // A sort change goes through the same price refresh as a language change.
        onLanguageChanged(sort);
    }

    @Override
    protected void onLanguageChanged(String languagePair) {
        // The price is shown only while an image is selected. The key is "IMAGEROW_" plus the
        // sort, so sort "X" reads "IMAGEROW_X".
        if (photoState == 1) {
            String sort = ToastUtils.getLanguageSort(getContext(), languagePair);
            String imagePrice = AppState.LanguageManager.getInstance().getPrices().get("IMAGEROW_" + sort);
            txtImageTransPrice.setText(imagePrice);
        }
    }

    @Override
    protected String getVoiceContent() {
        // Here the content submitted as "voice" is the local file path of the picked image.
        return FileUtils.getPath(getContext(), imageUri);
    }

    @Override
    protected String getTextContent() {
        // Exactly one of getTextContent and getImageContent is non-null, matching what the submit
        // button sends.
        return isPictureTranslation ? null : txtRecognizeResult.getText().toString().trim();
    }

    @Override
    protected String getImageContent() {
        return isPictureTranslation ? String.valueOf(numberAddSubView.getValue()) : null;
    }

    @Override
    protected void addPriceDetails(JSONObject priceDetails, View popupDetails) {
        // The base class fills the popup first, and this method then overwrites the type, count,
        // unit and price fields for the current mode.
        super.addPriceDetails(priceDetails, popupDetails);
        try {
            TextView txtCalculateType = (TextView) ViewFinder.findView(popupDetails, R.id.txt_calculate_type);
            TextView txtCalculateCount = (TextView) ViewFinder.findView(popupDetails, R.id.txt_calculate_count);
            TextView txtCalculatePrice = (TextView) ViewFinder.findView(popupDetails, R.id.txt_translate_price);
            TextView txtCalculateUnit = (TextView) ViewFinder.findView(popupDetails, R.id.txt_calculate_unit);
            if (isPictureTranslation) {
                //图片翻译
                txtCalculateType.setText(R.string.require_row_count_type);
                // Reads "imageRow" or "textLength" together with "price"; a missing key throws
                // JSONException, which is printed, and the fields after it keep what the base
                // class wrote.
                txtCalculateCount.setText(priceDetails.getString("imageRow"));
                txtCalculateUnit.setText(R.string.common_row);
                // A price of "0.1" shows "(￥0.1/" followed by the row unit string and ")".
                txtCalculatePrice.setText("(￥" + priceDetails.getString("price") + "/" + getString(R.string.common_row) + ")");
            } else {
                //文字识别
                txtCalculateType.setText(R.string.require_text_count_type);
                txtCalculateCount.setText(priceDetails.getString("textLength"));
                txtCalculateUnit.setText(R.string.common_character);
                txtCalculatePrice.setText("(￥" + priceDetails.getString("price") + "/" + getString(R.string.common_character) + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPaymentStarted() {
        // Returns to the pick layout once payment starts, so a later back press no longer asks for
        // confirmation.
        photoState = 0;
        ((PhotoTranslatePresenter) presenter).switchLayoutMode(photoState);
    }

    /**
     * 设置模式监听，图片翻译或文字识别
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Only the newly checked button acts. Each branch unchecks the other button, and that
        // unchecked callback arrives with checked false and is ignored.
        if (checked) {
            if (compoundButton.getId() == R.id.radio_picture_trans) {
                isPictureTranslation = true;
                radioRecognizeText.setChecked(false);
                ((PhotoTranslatePresenter) presenter).switchRecognitionState(0);
                //停止文字识别
                if (recognitionInProgress) {
                    // Clears the flag, sends a stop broadcast limited to this app's own package,
                    // and stops RecognitionService.
                    recognitionInProgress = false;
                    Intent stopRecognitionIntent = new Intent("com.mitavik.mobile.ocr4.sample.action.STOP_RECOGNITION").setPackage(getContext().getPackageName());
                    getActivity().sendBroadcast(stopRecognitionIntent);
                    RecognitionService.stop(getContext());
                }
            }
            if (compoundButton.getId() == R.id.radio_recognize_text) {
                isPictureTranslation = false;
                radioPictureTrans.setChecked(false);
                ((PhotoTranslatePresenter) presenter).switchRecognitionState(1);
                // startRecognition does nothing if a request is already in flight, so switching
                // modes back and forth sends only one request.
                startRecognition();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 is the one used by both picker intents in showImageSourceDialog.
            case 1:
                //拍照或者从相册获取
                if (resultCode == Activity.RESULT_OK) {
                    // photoState becomes 1 before switchLayoutMode so that the price refresh in
                    // updateLayoutMode sees an image as selected. The data intent is read without
                    // a null check on RESULT_OK.
                    imageUri = data.getParcelableExtra("com.mitavik.mobile.ocr4.sample.IMAGE_URI");
                    photoState = 1;
                    ((PhotoTranslatePresenter) presenter).switchLayoutMode(photoState);
                    // Only the preview is loaded here; text recognition starts when the user
                    // chooses text mode.
                    recognizeImage(imageUri);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleOtherEvent(EventMessage eventMessage) {
        //处理文字识别结果
        if (recognitionInProgress) {
            // Events count only while a request is pending and only when MainActivity sent them.
            // Success and failure both clear the flag and move to state 2. After a failure the
            // text stays empty, so submit remains disabled.
            if (eventMessage.getSender().equals(MainActivity.class.getName()) && eventMessage.getEvent().equals("EVENT_TRANSLATION_IMAGE_RECOGNITION_SUCCESS")) {
                Intent intent = (Intent) eventMessage.getData();
                String recognitionResult = intent.getStringExtra("com.mitavik.mobile.ocr4.sample.RECOGNITION_RESULT");
                onRecognitionSucceeded(recognitionResult);
                recognitionInProgress = false;
                ((PhotoTranslatePresenter) presenter).switchRecognitionState(2);
            } else if (eventMessage.getSender().equals(MainActivity.class.getName()) && eventMessage.getEvent().equals("EVENT_TRANSLATION_IMAGE_RECOGNITION_FAIL")) {
                onRecognitionCancelled();
                recognitionInProgress = false;
                ((PhotoTranslatePresenter) presenter).switchRecognitionState(2);
            }
        }
    }

    /**
     * 初始化按钮监听
     */
    private void setupListeners() {
        // Every new view starts in pick mode. The radio listeners are attached only after this
        // reset.
        photoState = 0;
        ((PhotoTranslatePresenter) presenter).switchLayoutMode(photoState);
        radioPictureTrans.setOnCheckedChangeListener(this);
        radioRecognizeText.setOnCheckedChangeListener(this);
        txtRecognizeResult.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit follows the trimmed text, so text made only of spaces disables it.
                if (editable.toString().trim().isEmpty()) {
                    txtSubmit.setEnabled(false);
                } else {
                    txtSubmit.setEnabled(true);
                }
            }
        });
        txtRecognizeResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // When the result text can scroll, the parent is told not to intercept the touch,
                // so the text scrolls inside the scroll view; the parent gets touches back on
                // ACTION_UP. Returning false lets the EditText handle the event as usual.
                if ((v.getId() == R.id.txt_recognize_result)) {
                    if (canScroll(txtRecognizeResult)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * 显示从相机还是相册获取图片的对话框
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("");
        // Item 0 opens the camera and item 1 the album; both start PickImageActivity with request
        // code 1 and differ only in the camera flag extra.
        builder.setItems(new String[]{getString(R.string.common_camera), getString(R.string.common_album)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //启动相机获取图片
                        Intent pickImageCameraIntent = new Intent(getContext(), PickImageActivity.class).putExtra("com.mitavik.mobile.ocr4.sample.FROM_CAMERA", true);
                        startActivityForResult(pickImageCameraIntent, 1);
                        break;
                    case 1:
                        //从相册获取图片
                        Intent pickImageGalleryIntent = new Intent(getContext(), PickImageActivity.class).putExtra("com.mitavik.mobile.ocr4.sample.FROM_CAMERA", false);
                        startActivityForResult(pickImageGalleryIntent, 1);
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 根据返回的Uri显示图片
     */
    private void recognizeImage(final Uri uri) {
        // Clears the old preview before the new bitmap is loaded.
        recognitionImage.setImageBitmap(null);
        if (recognitionTask != null) {
            recognitionTask.cancel(true);
        }
        recognitionTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // The bitmap is decoded off the main thread.
                Bitmap originalBitmap = RecognitionContext.loadBitmap(uri);
                return originalBitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // On success, tapping the preview opens a full-screen image view with the file's
                // local path; a null bitmap shows an error dialog instead.
                if (bitmap != null) {
                    recognitionImage.setImageBitmap(bitmap);
                    final String path = FileUtils.getPath(getContext(), uri);
                    recognitionImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent previewIntent = new Intent(getContext(), LCIMImageActivity.class);
                            previewIntent.putExtra(cn.leancloud.chatkit.utils.LCIMConstants.IMAGE_LOCAL_PATH, path);
                            startActivity(previewIntent);
                        }
                    });
                } else {
                    new AlertDialogBuilder().setTitle(getString(R.string.common_tips))
                            .setMessage("ImageLoad error")
                            .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnConfirmListener) null)
                            .show(getContext(), true);
                }
            }
        };
        recognitionTask.execute();
    }

    /**
     * 启动文字识别服务
     */
    private void startRecognition() {
        // Posts an event that carries the image Uri, then sets the flag so that further calls are
        // ignored until a result or a stop clears it.
        if (!recognitionInProgress) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.setSender(TranslatePhotoFragment.class.getName());
            eventMessage.setEvent("EVENT_TRANSLATION_IMAGE_RECOGNITION");
            eventMessage.setData(imageUri);
            EventBus.getDefault().post(eventMessage);
            recognitionInProgress = true;
        }
    }

    private void onRecognitionSucceeded(Object data) {
        Log.v("TranslatePhotoFragment", "dispatchRecognitionSucceeded()");
        // A non-null result is stored in RecognitionContext and its string form is shown. A null
        // result shows a toast and leaves the text empty, so submit stays disabled.
        if (data != null) {
            RecognitionContext.setResult(data);
            txtRecognizeResult.setText(RecognitionContext.getResult().toString());
        } else {
            Toast.makeText(getContext(), "No result.", Toast.LENGTH_LONG).show();
        }
    }

    private void onRecognitionCancelled() {
        Log.v("TranslatePhotoFragment", "dispatchRecognitionCancelled()");
    }

    //判断当前EditText中的文字是否能滚动
    private boolean canScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // The range is the text layout's height minus the visible content height. With a layout of
        // 500, a view of 300 and paddings of 10 and 10, the range is 500 - 280 = 220, and scrollY
        // 0 gives true because 0 < 219. With a layout of 100 the range is -180, and scrollY 0
        // gives false.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) return false;
        return (scrollY > 0 || scrollY < scrollRange - 1);
    }
}
