package com.rallavo.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.rallavo.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment base. It keeps the host it was attached to, names itself for logs and analytics,
 * and asks for runtime permissions with a callback.
 */
public class BaseFragment extends Fragment {

    private static final int REQUEST_CODE_PERMISSIONS = 0x100;

    /**
     * Hears the answer to requestPermission.
     */
    public interface PermissionCallback {
        /** Every permission asked for is granted. */
        void onGranted();

        /** At least one was refused; deniedPermissions names those. */
        void onDenied(List<String> deniedPermissions);
    }

    private Activity hostActivity;
    private PermissionCallback permissionCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            hostActivity = (Activity) context;
        }
    }

    /**
     * The activity this fragment was last attached to; it stays set after detaching, so late
     * callbacks still have a context.
     */
    protected Activity getHostActivity() {
        return hostActivity != null ? hostActivity : getActivity();
    }

    protected Context getHostContext() {
        Activity activity = getHostActivity();
        return activity != null ? activity : getContext();
    }

    /** The name used in log lines; the class name unless a subclass names itself. */
    protected String getTagName() {
        return getClass().getSimpleName();
    }

    /** The page name reported to analytics; the tag name unless a subclass names the page. */
    protected String getPageName() {
        return getTagName();
    }

    /**
     * Calls back at once when every permission is already granted; otherwise asks the user for
     * the missing ones and calls back with the answer.
     */
    protected void requestPermission(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getHostContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        permissionCallback = callback;
        requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_PERMISSIONS || permissionCallback == null) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }

    /** A load answered with no data: tells the user there is nothing to show. */
    public void onLoadNull() {
        Toast.makeText(getHostContext(), R.string.common_load_null, Toast.LENGTH_SHORT).show();
    }
}
