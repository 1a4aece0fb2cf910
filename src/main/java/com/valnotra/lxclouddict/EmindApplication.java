/*
 * Application startup sets up Umeng analytics, the launcher route, the Mob sharing SDK, a native
 * engine library, LeanCloud push and chat, WeChat pay and a local database, then creates two cache
 * tables while the isFirstUse preference reads true. loginLeanCloud, reload and logoutLeanCloud
 * share the single chat client held by LCChatKit. Login opens that client under the stored user id
 * and subscribes the push channel of that id. Reload closes the client before logging in again,
 * and logout unsubscribes the channel and closes the client. The current installation record is
 * saved at startup, after each login and on each logout.
 */
package com.valnotra.lxclouddict;

import android.os.Build;
import android.util.Log;

import com.mitavik.mobile.ocr4.Engine;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVSaveOption;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.rallavo.common.base.BaseApplication;
import com.rallavo.common.util.ActivityRouter;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.PreferenceUtils;
import com.valnotra.lxclouddict.logic.launcher.LauncherActivity;
import com.valnotra.lxclouddict.logic.order.OrderActivity;
import com.valnotra.lxclouddict.utils.CacheUtils.CacheHelper;
import com.valnotra.lxclouddict.utils.CacheUtils.TableSchema;
import com.valnotra.lxclouddict.utils.NetworkUtils;
import com.valnotra.lxclouddict.utils.ToastUtils;
import com.valnotra.lxclouddict.utils.chat.ChatUserProvider;
import com.valnotra.lxclouddict.wxapi.WXPayManager;
import com.mob.MobSDK;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.leancloud.chatkit.LCChatKit;

public class EmindApplication extends BaseApplication {
    private static final String TAG = "EmindApplication";
    @Override
    public void onCreate() {
        super.onCreate();

        Logger.debug(TAG, "onCreate: "+ToastUtils.getVersionName(this));
        // The channel string returned by getMetaData for the key UMENG_CHANNEL goes into the
        // analytics config, so reports are split by that channel.
        String UMENG_CHANNEL = ToastUtils.getMetaData(EmindApplication.this, "UMENG_CHANNEL");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(EmindApplication.this, "YOUR_UMENG_APP_KEY", UMENG_CHANNEL, MobclickAgent.EScenarioType.E_UM_NORMAL, true));
        // Analytics runs with debug logging off, encryption on and automatic activity duration
        // tracking off.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.enableEncrypt(true);
        MobclickAgent.openActivityDurationTrack(false);

        //init route router map
        ActivityRouter.getInstance().setLauncherActivity(this, LauncherActivity.class);

        //init ShareSDK
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");

        //load mitavik engine
        Engine.loadNativeLibrary();

