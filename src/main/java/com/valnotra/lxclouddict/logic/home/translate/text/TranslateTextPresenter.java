/*
 * Text translation presenter: it forwards visibility and error calls straight to the view,
 * inherits the price request, and sends machine translations to "translate/machine". On a
 * successful answer it shows the result area before handing over the result, so the view's result
 * handler runs with that area already visible.
 */
package com.valnotra.lxclouddict.logic.home.translate.text;

import android.view.View;

import com.valnotra.lxclouddict.logic.home.translate.TranslateBasePresenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class TranslateTextPresenter extends TranslateBasePresenter<TranslateTextContract.TranslateTextView> {

    public void showNetworkError() {
        getView().showLoadFailedDialog();
    }

    public void setLoadingVisibility(int visibility, String message) {
        getView().showProgressDialog(visibility, message);
    }

    public void setResultVisibility(int visibility) {
        getView().setResultVisibility(visibility);
    }

    /**
     * An empty source or target stands for Chinese, the other side is the chosen language.
     */
    public void machineTranslate(String sourceLanguage, String targetLanguage, String text) {
        Map<String, String> params = new HashMap<>();
        // Sent under the server's short keys src and tar; an empty value stands for Chinese, as
        // described above.
        params.put("src", sourceLanguage);
        params.put("tar", targetLanguage);
        params.put("content", text);
        post("translate/machine", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // On failure the visibility is left as it was; onTranslationResult still runs,
                // with null when data is not a JSONObject.
                if (success) {
                    getView().setResultVisibility(View.VISIBLE);
                }
                getView().onTranslationResult(success, message, data instanceof JSONObject ? (JSONObject) data : null);
            }
        });
    }
}
