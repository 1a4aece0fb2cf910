/*
 * Photo translation presenter: it inherits the price handling and passes the layout mode and
 * recognition state straight to the view, without checking them against the values the contract
 * lists.
 */
package com.valnotra.lxclouddict.logic.home.translate.photo;

import com.valnotra.lxclouddict.logic.home.translate.TranslateBasePresenter;

public class PhotoTranslatePresenter extends TranslateBasePresenter<PhotoTranslateContract.PhotoTranslateView> {

    public void switchLayoutMode(int layoutMode) {
        getView().updateLayoutMode(layoutMode);
    }

    public void switchRecognitionState(int status) {
        getView().updateRecognitionState(status);
    }
}
