package com.valnotra.lxclouddict.logic.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnotra.lxclouddict.logic.home.main.MainActivity;

/**
 * The program's start: opens the home screen and closes itself.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
