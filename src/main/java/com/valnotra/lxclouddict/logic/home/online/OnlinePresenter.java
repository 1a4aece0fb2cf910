package com.valnotra.lxclouddict.logic.home.online;

import com.valnotra.lxclouddict.logic.home.online.contract.OnlineView;
import com.valnotra.lxclouddict.logic.home.translate.TranslateBasePresenter;

/**
 * Asks the price of a chat order (type CHAT, content the minutes).
 */
public class OnlinePresenter extends TranslateBasePresenter<OnlineView> {
}
