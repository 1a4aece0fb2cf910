/*
 * Text-translation screen. The user types text or dictates it, then picks automatic or human
 * translation. Automatic translation goes through the presenter's `machineTranslate`, and the
 * answer comes back in `onTranslationResult`. Human translation asks the presenter for price info,
 * and `addPriceDetails` fills the price dialog. The language pair comes from `MainActivity` in
 * `onResume` and is parsed in `onLanguageChanged`, which decides whether the microphone and
 * speaker controls show and which speech languages they use. Two SpeechKit sessions are built in
 * `onCreate`: the recognition transaction is driven by `VoiceRecordDialog` callbacks, and
 * `ttsTransaction` keeps playback requests from overlapping.
 */
package com.valnotra.lxclouddict.logic.home.translate.text;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.rallavo.common.base.BaseFragment;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.widget.AlertDialogBuilder;
import com.rallavo.common.widget.VoiceRecordDialog;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.home.translate.TranslateBaseView;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.ApiConfig;
import com.valnotra.lxclouddict.utils.LanguageDetector;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.widget.CEditText;
import com.valnotra.lxclouddict.widget.CTextView;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.TransactionException;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：文本翻译Fragment
 */
public class TranslateTextFragment extends TranslateBaseView implements TranslateTextContract.TranslateTextView, AudioPlayer.Listener {
    Unbinder unbinder;
    @BindView(R.id.txt_translation_input)
    CEditText txtTranslationInput;
    @BindView(R.id.txt_microphone)
    TextView txtMicrophone;
    @BindView(R.id.txt_translation_result)
    CTextView txtTranslationResult;
    @BindView(R.id.txt_tts_speaker)
    TextView txtTtsSpeaker;
    @BindView(R.id.request_result_layout)
    LinearLayout requestResultLayout;
    @BindView(R.id.audio_play_progress)
    ProgressBar progressBar_TTS;
    @BindView(R.id.tts_FrameLayout)
    FrameLayout tts_FrameLayout;
    @BindView(R.id.txt_automatic_translation)
    TextView txtAutomaticTranslation;
    @BindView(R.id.txt_human_translation)
    TextView txtHumanTranslation;
    @BindView(R.id.txt_result_copy)
    TextView txtContentCopy;
    /**
     * Created only when the user confirms the end of recording in `showRecognitionProgress`. The
     * recognition callbacks check it for null because the cancel and failure paths never create
     * it.
     */
    private ProgressDialog asrProgressDialog;

    /**
     * Stays true until `onResume` first applies a changed language pair. While it is true,
     * `onLanguageChanged` leaves the result layout as it is.
     */
    private boolean isFirstLoad = true;//是否首次加载切换语言

    //nuance ASR构造方法参数
    private String asrLanguage;//ASR语言
    /**
     * Recognition session, created once in `onCreate` and used by every `startRecognition` call.
     */
    private Session speechRecognizer;//ASR构造
    /**
     * Transaction for the current dictation. The dialog listeners in `startVoiceInput` stop or
     * cancel it, so `startRecognition` must assign it before the dialog is shown.
     */
    private Transaction asrTransaction;//ASR识别事务
    /**
     * Source part of the pair as split by `onLanguageChanged`. It is compared against the
     * localized language names that allow speech input.
     */
    private String sourceLanguageName = "";
    /**
     * Target part of the pair. It is also appended to the pronunciation toast in `onBeginPlaying`.
     */
    private String targetLanguageName = "";
    //nuance TTS构造方式数
    private Session speechSynthesizer;//TTS构造
    /**
     * Non-null while a synthesis request is pending. `speakTranslationResult` starts no new
     * request while it is set. `onAudio`, `onError` and `onFinishedPlaying` clear it.
     */
    private Transaction ttsTransaction;//TTS发音事务
    /**
     * Assigned only when the target is one of the speakable languages. Otherwise it keeps its
     * previous value, but the speaker is then hidden.
     */
    private String ttsLanguage;//TTS语言

    @Override
    protected BasePresenter createPresenter() {
        return createTextPresenter();
    }

