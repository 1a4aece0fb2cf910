/*
 * Entry screen that chooses between the first-run flow and the main screen. On first use it shows
 * the launcher fragment and fills in default language settings, then waits for a String event on
 * the default EventBus to mark first use as done and open MainActivity. Otherwise it goes straight
 * to MainActivity. It registers with the bus in onCreate and unregisters in onDestroy.
 */
package com.rallavo.emim.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.smssdk.SMSSDK;

import com.rallavo.emim.dialog.CommonDialog;
import com.rallavo.emim.fragment.manager.BaseActivity;
import com.rallavo.emim.fragment.manager.CoreAnim;
import com.rallavo.emim.util.CommonUtil;
import com.valnotra.lxclouddict.CAppliction;
import com.valnotra.lxclouddict.R;

import de.greenrobot.event.EventBus;

public class Launcher extends BaseActivity {
    public static Launcher instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_welcome);

        initState();
        // isFirstUse defaults to true, so a fresh install takes this branch until onEvent stores
        // false.
        if (CommonUtil.getSession(this).getBoolean("isFirstUse", true)) {
            startFragment("LauncherFragment", null, CoreAnim.none);
            // The language keys are filled in only while language_c is still empty, so a saved
            // choice is not overwritten.
            if (CommonUtil.getSession(CAppliction.get(), "language_c").equals("")) {
                CommonUtil.saveSession(CAppliction.get(), "language_c", CAppliction.get().getString(R.string.dict_short_cntocam));
                CommonUtil.saveSession(CAppliction.get(), "language_o", "cam");
            }
        } else {
            Intent intentMain = new Intent(getBaseContext(), MainActivity.class);
            intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentMain);
            finish();
        }

        getWindow().setBackgroundDrawable(null);
        //初始化短信验证
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventBus.getDefault().register(this);
        CommonDialog.init(getSupportFragmentManager(),this);
    }

    /**
     * Android 4.4版本以上，沉浸状态栏和底部
     */
    private void initState() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * EventBus calls this for any String posted on the default bus and the payload is ignored; the
     * isFirstUse check makes the switch to MainActivity happen only once.
     */
    public void onEvent(String launcher) {
        if (CommonUtil.getSession(this).getBoolean("isFirstUse", true)) {
            CommonUtil.saveSession(this, "isFirstUse", false);
            Intent intentMain = new Intent(this, MainActivity.class);
            startActivity(intentMain);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
