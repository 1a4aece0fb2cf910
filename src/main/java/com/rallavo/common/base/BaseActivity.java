package com.rallavo.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The activity base: each activity is listed in ActivityStack from onCreate to onDestroy.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.remove(this);
        super.onDestroy();
    }
}
