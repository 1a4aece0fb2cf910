package com.rallavo.emim.util;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import com.valnotra.lxclouddict.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Using the mobile phone system "DownloadManager" or the thread to download the
 * file
 */

public class DownloadFileUtil {

    private DownloadManager downManager; // The system and download

    // services
    private long downloadID = -1; // On a DownloadManager downloadID, that is used to identify the download task
    private BroadcastReceiver receiver;
    private boolean isInBackground = false;

    private static DownloadFileUtil instance;

    private DownloadFileUtil() {

    };

    public static DownloadFileUtil getInstance() {
        return instance == null ? (instance = new DownloadFileUtil()) : instance;
    }

    /**
     * Use DownloadManager download the file
     */
    public void downloadFile(Context context, String url, String path) {
        downloadFile(context, url, path, false);
    }

    /**
     * Use DownloadManager download the document, sending the page cookie
     */
    public void downloadDocFile(Context context, String url, String path) {
        downloadDocFile(context, url, path, false);
    }

    /**
     * Use DownloadManager download the file
     *
     * @param isInBackground true in the background
     */

    public void downloadFile(Context context, String url, String path,
                             boolean isInBackground) {
        this.isInBackground = isInBackground;
        // detect whether there are SDCARD on the phone
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (!isInBackground)
                CommonUtil.showToast(context,
                        context.getString(R.string.common_insert_sdcard));
            return;

        } else { // have SDCard
            String sdPath = Environment.getExternalStorageDirectory().getPath()
                    + path; // Get the path SDCard

            File files = new File(sdPath);
            // detect whether the corresponding path in SDCard
            if (files != null && !files.exists()) {
                files.mkdirs(); // Create folder
            }
        }

        // Download url encoded file name decoding
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        fileName = URLDecoder.decode(fileName);
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
        this.downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Request down = new Request(Uri.parse(url));
        if (!isInBackground) {
            down.setShowRunningNotification(true);
            down.setVisibleInDownloadsUi(true);
            down.setTitle(context.getString(R.string.common_start_download));
        }

        try {
            String name;
            String mime;
            int startIndex = fileName.lastIndexOf(".");
            if (startIndex == -1) {
                name = fileName;
            } else {
                name = fileName.substring(0, startIndex);
            }
            if (startIndex == -1 || startIndex + 1 >= fileName.length()) {
                mime = "";
            } else {
                mime = fileName.substring(startIndex);
            }
            down.setDestinationInExternalPublicDir(path + "/", name
                    + getFileNameDate() + mime);
        } catch (Exception e) {
            if (!isInBackground)
                CommonUtil.showLongToast(context, context.getString(R.string
                        .common_download_fail));
            return;
        }

        // Start download
        this.downloadID = downManager.enqueue(down);
        // Register a broadcast to listen for completion download state
        this.receiver = new DownloadCompleteReceiver();
        context.registerReceiver(receiver, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Gets the current date as yyyyMMddHHmmss
     */
    public static String getFileNameDate() {
        DateFormat dataFormate = new SimpleDateFormat("yyyyMMddHHmmss");
        return dataFormate.format(new Date());
    }

    /**
     * Listen for DownloadManager download completion broadcast
     *
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {

        // The download this receiver was registered for: the shared instance's downloadID moves on
        // to the next download.
        private final long id = downloadID;

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != id) {
                return;
            }
            if (intent.getAction().equals(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                try {
                    // download file on the phone memory address
                    String fileName = null;
                    Query query = new Query();
                    // only match the download started by this instance
                    query.setFilterById(id);
                    // Query, will return a Cursor to access the result
                    Cursor cur = downManager.query(query);
                    try {
                    if (cur.moveToFirst()) {
                        int fileUriIdx = cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        String fileUri = cur.getString(fileUriIdx);
                        fileName = fileUri.substring(fileUri.indexOf("/") + 2);
                        if (!isInBackground) {
                            if (fileName != null) {
                                CommonUtil.showLongToast(context,
                                        context.getString(R.string.common_download_finish) + fileName);
                            }

                            if (fileName.endsWith(".apk")) {
                                File apkFile =
                                        new File(fileName);
                                Intent mintent =
                                        getFileIntent(apkFile);
                                context.startActivity(mintent);

                            }
                        }
                    }
                    } finally {
                        cur.close();
                    }

                } catch (Exception e) {

                    if (!isInBackground) {
                        CommonUtil.showLongToast(context,
                                context.getString(R.string.common_download_fail));
                    }

                }

            } else {
                if (!isInBackground) {
                    CommonUtil.showLongToast(context,
                            context.getString(R.string.common_download_fail));
                }

            }
            context.unregisterReceiver(this);
        }
    }

    private static Intent getFileIntent(File file) {

        Uri uri = Uri.fromFile(file);

        String type = getMIMEType(file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, type);
        return intent;

    }

    private static String getMIMEType(File f) {
        String type = "";
        String fName = f.getName();
        /* Take out file extensions */
        String end = fName
                .substring(fName.lastIndexOf(".") + 1, fName.length())
                .toLowerCase();

        if (end.equals("pdf")) {
            type = "application/pdf";
        } else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
                || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            type = "audio/*";
        } else if (end.equals("3gp") || end.equals("mp4")) {
            type = "video/*";
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
                || end.equals("jpeg") || end.equals("bmp")) {
            type = "image/*";
        } else if (end.equals("apk")) {
			/* Android Package Archive which is the form of an application installation package*/
            type = "application/vnd.android.package-archive";
        }

