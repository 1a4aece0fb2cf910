package com.rallavo.emim.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * An activity that needs permissions before it can do its work: it asks for those not granted
 * yet, then runs onReady, or onPermissionDenied when one is refused.
 */
public abstract class AbstractPermissionActivity extends Activity {

    private static final int REQUEST_PERMISSIONS = 61125;

    private Bundle savedState;

    protected abstract String[] getDesiredPermissions();

    protected abstract void onPermissionDenied();

    protected abstract void onReady(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        if (allGranted()) {
            onReady(savedInstanceState);
        } else {
            ActivityCompat.requestPermissions(this, getDesiredPermissions(), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            if (allGranted()) {
                onReady(savedState);
            } else {
                onPermissionDenied();
            }
        }
    }

    private boolean allGranted() {
        for (String permission : getDesiredPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
