package com.valnotra.lxclouddict.logic.home.translate;

import com.valnotra.lxclouddict.base.MvpView;

import org.json.JSONObject;

/**
 * A page that asks the price of a human translation.
 */
public interface TranslateView extends MvpView {

    /**
     * object holds type, sumprice, price, transTime and the counted length of the content.
     */
    void onGetTranslatePriceInfoResult(boolean result, String message, JSONObject object);
}