        //init push
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, notifications need a channel, so push is given a default channel id.
            PushService.setDefaultChannelId(this, "100");
        }
        LCChatKit.getInstance().setProfileProvider(ChatUserProvider.getInstance());

        /**init lean cloud*/
        AVOSCloud.setDebugLogEnabled(false);

        // Auto-open is turned off right after init, so the chat client is opened only by the
        // explicit call in loginLeanCloud.
        LCChatKit.getInstance().init(this,"YOUR_LEANCLOUD_APP_ID", "YOUR_LEANCLOUD_APP_KEY");
        AVIMClient.setAutoOpen(false);
        // The installation is saved at every start; a failure is only printed and logged, and
        // startup goes on.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (null == e){
                    Logger.info(TAG, "done: saveAVInstallation success");
                }else {
                    e.printStackTrace();
                    Logger.info(TAG, "done: "+e.toString());
                }
            }
        });
        // At startup this does nothing unless a user is logged in and no chat client exists yet.
        loginLeanCloud();

        //wx pay init
        WXPayManager.getInstance().init(this);

        // the older version's local database (its dictionary search history)
        com.rallavo.emim.util.DBHelper.init(this);

        /**create data base & table*/
        if (PreferenceUtils.getBoolean(this, "isFirstUse", true)){
            // TableSchema pairs the space-separated names and types by position: Word text, Dict
            // char(10), Explain text, Time datetime. Word and Dict are also named in the array
            // passed ahead of the column list. isFirstUse defaults to true when the preference is
            // absent, so a fresh install creates both tables.
            TableSchema history_table = new TableSchema("Word Dict Explain Time", "text char(10) text datetime");
            CacheHelper.getInstance(this).createTable("History", new String[]{"Word","Dict"}, history_table.getColumnNames(), history_table.getColumnTypes());

            // Article has two text columns, ArticleId and Detail, with ArticleId in the array
            // passed ahead of the columns.
            TableSchema article_table = new TableSchema("ArticleId Detail", "text text");
            CacheHelper.getInstance(this).createTable("Article", new String[]{"ArticleId"}, article_table.getColumnNames(), article_table.getColumnTypes());
        }
    }

    /**
     * Opens the chat client and push channel for the stored user. Afterwards it empties the
     * channels of other installation records found for the same user id, leaving this device's
     * installation as the one subscribed.
     */
    public void loginLeanCloud(){
        /**
         * login leancloud*/
        if (NetworkUtils.isLoggedIn(EmindApplication.this)){
            // An already open client makes the call a no-op, so repeated calls don't open a second
            // client or subscribe twice.
            if (LCChatKit.getInstance().getClient() == null){
                final String userId = NetworkUtils.getUserInfo(EmindApplication.this).getUserId();
                // The push channel name is the user id, and OrderActivity is the activity given
                // for notifications received on it.
                PushService.subscribe(EmindApplication.this, userId, OrderActivity.class);
                PushService.setAutoWakeUp(true);
                try {
                    LCChatKit.getInstance().open(userId, new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {
                            if (e == null){
                                Logger.info(TAG, "login leanCloud success: "+avimClient.getClientId());

                                // The installation is saved again once the client is open, so the
                                // channel just subscribed is stored with it.
                                AVInstallation.getCurrentInstallation().saveInBackground();
                                final String objectId = AVInstallation.getCurrentInstallation().getObjectId();
                                Logger.info(TAG, "login leanCloud objectId: "+objectId);
                                // The query finds installations whose channels match a list
                                // holding only this user id.
                                AVQuery<AVObject> avQuery = new AVQuery<>("_Installation");
                                avQuery.whereEqualTo("channels", Arrays.asList(userId));
                                avQuery.findInBackground(new FindCallback<AVObject>() {
                                    @Override
                                    public void done(List<AVObject> list, AVException e) {
                                        if (e == null){
                                            // Each match other than this installation gets an
                                            // empty channel list. For example, with devices A and
                                            // B both subscribed to user u1 and the user logging in
                                            // on B, A is set to [] while B keeps [u1].
                                            for (final AVObject object : list){
                                                if (! object.getObjectId().equals(objectId)){
                                                    object.put("channels", new ArrayList<String>());
                                                    AVSaveOption avSaveOption = new AVSaveOption();
                                                    // fetchWhenSave makes the save return the server's
                                                    // updated fields into the object.
                                                    avSaveOption.setFetchWhenSave(true);
                                                    object.saveInBackground(avSaveOption, new SaveCallback() {
                                                        @Override
                                                        public void done(AVException e) {
                                                            if (e == null){
                                                                Logger.info(TAG, "chang AVObject channels done: "+object.getObjectId());
                                                            }else {
                                                                e.printStackTrace();
                                                                Logger.info(TAG, "chang AVObject channels Exception: "+e.getMessage());
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }else {
                                            e.printStackTrace();
                                            Logger.info(TAG, "findInBackground AVObject done Exception: "+e.getMessage());
                                        }
                                    }
                                });
                            }else {
                                e.printStackTrace();
                                Logger.error(TAG, "login leanCloud fail :"+e.getMessage());
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    Logger.error(TAG, "login leanCloud Exception :"+e.getMessage());
                }
            }
        }
    }

    /**
     * Reopens the chat client and push channel for the stored login after its user id changed
     * (a rebound account): the client of the old id is closed and its channel left first.
     */
    public void reload() {
        final AVIMClient client = LCChatKit.getInstance().getClient();
        // Without an open client there is nothing to close, so it goes straight to login.
        if (client == null) {
            loginLeanCloud();
            return;
        }
        // The old client id names the channel to leave; it is read before close, which releases
        // the client.
        PushService.unsubscribe(EmindApplication.this, client.getClientId());
        LCChatKit.getInstance().close(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient avimClient, AVIMException e) {
                if (e != null) {
                    Log.e(TAG, "close leanCloud fail :" + e.getMessage());
                }
                // Login runs inside the close callback, even after a failed close, because
                // loginLeanCloud opens nothing while a client is still present.
                loginLeanCloud();
            }
        });
    }

    /**
     * For a logged-in user, unsubscribes the user id's push channel and closes any open chat
     * client; errors are only logged.
     */
    public void logoutLeanCloud(){
        if (NetworkUtils.isLoggedIn(EmindApplication.this)){
            PushService.unsubscribe(EmindApplication.this, NetworkUtils.getUserInfo(EmindApplication.this).getUserId());
            if (LCChatKit.getInstance().getClient() != null){
                try {
                    LCChatKit.getInstance().close(new AVIMClientCallback() {
                        @Override
                        public void done(AVIMClient avimClient, AVIMException e) {
                            if (e==null){
                                Logger.info(TAG, "logout leanCloud success.");
                            }else {
                                e.printStackTrace();
                                Logger.info(TAG, "logout leanCloud fail.");
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d(TAG, "logoutLearnCloud Exception: "+e.toString());
                }
            }
        }
        // The installation is saved even when no user is logged in, so the dropped subscription is
        // stored.
        AVInstallation.getCurrentInstallation().saveInBackground();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.v(TAG, "onTerminate()");
    }
}
