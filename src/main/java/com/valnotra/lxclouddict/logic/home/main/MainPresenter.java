/*
 * Asks the server for a platform's newest release and for the newest bulletin, then turns each
 * JSON answer into a VersionInfo or BulletinInfo for the main view. Both requests build a
 * parameter map, post it, and in the callback build the bean only when the data is a JSONObject.
 * The success flag and message are forwarded unchanged, so a success without a JSONObject reaches
 * the view with a null bean.
 */
package com.valnotra.lxclouddict.logic.home.main;

import com.valnotra.lxclouddict.base.BasePresenter;
import com.valnotra.lxclouddict.bean.BulletinInfo;
import com.valnotra.lxclouddict.bean.VersionInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the newest release and for the newest bulletin.
 */
public class MainPresenter extends BasePresenter<MainContract.MainView> {

    // 检查版本
    public void checkVersion(String platform) {
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        post("app/version", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                // The bean is built whenever data is a JSONObject, even if success is false;
                // optString gives "" for a missing key, so a partial answer still yields a bean.
                VersionInfo versionInfo = null;
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    versionInfo = new VersionInfo(json.optString("latestVersion"), json.optString("minVersion"),
                        json.optString("description"));
                }
                getView().onCheckVersionResult(success, message, versionInfo);
            }
        });
    }

    // 查询公告
    public void queryBulletin(String buid, String clientInfo, String platform) {
        Map<String, String> params = new HashMap<>();
        // A null buid is sent as an empty string; clientInfo and platform are put as given, null
        // included.
        params.put("buid", buid == null ? "" : buid);
        params.put("clientInfo", clientInfo);
        params.put("platform", platform);
        post("bulletin/query", params, new ApiCallback() {
            @Override
            public void onResult(boolean success, String message, Object data) {
                BulletinInfo bulletinInfo = null;
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    // Only buid and imageName are read; any other keys in the answer are dropped.
                    bulletinInfo = new BulletinInfo(json.optString("buid"), json.optString("imageName"));
                }
                getView().onQueryBulletinResult(success, message, bulletinInfo);
            }
        });
    }
}
