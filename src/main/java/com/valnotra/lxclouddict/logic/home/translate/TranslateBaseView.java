/*
 * Abstract base for the translation pages. It listens on EventBus while the fragment is attached
 * and acts only while it is the page the user sees. When MainActivity sends a translation-change
 * message, it opens a language picker. A new pick updates the app-wide language code, calls
 * onLanguageChanged and posts its own change message. When price info arrives, it builds a bottom
 * sheet from the response JSON and from the subclass content hooks. The sheet's confirm button
 * starts PaymentActivity with the order data and then calls onPaymentStarted.
 */
package com.valnotra.lxclouddict.logic.home.translate;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.MVPBaseBackHandledFragment;
import com.valnotra.lxclouddict.bean.EventMessage;
import com.valnotra.lxclouddict.bean.LanguageItem;
import com.valnotra.lxclouddict.logic.home.main.MainActivity;
import com.valnotra.lxclouddict.logic.payment.PaymentActivity;
import com.valnotra.lxclouddict.utils.AppState;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.dialog.LanguageSelectDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.json.JSONObject;

/**
 * V is the view type that presenter P drives; the class implements TranslateView itself, so
 * onGetTranslatePriceInfoResult is where price results arrive.
 */
public abstract class TranslateBaseView<V extends TranslateView, P extends TranslateBasePresenter<V>>
        extends MVPBaseBackHandledFragment<V, P> implements TranslateView {

    /**
     * Updated by setUserVisibleHint. Sibling pages can all be registered on EventBus at once, so
     * this flag keeps the hidden ones from reacting to the same broadcast or showing dialogs.
     */
    protected boolean isVisibleToUser;
    /**
     * Name of the language last chosen in the picker or received with a sort-change event; new
     * picks are compared against it so the hook and follow-up post fire only on a real change.
     */
    protected String language = "";

    /**
     * 记录每个具体的 fragment 是否是用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    @Override
    public void onAttach(Context context) {
        // Registration lasts from attach to detach, not just while visible, so every event reaches
        // this fragment and the visibility check below does the filtering.
        super.onAttach(context);
        // 订阅EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 取消订阅EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收 MainActivity 的消息
     */
    public void onEventMainThread(EventMessage eventMessage) {
        if (isVisibleToUser) {
            // 第一步选择语言
            if (eventMessage.getSender().equals(MainActivity.class.getName())
                    && eventMessage.getEvent().equals("EVENT_TRANSLATION_CHANGE")) {
                // 选择语言
                new LanguageSelectDialog(getContext()).setOnLanguageSelectListener(new LanguageSelectDialog.OnLanguageSelectListener() {
                    @Override
                    public void onLanguageSelected(LanguageItem languageItem, String language) {
                        // The map turns the picker's language name into a code; the app language
                        // is switched only when that code differs from the current one. For
                        // example, picking the name already in effect skips the switch.
                        Map<String, String> lanMap = AppState.LanguageManager.getInstance().getLanguageMap();
                        String currentCode = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();

                        if (!lanMap.get(language).equals(currentCode)) {
                            AppState.LanguageManager.getInstance().switchLanguage(getContext(), lanMap.get(language));
                        }
                        if (!TranslateBaseView.this.language.equals(language)) {
                            TranslateBaseView.this.language = language;
                            onLanguageChanged(TranslateBaseView.this.language);
                            // 第二步发送语言变更事件
                            EventMessage message = new EventMessage();
                            // The sender is this base class, not MainActivity, so receiving pages
                            // skip the first two branches and pass this message to
                            // handleOtherEvent instead of reopening the picker.
                            message.setSender(TranslateBaseView.class.getName());
                            message.setEvent("EVENT_TRANSLATION_CHANGE");
                            message.setData(language);
                            EventBus.getDefault().post(message);
                        }
                    }
                }).show();
            } else if (eventMessage.getSender().equals(MainActivity.class.getName())
                    && eventMessage.getEvent().equals("EVENT_TRANSLATION_SORT_CHANGE")) {
                // The event data is cast to String, so other payload types throw
                // ClassCastException here.
                language = (String) eventMessage.getData();
                onSortChanged(language);
            } else {
                // 处理其他类型的事件
                handleOtherEvent(eventMessage);
            }
        }
    }

    /**
     * Empty hooks for subclasses to override; the base class does nothing on language, sort or
     * other events.
     */
    protected void onLanguageChanged(String language) {

    }

    protected void onSortChanged(String sortCode) {

    }

    protected void handleOtherEvent(EventMessage eventMessage) {

    }

    /**
     * 添加额外的价格信息
     */
    protected void addPriceDetails(JSONObject object, View priceView) {

    }

    /**
     * Content getters default to null, and those nulls go straight into the payment intent extras
     * for pages that don't override them.
     */
    protected String getTextContent() {
        return null;
    }

    protected String getVoiceContent() {
        return null;
    }

    protected String getImageContent() {
        return null;
    }

    /**
     * 开始下单支付
     */
    protected void onPaymentStarted() {

    }

    @Override
    public void onGetTranslatePriceInfoResult(boolean result, final String message, final JSONObject object) {
        Logger.debug("TranslateBaseView",
                "onGetTranslatePriceInfoResult: " + result + " message:" + message + " object:" + (object == null ? "null" : object.toString()));
        // Hidden pages ignore the result entirely, including failure toasts.
        if (isVisibleToUser) {
            if (result == true) {
                try {
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext());
                    final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_translate_price_layout, null);
                    ImageView imageView = ViewFinder.find(view, R.id.image_translate_cancel);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                        }
                    });
                    // 支付界面所需信息
                    String type = object.getString("type");
                    String voiceLen = null;
                    String text = null;
                    // The language code is read when the sheet is built, so a language switch
                    // after that does not change the order.
                    String languageCode = AppState.LanguageManager.getInstance().getCurrentLanguage().getCode();
                    String imageRow = null;
                    String fileUrl = null;

                    // Only the fields a type needs are filled; an unrecognised type leaves all of
                    // them null but still shows the sheet.
                    switch (type) {
                        case "TEXT": {
                            text = getTextContent();
                            break;
                        }
                        case "VOICE": {
                            voiceLen = object.getString("length");
                            fileUrl = getVoiceContent();
                            break;
                        }
                        case "IMAGE": {
                            text = getTextContent();
                            imageRow = getImageContent();
                            fileUrl = getVoiceContent();
                            break;
                        }
                    }

                    // The price is parsed and rounded to two decimals in the default locale, e.g.
                    // "12.5" becomes "12.50"; non-numeric text throws NumberFormatException.
                    String sumPrice = String.format("%.2f", Double.valueOf(object.getString("sumprice")));
                    TextView sumPriceView = ViewFinder.find(view, R.id.txt_translate_sumprice);
                    sumPriceView.setText(sumPrice);

                    TextView transTimeView = ViewFinder.find(view, R.id.txt_translate_time);
                    transTimeView.setText(object.getString("transTime"));

                    TextView languageView = ViewFinder.find(view, R.id.txt_translate_language);
                    languageView.setText(AppState.LanguageManager.getInstance().getCurrentLanguage().getName());
                    addPriceDetails(object, view);

                    TextView confirmBtn = ViewFinder.find(view, R.id.txt_order_confirm);
                    // Copies into locals that are never reassigned, so the anonymous click
                    // listener can capture them.
                    String finalText = text;
                    String finalVoiceLen = voiceLen;
                    String finalImageRow = imageRow;
                    String finalFileUrl = fileUrl;
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PaymentActivity.class);
                            intent.putExtra("price", sumPrice);
                            // 下单所需数据
                            intent.putExtra("type", type);
                            intent.putExtra("language", languageCode);
                            intent.putExtra("text", finalText);
                            intent.putExtra("voiceLength", finalVoiceLen);
                            intent.putExtra("imageRow", finalImageRow);
                            intent.putExtra("fileUrl", finalFileUrl);
                            startActivity(intent);
                            // The sheet closes after the payment screen starts, and
                            // onPaymentStarted runs last so subclasses see the order already
                            // launched.
                            bottomSheetDialog.dismiss();
                            // 下单支付
                            onPaymentStarted();
                        }
                    });

                    bottomSheetDialog.setContentView(view);
                    bottomSheetDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getContext(), e.getMessage());
                }
            } else {
                ToastUtils.showToast(getContext(), message);
            }
        }
    }
}
