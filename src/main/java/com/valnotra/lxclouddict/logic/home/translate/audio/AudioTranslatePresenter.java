package com.valnotra.lxclouddict.logic.home.translate.audio;

import com.valnotra.lxclouddict.logic.home.translate.TranslateBasePresenter;

public class AudioTranslatePresenter extends TranslateBasePresenter<AudioTranslateView> {

    public void onNetworkUnavailable() {
        getView().showLoadFailedDialog();
    }

    /**
     * voiceTime is the length of the recording in seconds.
     */
    public void requestTranslation(String type, String language, String voiceTime, String imageRow) {
        getTranslatePriceInfo(type, language, voiceTime, imageRow);
    }
}
