/*
 * Shows the app version and the combined size of the internal and external cache directories, and
 * empties both after the user confirms. Two recursive helpers walk the directory tree: size adds
 * up file lengths and delete removes children depth first. After clearing, the size is read again
 * from disk, so the label shows whatever remains, such as a file that could not be deleted.
 */
package com.valnotra.lxclouddict.logic.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.base.BaseActivity;
import com.valnotra.lxclouddict.utils.ToastUtils;

import java.io.File;

/**
 * System settings: clearing the cached files (after a confirmation) and the installed version.
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Kept as a field because showCacheSize refreshes it both at creation and after clearing.
     */
    private TextView txtCacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        txtVersion.setText(getString(R.string.setting_version_name, ToastUtils.getVersionName(this)));

        txtCacheSize = (TextView) findViewById(R.id.txt_cache_size);
        showCacheSize();
        findViewById(R.id.layout_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });
    }

    private void showClearCacheDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_clear_cache)
                .setMessage(R.string.setting_clear_cache_dialog_message)
                .setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(getCacheDir());
                        // getExternalCacheDir returns null when shared storage is unavailable, so
                        // the external cache is touched only when it exists.
                        if (getExternalCacheDir() != null) {
                            delete(getExternalCacheDir());
                        }
                        showCacheSize();
                        ToastUtils.showToast(SettingsActivity.this, getString(R.string.setting_clear_cache_done));
                    }
                })
                .setNegativeButton(R.string.common_no, null)
                .show();
    }

    private void showCacheSize() {
        // Same null guard: missing external storage counts as zero bytes.
        long bytes = size(getCacheDir()) + (getExternalCacheDir() == null ? 0 : size(getExternalCacheDir()));
        // Converted to megabytes as a double for the format string; for example 3,145,728 bytes /
        // 1024 / 1024 gives 3.0.
        txtCacheSize.setText(getString(R.string.setting_cache_size, bytes / 1024.0 / 1024.0));
    }

    // Deletes what the directory holds, not the directory itself.
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that is not a readable directory, which ends that
        // branch of the recursion with nothing deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A subdirectory is emptied first because File.delete cannot remove a non-empty
            // directory. Anything that still cannot be removed stays and shows up in the next
            // size.
            if (file.isDirectory()) {
                delete(file);
            }
            file.delete();
        }
    }

    private static long size(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long total = 0;
        for (File file : files) {
            // Subdirectories add their contents recursively; the length of a directory entry
            // itself is never counted.
            total += file.isDirectory() ? size(file) : file.length();
        }
        return total;
    }
}