    @OnClick({R.id.txt_microphone, R.id.txt_result_copy, R.id.txt_tts_speaker,
            R.id.txt_automatic_translation, R.id.txt_human_translation})
    public void onViewClicked(View view) {
        // Read once before the switch. Trimming means input made only of whitespace counts as
        // empty in both translation branches.
        String inputText = txtTranslationInput.getText().toString().trim();
        MainActivity act = (MainActivity) getActivity();
        // Short form of the current pair; only the human-translation request and its analytics
        // event use it.
        String sortRes = ToastUtils.getLanguageSort(getContext(), act.getLanguagePair());
        switch (view.getId()) {
            case R.id.txt_microphone://点击语音输入按钮
                startVoiceInput();
                break;
            case R.id.txt_result_copy://复制翻译结果
                copyTranslationResult();
                break;
            case R.id.txt_tts_speaker://点击结果语音播发按钮
                speakTranslationResult();
                break;
            case R.id.txt_automatic_translation://点击自动翻译
                ToastUtils.cancel();
                // The chosen mode gets the filled blue style and white text, and the other mode
                // gets the outlined primary-colour style; the human branch mirrors this.
                txtAutomaticTranslation.setBackgroundResource(R.drawable.blue_button_normal_background);
                txtAutomaticTranslation.setTextColor(Color.WHITE);
                txtHumanTranslation.setBackgroundResource(R.drawable.rectangle);
                txtHumanTranslation.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                //判断输入框是否有内容，若无内容弹出提示框
                if (inputText.isEmpty()) {
                    new AlertDialogBuilder()
                            .setTitle(getString(R.string.common_tips))
                            .setMessage(getString(R.string.require_text_input_empty_tips))
                            .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
                            .show(getContext(), true);
                } else {
                    //若有网络提交机器翻译
                    if (!NetworkUtils.isNetworkAvailable(getContext())) {
                        ((TranslateTextPresenter) presenter).showNetworkError();
                    } else {
                        ((TranslateTextPresenter) presenter).setLoadingVisibility(View.VISIBLE, getString(R.string.require_text_translating));
                        // Exactly one direction field is filled. Input detected as Chinese puts
                        // the current language code in the target and leaves the source blank; any
                        // other input puts the code in the source. For example, Chinese input with
                        // current code X sends `("", X, text)`.
                        String sourceLanguage = "";
                        String targetLanguage = "";
                        if (LanguageDetector.isChinese(inputText)) {
                            targetLanguage = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();
                        } else {
                            sourceLanguage = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();
                        }
                        ((TranslateTextPresenter) presenter).machineTranslate(sourceLanguage, targetLanguage, inputText);
                        //友盟统计机器翻译
                        Map<String, String> map = new HashMap<>();
                        map.put("type", "TEXT");
                        map.put("contentLength", String.valueOf(inputText.length()));
                        map.put("src", sourceLanguage);
                        map.put("", targetLanguage);
                        MobclickAgent.onEvent(getContext(), "Translation_Machine", map);
                    }
                }
                break;
            case R.id.txt_human_translation://点击人工翻译
                ToastUtils.cancel();
                txtAutomaticTranslation.setBackgroundResource(R.drawable.rectangle);
                txtAutomaticTranslation.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                txtHumanTranslation.setBackgroundResource(R.drawable.blue_button_normal_background);
                txtHumanTranslation.setTextColor(Color.WHITE);
                ((TranslateTextPresenter) presenter).setResultVisibility(View.GONE);
                //判断输入框是否有内容，若无内容弹出提示框
                if (inputText.isEmpty()) {
                    new AlertDialogBuilder()
                            .setTitle(getString(R.string.common_tips))
                            .setMessage(getString(R.string.require_text_input_empty_tips))
                            .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
                            .show(getContext(), true);
                } else {
                    //提交人工翻译
                    ((TranslateTextPresenter) presenter).getTranslatePriceInfo("TEXT", sortRes, inputText, null);
                    //友盟统计人工翻译
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "TEXT");
                    map.put("language", sortRes);
                    map.put("contentLength", String.valueOf(inputText.length()));
                    MobclickAgent.onEvent(getContext(), "Translator_Manpower", map);
                }

                break;
        }
    }

    /**
     * 创建文本翻译Frag，返回一个对象实例
     *
     * @return TranslateTextFragment
     */
    public static TranslateTextFragment newInstance() {
        // Takes no arguments; the language pair is read from `MainActivity` in `onResume` instead.
        return new TranslateTextFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //tts构造TextToSpeech
        speechSynthesizer = Session.Factory.session(getContext(), ApiConfig.SpeechKitConfig.SERVER_URI, "");
        // Registers this fragment as the player listener, so `onBeginPlaying` and
        // `onFinishedPlaying` switch the speaker icon.
        speechSynthesizer.getAudioPlayer().setListener(this);

        //ASR 构造SpeechRecognizer
        speechRecognizer = Session.Factory.session(getContext(), ApiConfig.SpeechKitConfig.SERVER_URI, "");
        Logger.debug(getTagName(), "onCreate: ");
    }

    /**
     * 创建fragment的视图
     *
     * @param inflater 布局填充器，用于将一个layout转为View
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //将fragment_translate_text布局转为View
        View view = inflater.inflate(R.layout.fragment_translate_text, container, false);
        //初始化ButterKnife控件
        unbinder = ButterKnife.bind(this, view);
        setupTextListeners();
        return view;
    }

    @Override
    protected String getTagName() {
        return "TranslateTextFragment";
    }

    /**
     * 同步当前选择的语言
     */
    @Override
    public void onResume() {
        super.onResume();
        //获得activity引用
        MainActivity act = (MainActivity) getActivity();
        // `getActivity` may return null while detached; the sync is then skipped, but the focus is
        // still cleared.
        if (act != null) {
            String currentSort = act.getLanguagePair();
            // The pair is applied only when it is non-empty and differs from the stored
            // `language`, so resuming with an unchanged pair does nothing.
            if (currentSort != null && !currentSort.isEmpty()) {
                if (!language.equals(currentSort)) {
                    language = currentSort;
                    onLanguageChanged(language);
                    isFirstLoad = false;
                }
            }
        }
        // Runs on every resume, so the input never keeps focus when the screen returns.
        txtTranslationInput.clearFocus();
    }

    protected TranslateTextPresenter createTextPresenter() {
        return new TranslateTextPresenter();
    }

    @Override
    protected void onLanguageChanged(String language) {
        // Hides the previous result when the pair changes, except while the first pair is still
        // being applied.
        if (!isFirstLoad) {
            ((TranslateTextPresenter) presenter).setResultVisibility(View.GONE);//若切换语言 隐藏
        }
        // `split` treats the separator string as a regular expression, and the pair must give at
        // least two parts or reading index 1 throws. For example, "A<sep>B" gives source "A" and
        // target "B".
        String[] sortArray = language.split(getString(R.string.common_split));
        sourceLanguageName = sortArray[0].trim();
        targetLanguageName = sortArray[1].trim();
        //控制是否显示ASR与TTS功能
        if (sourceLanguageName.equals(getString(R.string.language_zh_long_desc))
                || sourceLanguageName.equals(getString(R.string.language_in_long_desc))
                || sourceLanguageName.equals(getString(R.string.language_ma_long_desc))
                || sourceLanguageName.equals(getString(R.string.language_th_long_desc))
                || sourceLanguageName.equals(getString(R.string.language_vn_long_desc))) {
            asrLanguage = ToastUtils.getAsrLanguage(getContext(), sourceLanguageName);
            txtMicrophone.setVisibility(View.VISIBLE);//ASR仅支持中文、印尼语、马来语、泰语、越南语，其他语言不显示麦克风按钮
        } else {
            txtMicrophone.setVisibility(View.INVISIBLE);
        }
        // Speech output is offered for three target languages only, a narrower set than for input.
        if (targetLanguageName.equals(getString(R.string.language_zh_long_desc))
                || targetLanguageName.equals(getString(R.string.language_in_long_desc))
                || targetLanguageName.equals(getString(R.string.language_th_long_desc))) {
            ttsLanguage = ToastUtils.getTtsLanguage(getContext(), targetLanguageName);
            tts_FrameLayout.setVisibility(View.VISIBLE);//TTS仅支持中文、印尼语、泰语，其他语言不显示播音按钮
        } else {
            tts_FrameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /*------------------------实现父类对应的接口方法------------------------*/
    @Override
    protected void onSortChanged(String language) {
        // Clearing the input also fires `afterTextChanged`, which hides the result layout.
        onLanguageChanged(language);
        txtTranslationInput.setText("");
    }

    /**
     * fragment视图销毁
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown. It nulls the bound views, so no view may be touched
        // after this.
        unbinder.unbind();
        Logger.debug(getTagName(), "onDestroyView: ");
        //注销
        asrProgressDialog = null;
        // Drops references tied to the destroyed view and the pending speech work.
        ttsTransaction = null;
        asrTransaction = null;
        speechSynthesizer = null;
        asrLanguage = null;
    }

    @Override
    public void setResultVisibility(int visibility) {
        // Called by the presenter to show or hide the whole result area.
        requestResultLayout.setVisibility(visibility);
    }

    @Override
    protected String getTextContent() {
        // Trimmed the same way as the click handler, so the base class sees the same text that was
        // validated.
        return txtTranslationInput.getText().toString().trim();
    }

    @Override
    public void onTranslationResult(boolean statusOk, String resultDesc, JSONObject result) {
        ((TranslateTextPresenter) presenter).setLoadingVisibility(View.GONE, null);
        if (statusOk) {
            try {
                // The result must carry a "translation" string. If that key is missing, the
                // `JSONException` path shows `resultDesc` as a toast instead.
                txtTranslationResult.setText(result.getString("translation"));
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast(getContext(), resultDesc);
            }
        } else {
            ToastUtils.showToast(getContext(), resultDesc);
        }
    }

    @Override
    protected void addPriceDetails(JSONObject priceDetails, View dialog) {
        try {
            ((TextView) ViewFinder.find(dialog, R.id.txt_calculate_type)).setText(R.string.require_text_count_type);
            ((TextView) ViewFinder.find(dialog, R.id.txt_calculate_count)).setText(priceDetails.getString("length"));
            ((TextView) ViewFinder.find(dialog, R.id.txt_calculate_unit)).setText(R.string.common_character);
            ((TextView) ViewFinder.find(dialog, R.id.txt_translate_price)).setText("(￥" + priceDetails.getString("price") + "/" + getString(R.string.common_character) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /********************************* 文字转声音 SpeechSYnthesizer *******************************/
    @Override
    public void onBeginPlaying(AudioPlayer audioPlayer, Audio audio) {
        Log.e(getTagName(), "TTS onBeginPlaying: ");
        // Playback has started, so the speaker reappears with the stop icon that
        // `speakTranslationResult` hid during loading.
        txtTtsSpeaker.setVisibility(View.VISIBLE);
        txtTtsSpeaker.setBackgroundResource(R.drawable.ic_speaker_stop);
        ToastUtils.showToast(getContext(), getString(R.string.common_pronunciation_language) + targetLanguageName);
    }

    @Override
    public void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio) {
        // Clearing the transaction lets the next tap on the speaker start a new synthesis.
        ttsTransaction = null;
        txtTtsSpeaker.setBackgroundResource(R.drawable.ic_speaker_up);
        Log.e(getTagName(), "TTS onFinishedPlaying: ");
    }

    private void setupTextListeners() {
        //隐藏请求结果(文本框、播放音频)布局
        requestResultLayout.setVisibility(View.GONE);
        txtTranslationInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                requestResultLayout.setVisibility(View.GONE);
            }
        });
        txtTranslationInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is on the field, the parent is told not to intercept the gesture,
                // so the field's own scrolling wins. The request is lifted on `ACTION_UP`.
                // Returning false leaves normal handling to the view.
                if (v.getId() == R.id.txt_translation_input) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        // Same gesture handling for the result text so it can scroll inside its scrolling parent.
        txtTranslationResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.txt_translation_result) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 复制翻译结果
     */
    private void copyTranslationResult() {
        String result = txtTranslationResult.getText().toString().trim();
        // An empty result copies nothing and shows nothing.
        if (result.length() > 0) {
            ToastUtils.copyToClipboard(getContext(), "translation_result", result);
        }
    }

    /**
     * 点击翻译结果语音播发按钮
     */
    private void speakTranslationResult() {
        //获得翻译内容
        String content = txtTranslationResult.getText().toString().trim();
        //若根本木有翻译内容 也不播放
        if (content.length() <= 0) {
            new AlertDialogBuilder()
                    .setTitle(getString(R.string.common_tips))
                    .setMessage(getString(R.string.require_text_result_empty_tips))
                    .setPositiveButton(getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
                    .show(getContext(), true);
        } else {
            //若有翻译内容
            txtTtsSpeaker.setVisibility(View.GONE);
            progressBar_TTS.setVisibility(View.VISIBLE);
            if (ttsTransaction == null) {
                //tts文本转声音构造方法
                Transaction.Options ttsOptions = new Transaction.Options();
                Log.e(getTagName(), "doTextToSpeech: " + ttsLanguage );
                // Uses the code chosen in `onLanguageChanged`; the speaker is visible only when
                // that code was set for the current target.
                ttsOptions.setLanguage(new Language(ttsLanguage));//取实际的目标语言语音播报
                ttsTransaction = speechSynthesizer.speakString(content, ttsOptions, new Transaction.Listener() {
                    //成功
                    @Override
                    public void onSuccess(Transaction transaction, String prompt) {
                        Log.e(getTagName(), "" + prompt);
                    }

                    //报错
                    @Override
                    public void onError(Transaction transaction, String s, TransactionException error) {
                        // Error path: shows a dialog, clears the transaction and restores the
                        // speaker icon, since no playback callback will follow.
                        Log.e(getTagName(), "" + error.toString());
                        new AlertDialogBuilder()
                                .setTitle(TranslateTextFragment.this.getString(R.string.common_tips))
                                .setMessage(TranslateTextFragment.this.getString(R.string.require_text_result_tts_error))
                                .setPositiveButton(TranslateTextFragment.this.getString(R.string.common_ok), (AlertDialogBuilder.OnButtonClickListener) null)
                                .show(getContext(), true);
                        ttsTransaction = null;
                        progressBar_TTS.setVisibility(View.GONE);
                        txtTtsSpeaker.setVisibility(View.VISIBLE);
                        txtTtsSpeaker.setBackgroundResource(R.drawable.ic_speaker_up);
                    }

                    //隐藏加载进度
                    @Override
                    public void onAudio(Transaction transaction, Audio audio) {
                        // Audio has arrived; only the progress bar is hidden here. The speaker
                        // icon comes back through `onBeginPlaying`.
                        ttsTransaction = null;
                        progressBar_TTS.setVisibility(View.GONE);
                        Log.e(getTagName(), "");
                    }
                });
            }
        }
    }

    /******************************************** 语音翻译识别 ********************************************/

    /**
     * 点击ASR语音翻译按钮
     */
    private void startVoiceInput() {
        //检查麦克风权限
        requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, new BaseFragment.PermissionCallback() {
            @Override
            public void onGranted() {
                // 有麦克风权限，开始录制
                if (isAdded()) {//若Frag被删除，则不用进行后续工作
                    // Recognition starts before the dialog is shown, so `asrTransaction` is
                    // already set when any dialog listener fires.
                    startRecognition();
                    VoiceRecordDialog.newInstance()
                            .setOnConfirmListener(new VoiceRecordDialog.ConfirmListener() {
                                @Override
                                public void onAction(View view) {//停止录制
                                    // Confirm ends recording but not the transaction. The progress
                                    // dialog then waits for `onSuccess` or `onError`.
                                    asrTransaction.stopRecording();
                                    showRecognitionProgress();
                                }
                            })
                            .setOnCancelListener(new VoiceRecordDialog.ConfirmListener() {
                                @Override
                                public void onAction(View view) {// 取消识别
                                    // Cancel stops and cancels, and no progress dialog is created,
                                    // so the recognition callbacks find it null.
                                    asrTransaction.stopRecording();
                                    asrTransaction.cancel();
                                }
                            })
                            .setOnResultListener(new VoiceRecordDialog.ResultListener() {
                                @Override
                                public void onResult(int result) {
                                    // A negative dialog result is treated as failure and ends the
                                    // transaction the same way as cancel.
                                    if (result < 0) {// 识别失败
                                        asrTransaction.stopRecording();
                                        asrTransaction.cancel();
                                    }
                                }
                            }).show(getFragmentManager());
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {//没有录音权限，使用Snackbar提示并引导到设置页面
                Snackbar.make(txtMicrophone, getString(R.string.common_permission_audio_record_denied), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.common_go_setting), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the system settings page for this app, identified by its
                                // package name.
                                Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        }).show();
            }
        });
    }


    /**
     * 开始录制并识别
     */
    private void startRecognition() {
        //语音翻译构造方式
        Transaction.Options asrOptions = new Transaction.Options();
        asrOptions.setRecognitionType(RecognitionType.DICTATION);// 模型
        // With detection off, recording does not end on its own; it ends when the dialog calls
        // `stopRecording`.
        asrOptions.setDetection(DetectionType.None);
        //选择源语言
        asrOptions.setLanguage(new Language(asrLanguage));
        // Null earcons give no start, stop or error sounds.
        asrOptions.setEarcons(null, null, null, null);
        //开始语音翻译操作
        Transaction.Listener listener = new Transaction.Listener() {

            @Override
            public void onStartedRecording(Transaction transaction) {
                // 开始录音
                Log.e(getTagName(), "ASR onStartedRecording: ");
            }

            @Override
            public void onFinishedRecording(Transaction transaction) {
                // 录音结束
                Log.e(getTagName(), "ASR  onFinishedRecording: ");
            }

            // 识别结果
            @Override
            public void onRecognition(Transaction transaction, Recognition recognition) {
                Log.e(getTagName(), "ASR onRecognition: " + recognition.getText());
                // Recognized text replaces the input, which also hides any old result through the
                // text watcher.
                txtTranslationInput.setText(recognition.getText());
            }

            // 识别成功回调
            @Override
            public void onSuccess(Transaction transaction, String s) {
                Log.e(getTagName(), "" + s);
                // A final copy of the dialog is taken, so the delayed dismiss closes the dialog
                // shown now even if a later stop creates another.
                if (asrProgressDialog != null) {
                    asrProgressDialog.setMessage(getContext().getString(R.string.require_text_asr_success));
                    final ProgressDialog dialog = asrProgressDialog;
                    //开个线程延时关闭progressDialog
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The success message stays visible for 1500 ms before the dialog
                                // is dismissed.
                                Thread.sleep(1500);
                                dialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            // 如果遇到异常会回调此方法
            @Override
            public void onError(Transaction transaction, String s, TransactionException error) {
                Log.e(getTagName(), "" + error.getMessage() + ". " + s);
                // Same delayed close as success, with an error message; on the cancel path the
                // dialog is null and nothing is shown.
                if (asrProgressDialog != null) {
                    asrProgressDialog.setMessage(getContext().getString(R.string.require_text_asr_error));
                    final ProgressDialog dialog = asrProgressDialog;
                    //开个线程延时关闭progressDialog
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                dialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        };
        // 调用 recognize 异步方法 开始 识别
        asrTransaction = speechRecognizer.recognize(asrOptions, listener);
        Log.e(getTagName(), "ASR recognize: ");
    }

    /**
     * 显示语音识别loading
     */
    private void showRecognitionProgress() {
        // A new dialog is created on each confirmed stop; touching outside does not close it, so
        // only the recognition callbacks dismiss it.
        asrProgressDialog = new ProgressDialog(getContext());
        asrProgressDialog.setCanceledOnTouchOutside(false);
        asrProgressDialog.setMessage(getContext().getString(R.string.require_text_asr_start));
        asrProgressDialog.show();
    }
}
