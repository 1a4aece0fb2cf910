package com.valnotra.lxclouddict.logic.home.online.contract;

import com.valnotra.lxclouddict.logic.home.translate.TranslateView;

/**
 * Online (live chat) translation page: the chosen minutes get the price of a chat order.
 */
public interface OnlineView extends TranslateView {
}
