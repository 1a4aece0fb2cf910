/*
 * Posts a dictionary and a word to "dict/examples" and turns the reply's "examps" array into
 * ExampleSentence objects. The array is read as alternating source and target sentences, and each
 * pair is stamped with the word and both languages.
 */
package com.valnotra.lxclouddict.logic.dict.expand;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.ExampleSentence;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a word's example sentences in a dictionary with "dict/examples" (source and target
 * sentences in turn).
 */
public class ExpandExamplePresenter extends BasePresenter<ExpandContract.ExpandView> {

    public void showProgress(int visibility, String message) {
        if (isViewAttached()) {
            getView().showProgressDialog(visibility, message);
        }
    }

    /** sourceLang and targetLang are the dictionary's languages, kept with each sentence. */
    public void loadExamples(String dict, final String word, final String sourceLang, final String targetLang) {
        Map<String, String> params = new HashMap<>();
        params.put("dict", dict);
        params.put("word", word);
        post("dict/examples", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                List<ExampleSentence> examples = new ArrayList<>();
                // If data is not a JSONObject or has no "examps" array, sentences is null and the
                // loop adds nothing. This also covers a failed call.
                JSONArray sentences = data instanceof JSONObject ? ((JSONObject) data).optJSONArray("examps") : null;
                // The i + 1 bound drops an unpaired last element. For example, five strings give
                // two sentences from indexes 0–1 and 2–3, and index 4 is ignored.
                for (int i = 0; sentences != null && i + 1 < sentences.length(); i += 2) {
                    examples.add(new ExampleSentence(sentences.optString(i), sentences.optString(i + 1), word, sourceLang, targetLang));
                }
                // The list is passed even when success is false, so the view always receives a
                // non-null list, possibly empty.
                getView().onExamplesLoaded(success, message, examples);
            }
        });
    }
}
