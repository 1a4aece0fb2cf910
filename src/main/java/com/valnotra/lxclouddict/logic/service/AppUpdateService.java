/*
 * Downloads an APK with the system DownloadManager and waits by polling the download's status. On
 * success it sends a local broadcast to its own inner receiver. The receiver checks that the file
 * is signed like the running app and then opens the system installer for it. The download code and
 * the receiver share state through the apkFile field.
 */
package com.valnotra.lxclouddict.logic.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;

import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.Logger;
import com.valnotra.lxclouddict.R;

import java.io.File;
import java.util.Arrays;

public class AppUpdateService extends IntentService {
    /**
     * Created and registered on the first handled intent, then unregistered in onDestroy.
     */
    private DownloadCompleteReceiver receiver;
    /**
     * Holds the file of the last handled intent; the receiver reads it when the success broadcast
     * arrives.
     */
    private File apkFile;

    public AppUpdateService() {
        super("Download Service");

    }

    /**
     * IntentService runs this on a worker thread, one intent at a time, so the polling loop below
     * holds up any queued intents.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            if (receiver == null) {
                receiver = new DownloadCompleteReceiver();
                // The action and the DEFAULT category match the broadcast built below;
                // LocalBroadcastManager delivers it only inside this app.
                IntentFilter filter = new IntentFilter("com.valnotra.lxclouddict.BROADCAST");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
            }
            String url = intent.getStringExtra("url");
            String version = intent.getStringExtra("version");
            Logger.debug("AppUpdateService", url);
            DownloadManager.Query query;
            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // For example, version "2.1.0" gives "EmindCloud_2.1.0.apk".
            String apkName = "EmindCloud_" + version + ".apk";
            apkFile = new File(FileUtils.getDownloadDir(AppUpdateService.this), apkName);
            // A version containing a path separator changes the file name. For example, "x/y"
            // gives the name "y.apk", and such an intent is dropped.
            if (!apkFile.getName().equals(apkName)) {
                Logger.debug("AppUpdateService", "onHandleIntent: invalid version " + version);
                return;
            }
            // Any earlier file with the same name is deleted before the new download targets that
            // path.
            if (apkFile.exists()) {
                apkFile.delete();
            }
            request.setDestinationUri(Uri.fromFile(apkFile));
            // Mobile data and Wi-Fi are allowed, but roaming is turned off below, so the download
            // does not proceed while roaming.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeString = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            request.setMimeType(mimeString);
            request.setTitle(getString(R.string.common_download));
            request.setTitle(getString(R.string.setting_download_title));
            request.setAllowedOverRoaming(false);
            // The returned id is put in the broadcast and used to filter the status query.
            long lastDownload = downloadManager.enqueue(request);
            Intent downloadstatus = new Intent("com.valnotra.lxclouddict.BROADCAST");
            downloadstatus.putExtra("com.valnotra.lxclouddict.STATUS", lastDownload);
            query = new DownloadManager.Query();
            query.setFilterById(lastDownload);
            boolean isContinue = true;
            // Poll the download until it has finished successfully or failed
            while (isContinue) {
                try {
                    Cursor c = downloadManager.query(query);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            // Pending, running and paused statuses match no case, so the loop
                            // queries again. Only success sends the broadcast, so a failed
                            // download ends without an install.
                            switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    LocalBroadcastManager.getInstance(AppUpdateService.this).sendBroadcast(downloadstatus);
                                    isContinue = false;
                                    break;
                                case DownloadManager.STATUS_FAILED:
                                    isContinue = false;
                                    break;
                            }
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                } catch (Exception e) {
                    // Any query error ends this intent without a broadcast.
                    e.printStackTrace();
                    Logger.debug("AppUpdateService", "onHandleIntent: " + e.toString());
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, no install can be triggered by a later broadcast.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Accepts the archive only if it parses, has at least one signature and carries this app's
     * package name. It then requires the archive's signature array to equal the installed app's,
     * element by element and in the same order. It returns false if this package's own info cannot
     * be found.
     */
    private boolean hasSameSigner(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String filePath = intent.getStringExtra("com.valnotra.lxclouddict.STATUS");
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            Logger.debug("AppUpdateService", "onReceive: " + filePath);
            // The installer is opened only for a file whose signer matches the running app.
            if (apkFile == null || !hasSameSigner(context, apkFile)) {
                Logger.debug("AppUpdateService", "onReceive: signature mismatch");
                return;
            }
            // Below Android N a file URI is passed directly. From N on, exposing a file URI to
            // another app throws, so a FileProvider content URI with the authority
            // "<package>.provider" is used, together with a read grant for the installer.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            } else {
                Uri uriForFile = FileProvider.getUriForFile(context, getPackageName() + ".provider", apkFile);
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
            }
            // NEW_TASK is set in both branches because the context here is not an activity.
            context.startActivity(installIntent);
        }
    }
}
