/*
 * Voice translation presenter: it inherits the price request and the one-time price-list load, and
 * adds a way to show the view's load-failed dialog when there is no network.
 */
package com.valnotra.lxclouddict.logic.home.translate.audio;

import com.valnotra.lxclouddict.logic.home.translate.TranslateBasePresenter;

public class AudioTranslatePresenter extends TranslateBasePresenter<AudioTranslateView> {

    public void onNetworkUnavailable() {
        getView().showLoadFailedDialog();
    }
}
