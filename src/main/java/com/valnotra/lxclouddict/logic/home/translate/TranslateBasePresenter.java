package com.valnotra.lxclouddict.logic.home.translate;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.utils.AppState;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server the price of a human translation order, and loads the price list once.
 */
public class TranslateBasePresenter<V extends TranslateView> extends BasePresenter<V> {

    @Override
    public void attachView(V view) {
        super.attachView(view);
        if (AppState.LanguageManager.getInstance().getPriceMap() == null) {
            loadPrices();
        }
    }

    /**
     * Fills the price list of AppState.LanguageManager from the server's rows
     * ({"typeAndLanguage": "CHAT_th", "price": "2"}).
     */
    private void loadPrices() {
        post("translate/prices", new HashMap<String, String>(), new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                if (success && data instanceof JSONArray) {
                    JSONArray rows = (JSONArray) data;
                    Map<String, String> prices = new HashMap<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.optJSONObject(i);
                        if (row != null) {
                            prices.put(row.optString("typeAndLanguage"), row.optString("price"));
                        }
                    }
                    AppState.LanguageManager.getInstance().setPrices(prices);
                }
            }
        });
    }

    /**
     * type is TEXT, VOICE, IMAGE or CHAT; content is the text (TEXT, IMAGE), the seconds of the
     * recording (VOICE) or the minutes of the chat (CHAT); imageRow the rows of a picture.
     */
    public void getTranslatePriceInfo(String type, String language, String content, String imageRow) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("language", language);
        if (content != null) {
            params.put("content", content);
        }
        if (imageRow != null) {
            params.put("imageRow", imageRow);
        }
        post("translate/price", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                getView().onGetTranslatePriceInfoResult(success, message,
                        data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }
}
