package com.valnotra.lxclouddict.logic.home.translate.text;

import com.valnotra.lxclouddict.logic.home.translate.TranslateView;

import org.json.JSONObject;

/**
 * Text translation page: machine translation and the price of a human one.
 */
public interface TranslateTextContract {

    interface TranslateTextView extends TranslateView {

        void setResultVisibility(int visibility);

        /**
         * result holds "translation".
         */
        void onTranslationResult(boolean statusOk, String resultDesc, JSONObject result);
    }
}
