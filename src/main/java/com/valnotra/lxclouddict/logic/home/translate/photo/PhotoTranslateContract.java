package com.valnotra.lxclouddict.logic.home.translate.photo;

import com.valnotra.lxclouddict.logic.home.translate.TranslateView;

/**
 * Photo translation page: a picture (by its rows) or the text read from it gets the price of its
 * human translation.
 */
public interface PhotoTranslateContract {

    interface PhotoTranslateView extends TranslateView {

        /**
         * 0 no text recognition, 1 recognizing, 2 recognition over.
         */
        void updateRecognitionState(int status);

        /**
         * 0 choosing a picture, 1 a picture chosen.
         */
        void updateLayoutMode(int layoutMode);
    }
}
