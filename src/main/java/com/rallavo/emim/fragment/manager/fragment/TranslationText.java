/*
 * Runs a text-translation page: the user types or dictates source text, then asks either for a
 * machine translation shown inline or for a priced human-translation quote shown in a full-screen
 * popup that leads on to a payment activity. onCreateView must run first, since it sets the
 * context, wires every view through initView, registers for language changes on the host
 * MainActivity and opens two speech sessions, one for dictation and one for reading the result
 * aloud. onClick dispatches every button, and onLanguageChange decides from the source and target
 * labels which speech controls show and which speech languages apply. The two transaction fields
 * and the static dismissType carry speech state between the click handlers and the speech
 * callbacks.
 */
package com.rallavo.emim.fragment.manager.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rallavo.emim.activity.MainActivity;
import com.rallavo.emim.activity.TranslatePayActivity;
import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.IRequireTranslate;
import com.rallavo.emim.order.OrderManager;
import com.rallavo.emim.sdk.HttpRequestUtil;
import com.rallavo.emim.sdk.HttpResult;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.FontUtil;
import com.rallavo.emim.util.MyAsyncTaskGen;
import com.rallavo.emim.util.MyAsyncTaskHandlerGen;
import com.rallavo.emim.util.Var;
import com.rallavo.emim.util.ViewUtils;
import com.valnotra.lxclouddict.widget.CAutoCompleteTextView;
import com.valnotra.lxclouddict.widget.CTextView;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;
import com.nuance.speechkit.Audio;
import com.nuance.speechkit.AudioPlayer;
import com.nuance.speechkit.DetectionType;
import com.nuance.speechkit.Language;
import com.nuance.speechkit.Recognition;
import com.nuance.speechkit.RecognitionType;
import com.nuance.speechkit.Session;
import com.nuance.speechkit.Transaction;
import com.nuance.speechkit.TransactionException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the text page of FragmentRequireTranslate, and also as its own click, audio-player and
 * language-change listener, so one object holds all playback, dictation and language state for the
 * page.
 */
public class TranslationText implements IRequireTranslate, View.OnClickListener, AudioPlayer.Listener, MainActivity.onMainActivityLanguageChangeListener {
    private static String TAG = TranslationText.class.getName();
    private Context context;

    /**
     * ttsTransaction is non-null while a spoken-result request is running and acts as a busy flag
     * for startTextToSpeech; onAudio, onError and onFinishedPlaying clear it. asrTransaction holds
     * the latest dictation so the record popup's dismiss listener can stop or cancel it.
     */
    private Transaction ttsTransaction, asrTransaction;
    private Session ttsSession, asrSession;

    private CAutoCompleteTextView input_require;
    private FragmentRequireTranslate requireTranslate;
    /**
     * Both start empty, so the first onLanguageChange call from initView sees any non-empty label
     * as a change and clears the input and result fields.
     */
    private String current_source_language = "", current_target_language = "";

    /**
     * Speech language names; each is set only when onLanguageChange finds a supported label, and
     * it keeps its last value when the pair changes to an unsupported one.
     */
    private String mTTS_Lang, mASR_Lang;
    private ImageButton btn_microphone;
    private ImageView image_tts;
    private RelativeLayout translation_result_layout;
    private CTextView txt_translate_result;
    private TextView translateCount, translateTime, translatePrice, translateSumPrice, translateLanguage,
            txt_automatic_translation, txt_human_translation;
    /**
     * Built by confirmOrder's success handler and read by the translate_ok click, so it holds the
     * order details of the last successful quote.
     */
    private Bundle bundle;
    /**
     * Quote popup view, inflated once in initView and reused for every quote; show() detaches it
     * from any earlier parent before placing it in a new popup.
     */
    private View content;
    private PopupWindow popupWindow;
    /**
     * Speaker icon's background animation, taken in onBeginPlaying and reset in onFinishedPlaying.
     */
    private AnimationDrawable anim;
    /**
     * Static, so it is shared by every instance of this class. -1 before any dictation, 0 for a
     * cancelled record popup, 1 for a confirmed one; the dismiss listener reads it to choose
     * between cancelling and finishing recognition.
     */
    private static int dismissType = -1;
    /**
     * Progress dialog for a confirmed dictation, closed by the recognition success or error
     * callback.
     */
    private ProgressDialog mRecognizeDialog;

