/*
 * Launches the system camera to take one photo into a private file and hands that file back to the
 * calling activity. onReady builds a new file under the app's files directory, shares it through
 * FileProvider with write access for the camera app, and starts the capture for a result. The file
 * and its content Uri are kept in fields and saved in the instance state, so they survive a
 * recreation while the camera is open. onActivityResult returns either the Uri plus the File or
 * just the absolute path, depending on a flag in the launching intent, and then closes.
 */
package com.rallavo.emim.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.valnotra.lxclouddict.utils.recognize.RecognitionContext;

import java.io.File;
import java.util.List;

public class CameraActivity extends AbstractPermissionActivity{
    private final static int CONTENT_REQUEST = 1337;
    private File output = null;

    private static final String EXTRA_FILENAME = "com.commonsware.android.camcon.EXTRA_FILENAME";
    private static final String EXTRA_IMAGE_URI = "image_uri";
    private static final String FILENAME = "CameraContentDemo.jpeg";
    public static final String AUTHORITY = "com.valnotra.lxclouddict.provider";
    public final static String OUTPUT_FILE = "output_file";
    public static final String KEY_FROM_CAMERA = "com.mitavik.mobile.ocr4.sample.FROM_CAMERA";
    public static final int REQUEST_CODE_TAKE_PHOTO = 0x02;
    private Uri _imageUri;
    /**
     * Guards the flagged branch of onActivityResult so that a second RESULT_OK for the same
     * request cannot set the result again.
     */
    private boolean _isResultReceived = false;

    @Override
    protected String[] getDesiredPermissions() {
        return new String[]{ Manifest.permission.CAMERA };
    }

    @Override
    protected void onPermissionDenied(){
        // The activity closes without calling setResult, so the caller gets the default canceled
        // result.
        finish();
    }

    //存放照片的文件夹，先自己选着用
    private static final String PHOTOS="photos";

    @Override
    protected void onReady(Bundle savedInstanceState) {
        // Only a first start launches the camera; after a recreation the capture is already
        // running, so only the saved file and Uri are restored.
        if (savedInstanceState == null) {
            // The file is named after the current time in milliseconds, so each capture normally
            // gets a new file in the photos folder.
            output=new File(new File(getFilesDir(), PHOTOS), System.currentTimeMillis()+".jpg");
            // A leftover file with the same name is removed; otherwise the folder may not exist
            // yet and is created so the camera can write into it.
            if (output.exists()) {
                output.delete();
            }
            else{
                output.getParentFile().mkdirs();
            }
            // 调用系统相机
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            _imageUri = FileProvider.getUriForFile(this, AUTHORITY, output);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, _imageUri);
            // The camera app writes through the content Uri and so needs write permission; how
            // that grant reaches it depends on the platform version.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The Uri is also put in ClipData because the grant flag applies to the Uris
                // carried in the intent's data and clip data, not to extras.
                ClipData clip=
                        ClipData.newUri(getContentResolver(), "A photo", _imageUri);

                captureIntent.setClipData(clip);
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else {
                // On older versions every package whose activity can handle the capture intent
                // gets an explicit grant.
                List<ResolveInfo> resInfoList=
                        getPackageManager()
                                .queryIntentActivities(captureIntent,
                                        PackageManager.MATCH_DEFAULT_ONLY);

                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, _imageUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }

            try {
                startActivityForResult(captureIntent, CONTENT_REQUEST);
            } catch (ActivityNotFoundException e) {
                // With no camera app to handle the intent, there is nothing to wait for, so the
                // activity closes.
                finish();
            }
        }
        else {
            // Restores what onSaveInstanceState stored; without it output would be null when the
            // result arrives and getAbsolutePath would throw.
            output=(File)savedInstanceState.getSerializable(EXTRA_FILENAME);
            _imageUri = savedInstanceState.getParcelable(EXTRA_IMAGE_URI);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_FILENAME, output);
        outState.putParcelable(EXTRA_IMAGE_URI, _imageUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONTENT_REQUEST) {
            // With KEY_FROM_CAMERA set, the result is sent only on RESULT_OK and only once, and it
            // carries both the Uri and the File; otherwise the path string is returned for any
            // result code.
            if(getIntent().getBooleanExtra(KEY_FROM_CAMERA, false)) {
                if (resultCode == RESULT_OK &&
                        !_isResultReceived) {
                    _isResultReceived = true;
                    RecognitionContext.cleanupImage();
                    Intent intent = getIntent()
                            .putExtra("com.mitavik.mobile.ocr4.sample.IMAGE_URI", _imageUri)
                            .putExtra(OUTPUT_FILE, output);
                    setResult(RESULT_OK, intent);
                }
            }
            else {
                Intent intent = getIntent().putExtra(OUTPUT_FILE, output.getAbsolutePath());
                setResult(RESULT_OK, intent);
            }
            // Finishes for every result of this request code and delivers whatever result was set
            // above.
            finish();
        }
    }
}
