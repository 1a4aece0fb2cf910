package com.valnotra.lxclouddict.logic.home.main;

import com.valnotra.lxclouddict.base.MvpView;
import com.valnotra.lxclouddict.bean.BulletinInfo;
import com.valnotra.lxclouddict.bean.VersionInfo;

/**
 * The home screen's version check and bulletin query.
 */
public interface MainContract {

    interface MainView extends MvpView {

        /** versionInfo is null when the server has no release for the platform. */
        void onCheckVersionResult(boolean result, String message, VersionInfo versionInfo);

        /** bulletinInfo is null when there is no bulletin the client has not shown yet. */
        void onQueryBulletinResult(boolean result, String message, BulletinInfo bulletinInfo);
    }
}