        else {
            type = "*/*";
        }
        return type;
    }

    private String getFileName(HttpURLConnection conn) {
        String filename = null;

		/* 取得文件名 */
        try {
            conn.connect();
            // Gets the header part of the "Content-Disposition" value
            filename = conn.getHeaderField("Content-Disposition");
            // Get the value, and then get the length of the string, if less than 1, then it calls a temporary file
            if (filename == null || filename.length() < 1) {
                filename = UUID.randomUUID() + ".tmp";
            } else {
                int nameIdx = filename.indexOf("filename=");
                if (nameIdx != -1) {
                    filename = filename.substring(nameIdx + "filename=".length());
                }
                filename = filename.replace("\"", "");
                filename = filename.substring(filename.lastIndexOf("/") + 1);
            }
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Use DownloadManager download the document, sending the page cookie
     */
    public void downloadDocFile(final Context context, final String url,
                                final String path, final boolean isInBackground) {
        this.isInBackground = isInBackground;
        // detect whether there are SDCARD on the phone
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (!isInBackground)
                CommonUtil.showToast(context,
                        context.getString(R.string.common_insert_sdcard));
            return;

        } else { // have SDCard
            String sdPath = Environment.getExternalStorageDirectory().getPath()
                    + path; // Get the path SDCard
            File files = new File(sdPath);
            // detect whether the corresponding path in SDCard
            if (files == null || !files.exists()) {
                files.mkdirs(); // Create folder
            }
        }

		/*
		 * The cookie of the web page is sent with the file name request and
		 * with the download request.
		 */
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String cookie = CookieManager.getInstance().getCookie(url);
                    URL urlObject = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) urlObject
                            .openConnection();
                    conn.setRequestProperty("Cookie", cookie + "; AcSe=0");
                    final String fileName = getFileName(conn);
                    downManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    Request down = new Request(Uri.parse(url));
                    down.addRequestHeader("Cookie", cookie + "; AcSe=0");
                    if (!isInBackground) {
                        down.setShowRunningNotification(true);
                        down.setVisibleInDownloadsUi(true);
                        down.setTitle(context
                                .getString(R.string.common_start_download));
                    }

                    try {
                        String name;
                        String mime;
                        int startIndex = fileName.lastIndexOf(".");
                        if (startIndex == -1) {
                            name = fileName;
                        } else {
                            name = fileName.substring(0, startIndex);
                        }
                        if (startIndex == -1 || startIndex + 1 >= fileName.length()) {
                            mime = "";
                        } else {
                            mime = fileName.substring(startIndex);
                        }
                        down.setDestinationInExternalPublicDir(path + "/", name
                                + getFileNameDate() + mime);
                    } catch (Exception e) {
                        if (!isInBackground)
                            CommonUtil.showLongToast(context, context
                                    .getString(R.string.common_download_fail));
                        return;
                    }

                    // Start download

                    downloadID = downManager.enqueue(down);
                    // Register a broadcast to listen for completion download
                    // state
                    receiver = new DownloadCompleteReceiver();
                    context.registerReceiver(receiver, new IntentFilter(
                            DownloadManager.ACTION_DOWNLOAD_COMPLETE));

                } catch (Exception e) {
                    if (!isInBackground)
                        CommonUtil.showLongToast(context,
                                context.getString(R.string.common_download_fail));
                }
            }

        }).start();

    }

}