    /**
     * Keeps the owning fragment, whose context inflates the quote popup and whose activity hosts
     * it; no view is touched until onCreateView.
     */
    public TranslationText(FragmentRequireTranslate requireTranslate) {
        this.requireTranslate = requireTranslate;
    }

    @Override
    public void onCreateView(Context context, View view) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        this.context = contextWeakReference.get();
        // initView casts the context field to MainActivity and reads strings from it, so the field
        // must be set before this call.
        initView(view);
        // Asks for RECORD_AUDIO with request code 1 when it is not granted; the result is
        // delivered to the host activity, not to this object.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            String[] perms = {Manifest.permission.RECORD_AUDIO};
            ActivityCompat.requestPermissions(((MainActivity) context), perms, 1);
        }
        // Two separate sessions keep playback and dictation apart; only the speech session's audio
        // player reports to this object, which drives onBeginPlaying and onFinishedPlaying.
        ttsSession = Session.Factory.session(context, Var.NUANCE_SERVER_URI,
                "YOUR_NUANCE_APP_KEY");
        ttsSession.getAudioPlayer().setListener(this);
        asrSession = Session.Factory.session(context, Var.NUANCE_SERVER_URI,
                "YOUR_NUANCE_APP_KEY");
        // Analytics event recording that the text translation page was opened.
        Map<String, String> umeng_map = new HashMap<>();
        umeng_map.put("type", "translate_text");
        MobclickAgent.onEvent(context, "translate_text", umeng_map);
    }

    /**
     * Registers this object for language changes, binds the page's controls and the quote popup's
     * controls to onClick, then applies the current language pair so the speech buttons match it
     * from the start.
     */
    private void initView(View view) {

        ((MainActivity) context).setOnMainActivityLanguageChangeListener(this);

        btn_microphone = (ImageButton) ViewUtils.findView(view, R.id.btn_microphone);
        btn_microphone.setOnClickListener(this);

        image_tts = (ImageView) ViewUtils.findView(view, R.id.image_tts);
        image_tts.setOnClickListener(this);

        txt_human_translation = (TextView) ViewUtils.findView(view, R.id.txt_human_translation);
        txt_human_translation.setOnClickListener(this);

        txt_automatic_translation = (TextView) ViewUtils.findView(view, R.id.txt_automatic_translation);
        txt_automatic_translation.setOnClickListener(this);

        txt_translate_result = (CTextView) view.findViewById(R.id.txt_translation_result);
        translation_result_layout = (RelativeLayout) ViewUtils.findView(view, R.id.translation_result_layout);
        input_require = (CAutoCompleteTextView) ViewUtils.findView(view, R.id.input_require);
        // All three watcher callbacks are empty, so typing triggers nothing here.
        input_require.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Inflated with no parent; the view only gets one when show() wraps it in a popup.
        content = LayoutInflater.from(requireTranslate.getContext()).inflate(R.layout.translate_price_layout, null);
        ImageView translateCancel = (ImageView) (ViewUtils.findView(content, R.id.translate_cancel));
        translateCancel.setOnClickListener(this);
        translateCount = (TextView) ViewUtils.findView(content, R.id.translate_count);
        translateTime = (TextView) ViewUtils.findView(content, R.id.translate_time);
        translatePrice = (TextView) ViewUtils.findView(content, R.id.translate_price);
        translateSumPrice = (TextView) ViewUtils.findView(content, R.id.translate_sumprice);
        translateLanguage = (TextView) ViewUtils.findView(content, R.id.translate_language);
        TextView translateOk = (TextView) ViewUtils.findView(content, R.id.translate_ok);
        translateOk.setOnClickListener(this);

        // The current pair title is split on the double-arrow string into source and target parts;
        // a title "X<arrow>Y" gives {"X", "Y"}, with surrounding spaces trimmed later by
        // onLanguageChange.
        String[] args = CommonUtil.getDict2Title(context, OrderManager.instance().getCurrentChina()).split(context.getString(R.string.double_arrow));
        onLanguageChange(args);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closes the quote popup without starting payment.
            case R.id.translate_cancel:
                popupWindow.dismiss();
                break;
            // Recording starts before the popup appears, so the popup is only a control: the way
            // it is dismissed decides whether the recording is cancelled or sent for recognition.
            case R.id.btn_microphone:
                recognize();
                showVoidRecordDialog();
                break;
            // Clears and hides any machine result and moves the highlighted style onto this
            // button. A login is required first; submitToast returns true after warning about
            // empty input or an unset language, so confirmOrder runs only when both are present.
            case R.id.txt_human_translation://人工翻译
                txt_translate_result.setText("");
                translation_result_layout.setVisibility(View.INVISIBLE);

                Resources resource = context.getResources();
                ColorStateList csl = resource.getColorStateList(me.iwf.photopicker.R.color.title_bg);
                txt_automatic_translation.setBackgroundResource(R.drawable.button_selector_white);
                if (csl != null) {
                    txt_automatic_translation.setTextColor(csl);
                }

                txt_human_translation.setBackgroundResource(R.drawable.button_selector);
                csl = resource.getColorStateList(R.color.white);
                if (csl != null) {
                    txt_human_translation.setTextColor(csl);
                }

                if (CommonUtil.getLoginToken(CAppliction.get()) == null) {
                    CommonDialog.getInstance().showLoginDialog();
                } else if (!submitToast()) {
                    confirmOrder();
                }
                break;
            // Shows the result area, moves the highlighted style onto this button and, when logged
            // in, requests the machine translation.
            case R.id.txt_automatic_translation://机器翻译
                translation_result_layout.setVisibility(View.VISIBLE);
                resource = context.getResources();
                csl = resource.getColorStateList(me.iwf.photopicker.R.color.title_bg);
                txt_human_translation.setBackgroundResource(R.drawable.button_selector_white);
                if (csl != null) {
                    txt_human_translation.setTextColor(csl);
                }

                txt_automatic_translation.setBackgroundResource(R.drawable.button_selector);
                csl = resource.getColorStateList(R.color.white);
                if (csl != null) {
                    txt_automatic_translation.setTextColor(csl);
                }
                if (CommonUtil.getLoginToken(CAppliction.get()) == null) {
                    CommonDialog.getInstance().showLoginDialog();
                } else {
                    machTranslate();
                }
                break;
            case R.id.image_tts:
                startTextToSpeech();
                break;
            // Closes the quote popup and opens the payment activity with the bundle from the last
            // successful quote; the intent type "ZHIFU" is set alongside those extras.
            case R.id.translate_ok:
                popupWindow.dismiss();
                Intent intent = new Intent(context, TranslatePayActivity.class);
                intent.putExtras(bundle);
                intent.setType("ZHIFU");
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Shows the dictation popup as a square half the screen width on each side; a 1080-pixel-wide
     * display gives a 540 by 540 popup, centred and dimming the window behind it.
     */
    private void showVoidRecordDialog() {
        // Reset to 0 on each opening, so any dismissal other than the OK button counts as a
        // cancel.
        dismissType = 0;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_voice_record, null);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        Point p = new Point();
        display.getSize(p);
        int width = p.x;
        final PopupWindow popupWindow = new PopupWindow(view, width / 2, width / 2, true);
        // A background drawable lets the focusable popup be closed with the back key, while
        // outside touches are turned off so a stray tap does not end the recording.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // Dims the activity window to 0.6 alpha; the dismiss listener restores 1.0 and clears the
        // dim flag.
        params.alpha = 0.6f;
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((Activity) context).getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams p = ((Activity) context).getWindow().getAttributes();
                p.alpha = 1.0f;
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(p);
                // 0 or -1 (cancel or back key) stops and cancels the transaction, so no result
                // arrives; 1 only stops recording, letting the service finish recognition while
                // the progress dialog is shown.
                if (dismissType <= 0) {
                    asrTransaction.stopRecording();
                    asrTransaction.cancel();
                }

                if (dismissType > 0) {
                    asrTransaction.stopRecording();
                    showRecognizeDialog();
                }
                Log.e(TAG, "onDismiss: " + dismissType);
            }
        });
        ImageView imageView = (ImageView) ViewUtils.findView(view, R.id.image_voice_record);
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.microphone_record);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the microphone icon spinning at a steady speed instead of
        // easing at each turn.
        rotateAnimation.setInterpolator(lin);
        imageView.startAnimation(rotateAnimation);
        Button btn_record_cancel = (Button) ViewUtils.findView(view, R.id.btn_record_cancel);
        btn_record_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss() because the dismiss listener reads it while the popup
                // closes.
                dismissType = 0;
                popupWindow.dismiss();
            }
        });
        Button btn_record_ok = (Button) ViewUtils.findView(view, R.id.btn_record_ok);
        btn_record_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the recording as confirmed before dismissal, so the listener sends it for
                // recognition and shows the progress dialog.
                dismissType = 1;
                popupWindow.dismiss();
            }
        });
        // The microphone button serves as the anchor view for placing the popup in the centre.
        popupWindow.showAtLocation(btn_microphone, Gravity.CENTER, 0, 0);
    }

    private void showRecognizeDialog() {
        // A new dialog is made for each confirmed recording; outside touches cannot close it, only
        // the recognition callbacks do.
        mRecognizeDialog = new ProgressDialog(context);
        mRecognizeDialog.setCanceledOnTouchOutside(false);
        mRecognizeDialog.setMessage(context.getString(R.string.asr_start));
        mRecognizeDialog.show();
    }

    /**
     * Starts a dictation transaction in the current source speech language. With
     * DetectionType.None there is no automatic end-of-speech detection, so recording runs until
     * the dismiss listener calls stopRecording; the null earcons play no start or stop sounds.
     */
    private void recognize() {
        Transaction.Options options = new Transaction.Options();
        options.setRecognitionType(RecognitionType.DICTATION);
        options.setDetection(DetectionType.None);
        options.setLanguage(new Language(mASR_Lang));
        options.setEarcons(null, null, null, null);
        Transaction.Listener recordListener = new Transaction.Listener() {

            @Override
            public void onStartedRecording(Transaction transaction) {
                Log.e(TAG, "ASR onStartedRecording: ");
            }

            @Override
            public void onFinishedRecording(Transaction transaction) {
                Log.e(TAG, "ASR  onFinishedRecording: ");
            }

            @Override
            public void onRecognition(Transaction transaction, Recognition recognition) {
                Log.e(TAG, "ASR onRecognition: " + recognition.getText());
                // The recognized text replaces whatever is in the input field; it is not appended.
                input_require.setText(recognition.getText());
            }

            @Override
            public void onSuccess(Transaction transaction, String s) {
                Log.e(TAG, "ASR onSuccess: " + s);
                // Shows the success message, then a separate thread waits 1500 ms before
                // dismissing, so the message stays readable briefly.
                if (mRecognizeDialog != null) {
                    mRecognizeDialog.setMessage(context.getString(R.string.asr_success));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                mRecognizeDialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }

            @Override
            public void onError(Transaction transaction, String s, TransactionException e) {
                Log.e(TAG, "ASR onError: " + e.getMessage() + ". " + s);
                // Reports the error in the dialog only when the recording was confirmed, so an
                // error after a cancelled recording shows no message.
                if ((dismissType == 1) && mRecognizeDialog != null) {
                    mRecognizeDialog.setMessage(context.getString(R.string.asr_error));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1500);
                                mRecognizeDialog.dismiss();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        };
        // Kept in a field so the record popup's dismiss listener can stop or cancel this
        // transaction.
        asrTransaction = asrSession.recognize(options, recordListener);
        Log.e(TAG, "ASR recognize: ");
    }

    /**
     * Speaks the current translation result: empty text shows a toast, and while ttsTransaction is
     * non-null a tap starts nothing, so repeated taps do not queue requests.
     */
    private void startTextToSpeech() {
        if (txt_translate_result.getText().length() <= 0) {
            Toast.makeText(context, context.getString(R.string.tts_empty), Toast.LENGTH_SHORT).show();
        } else if (ttsTransaction == null) {
            Transaction.Options options = new Transaction.Options();

            Log.e(TAG, "startTextToSpeech: " + mTTS_Lang);
            options.setLanguage(new Language(mTTS_Lang));
            ttsTransaction = ttsSession.speakString(txt_translate_result.getText().toString(), options, new Transaction.Listener() {
                @Override
                public void onAudio(Transaction transaction, Audio audio) {
                    // Cleared as soon as audio arrives, so a new request may start while this
                    // audio is still playing; onFinishedPlaying clears it again.
                    ttsTransaction = null;
                    Log.e(TAG, "TTS onAudio: ");
                }

                @Override
                public void onSuccess(Transaction transaction, String s) {
                    Log.e(TAG, "TTS onSuccess: " + s);
                }

                @Override
                public void onError(Transaction transaction, String s, TransactionException e) {
                    Log.e(TAG, "TTS onError: " + e.toString());
                    Toast.makeText(context, context.getString(R.string.tts_error), Toast.LENGTH_SHORT).show();
                    // Cleared on failure as well, otherwise the speaker button would stay blocked
                    // for good.
                    ttsTransaction = null;
                }
            });
        }
    }

    /**
     * 提交数据确认
     */
    private boolean submitToast() {
        boolean flag = true;
        if (input_require.getText().toString().trim().length() == 0) {
            CommonUtil.showToast(context, context.getString(R.string.dict_trans_please_enter_text));
        } else if ("".equals(OrderManager.instance().getCurrentChina())) {
            CommonUtil.showToast(context, context.getString(R.string.select_language_toast));
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 提交订单信息
     */
    private void confirmOrder() {
        // Requests a human-translation quote: posts the order fields in the background with a
        // progress message, and on status "0" stores the order in bundle, fills the quote popup
        // and shows it.
        hideInputMethod();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", "TEXT"));
        params.add(new BasicNameValuePair("language", OrderManager.instance().getCurrentLanguage()));
        // The trimmed input text is sent under this key; the count shown in the popup comes from
        // the reply's length field.
        params.add(new BasicNameValuePair("contentLength", input_require.getText().toString().trim()));

        Map<String, String> umeng_map = new HashMap<>();
        umeng_map.put("type", "TEXT");
        umeng_map.put("language", OrderManager.instance().getCurrentLanguage());
        umeng_map.put("contentLength", input_require.getText().toString().trim());
        MobclickAgent.onEvent(context, "Translator_Manpower", umeng_map);

        new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context,
                context.getString(R.string.get_translation_price),
                new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                    @Override
                    public HttpResult executeTask(List<NameValuePair>... params) {
                        List<NameValuePair> param = params[0];
                        HttpResult result = null;
                        try {
                            result = HttpRequestUtil.doPost(Var.GENERATE_ORDER_INFO_URL,
                                    param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return result;
                    }

                    @Override
                    public void handleResult(HttpResult result) {
                        if (result != null && result.isOK()) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(result.getResult());
                                if ("0".equals(jsonObject.getString("status"))) {
                                    bundle = new Bundle();
                                    // The total is formatted to two decimals, so a sumprice of
                                    // "12.5" becomes "12.50"; a missing sumprice makes
                                    // Double.valueOf throw NullPointerException, which the catch
                                    // below absorbs.
                                    String temp_sumprice = String.format("%.2f", Double.valueOf(jsonObject.getString("sumprice")));
                                    bundle.putString("sumprice", temp_sumprice);
                                    bundle.putString("language", OrderManager.instance().getCurrentLanguage());
                                    String sub = OrderManager.instance().getCurrentLanguage();
                                    bundle.putString("type", jsonObject.getString("type"));
                                    bundle.putString("text", input_require.getText().toString().trim());
                                    // A text order carries no audio, so both audio fields stay
                                    // empty.
                                    bundle.putString("voiceLength", "");
                                    bundle.putString("fileName", "");
                                    translateCount.setText(jsonObject.getString("length"));
                                    translateSumPrice.setText(temp_sumprice);
                                    // Builds the unit price line; a price of "0.10" becomes
                                    // "(￥0.10/" followed by the word label and ")".
                                    translatePrice.setText("(￥" + jsonObject.getString("price") + "/" + context.getString(R.string.common_word) + ")");
                                    translateLanguage.setText(CommonUtil.getDict2Title(context, OrderManager.instance().getCurrentChina()));
                                    translateTime.setText(jsonObject.getString("transTime"));
                                    // The popup covers the fragment's activity and is kept so the
                                    // cancel and OK clicks can dismiss it.
                                    popupWindow = show(requireTranslate.getActivity(), content);
                                } else {
                                    // Any other status shows the server's MSG text as a toast.
                                    CommonUtil.showToast(context, jsonObject.getString("MSG"));
                                }
                            } catch (JSONException | NullPointerException e) {
                                e.printStackTrace();
                            }
                        } else {
                            CommonUtil.showToast(CAppliction.get(), context.getString(R.string.send_order_failure));
                        }
                    }
                }).execute(params);
    }


    /**
     * 获取机器翻译结果
     */
    private void machTranslate() {
        // Re-enables the speaker button so a new result can be spoken.
        if (!image_tts.isEnabled()) {
            image_tts.setEnabled(true);
        }
        hideInputMethod();
        List<NameValuePair> params = new ArrayList<>(); // 参数
        String content = input_require.getText().toString().trim();
        // Empty input only triggers submitToast's warning; its return value is not needed here.
        if (content.isEmpty()) {
            submitToast();
        } else {
            Map<String, String> umeng_map = new HashMap<>();
            umeng_map.put("contentLength", input_require.getText().toString().trim());
            // Picks the direction from the input: text FontUtil judges Chinese goes from "cn" to
            // the current language code, and any other text goes from the current language code to
            // "cn".
            if (FontUtil.isChinese(content)) {
                params.add(new BasicNameValuePair("src", "cn"));
                params.add(new BasicNameValuePair("tar", OrderManager.instance().getCurrentLanguage()));
                umeng_map.put("src", "cn");
                umeng_map.put("tar", OrderManager.instance().getCurrentLanguage());
            } else {
                params.add(new BasicNameValuePair("tar", "cn"));
                params.add(new BasicNameValuePair("src", OrderManager.instance().getCurrentLanguage()));
                umeng_map.put("tar", "cn");
                umeng_map.put("src", OrderManager.instance().getCurrentLanguage());
            }
            MobclickAgent.onEvent(context, "Translation_Machine", umeng_map);
            params.add(new BasicNameValuePair("content", content));
            new MyAsyncTaskGen<List<NameValuePair>, HttpResult>(context,
                    context.getString(R.string.common_loading), new MyAsyncTaskHandlerGen<List<NameValuePair>, HttpResult>() {
                @Override
                public HttpResult executeTask(List<NameValuePair>... params) {
                    List<NameValuePair> param = params[0];
                    HttpResult result = null;
                    try {
                        result = HttpRequestUtil.doPost(Var.MACHTRANSLATE, param);
                    } catch (Exception e) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.translate_fail), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void handleResult(HttpResult result) {
                    // request failed before any response arrived
                    if (result == null) {
                        CommonUtil.showToast(CAppliction.get(), context.getString(R.string.network_request_error_tips));
                        return;
                    }
                    Log.i("HttpResult=", result.getResult());
                    Log.i("Url=", Var.MACHTRANSLATE);
                    String json_string = result.getResult();
                    // An empty body gets the translate-failure toast instead of being parsed.
                    if (json_string.isEmpty()) {
                        Toast.makeText(context, context.getString(R.string.translate_fail), Toast.LENGTH_SHORT).show();
                    } else if (result != null && result.isOK()) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(result.getResult());
                            // errorCode "0" means success, and the translation fills the result
                            // view that startTextToSpeech reads; any other code shows the server's
                            // msg.
                            if ("0".equals(jsonObject.getString("errorCode"))) {
                                txt_translate_result.setText(jsonObject.getString("translation"));
                            } else {
                                CommonUtil.showToast(context, jsonObject.getString("msg"));
                            }
                        } catch (JSONException | NullPointerException e) {
                            e.printStackTrace();
                        }
                    } else {
                        CommonUtil.showToast(CAppliction.get(), context.getString(R.string.network_request_error_tips));
                    }
                }
            }).execute(params);
        }
    }


    /**
     * 收起键盘
     */
    private void hideInputMethod() {
        // Closes the soft keyboard attached to the input field's window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input_require.getWindowToken(), 0);
    }

    /**
     * Wraps popView in a full-screen focusable popup at the top-left of the activity's decor view.
     * A popView still inside an earlier popup has its parent emptied first, because a view with a
     * parent cannot be added to another container.
     */
    private PopupWindow show(Activity activity, View popView) {
        if (popView != null && popView.getParent() != null) {
            ((ViewGroup) popView.getParent()).removeAllViews();
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        PopupWindow popupWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, 0, 0);
        popupWindow.update();
        return popupWindow;
    }

    @Override
    public void onBeginPlaying(AudioPlayer audioPlayer, Audio audio) {
        Log.e(TAG, "TTS onBeginPlaying: ");
        anim = (AnimationDrawable) image_tts.getBackground();
        anim.start();
    }

    @Override
    public void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio) {
        ttsTransaction = null;
        anim.selectDrawable(0);
        anim.stop();
        Log.e(TAG, "TTS onFinishedPlaying: ");
    }


    @Override
    public void onLanguageChange(String[] args) {
        if (args[0].trim().equals(context.getString(R.string.language_zh_long_desc)) ||
                args[0].trim().equals(context.getString(R.string.language_in_long_desc)) ||
                args[0].trim().equals(context.getString(R.string.language_ma_long_desc)) ||
                args[0].trim().equals(context.getString(R.string.language_th_long_desc)) ||
                args[0].trim().equals(context.getString(R.string.language_vn_long_desc))) {
            mASR_Lang = Var.getNuanceSupportASRLanguage(context, args[0]);
            btn_microphone.setVisibility(View.VISIBLE);
        } else {
            btn_microphone.setVisibility(View.INVISIBLE);
        }

        if (args[1].trim().equals(context.getString(R.string.language_zh_long_desc)) ||
                args[1].trim().equals(context.getString(R.string.language_in_long_desc)) ||
                args[1].trim().equals(context.getString(R.string.language_th_long_desc))) {
            mTTS_Lang = Var.getNuanceSupportTTSLanguage(context, args[1]);
            image_tts.setVisibility(View.VISIBLE);
        } else {
            image_tts.setVisibility(View.INVISIBLE);
        }

        if (!current_source_language.equals(args[0].trim())) {
            current_source_language = args[0].trim();
            input_require.setText("");
        }
        if (!current_target_language.equals(args[1].trim())) {
            current_target_language = args[1].trim();
            txt_translate_result.setText("");
        }
    }
}
