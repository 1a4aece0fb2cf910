package com.valnotra.lxclouddict.logic.dict.expand;

import com.valnotra.lxclouddict.base.MvpView;
import com.valnotra.lxclouddict.bean.ExampleSentence;

import java.util.List;

/**
 * The example sentences screen and its presenter.
 */
public interface ExpandContract {

    interface ExpandView extends MvpView {
        /** examples is empty when the word has none in the dictionary. */
        void onExamplesLoaded(boolean success, String msg, List<ExampleSentence> examples);
    }
}
