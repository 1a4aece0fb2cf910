package com.valnotra.lxclouddict.logic.home.translate.audio;

import com.valnotra.lxclouddict.logic.home.translate.TranslateView;

/**
 * Voice translation page: a recording gets the price of its human translation.
 */
public interface AudioTranslateView extends TranslateView {
}
