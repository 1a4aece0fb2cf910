/*
 * On its first creation the activity opens one picker, the camera or the gallery. It then waits
 * for onActivityResult, which turns the picker's answer into this activity's result and finishes.
 * The camera's target Uri is chosen before the camera starts. It is kept in the saved state,
 * because onActivityResult needs it to learn where the picture went.
 */
package com.valnotra.lxclouddict.utils.recognize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * Gets a picture from the camera (extra FROM_CAMERA true) or the gallery and returns its Uri under
 * IMAGE_URI; RESULT_CANCELED when none was taken or picked. The camera writes into the cache
 * folder through the app's FileProvider (authority: package name + ".provider").
 */
public class PickImageActivity extends Activity {

    public static final String KEY_FROM_CAMERA = "com.mitavik.mobile.ocr4.sample.FROM_CAMERA";
    public static final String KEY_IMAGE_URI = "com.mitavik.mobile.ocr4.sample.IMAGE_URI";

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final String KEY_CAMERA_URI = "camera_uri";

    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity must not open a second picker. It only gets back cameraUri, which
        // onActivityResult reads for a camera answer.
        if (savedInstanceState != null) {
            // The picker is already open; its answer comes to onActivityResult.
            cameraUri = savedInstanceState.getParcelable(KEY_CAMERA_URI);
            return;
        }
        try {
            if (getIntent().getBooleanExtra(KEY_FROM_CAMERA, false)) {
                File dir = new File(getCacheDir(), "photos");
                dir.mkdirs();
                // The millisecond time in the name keeps a new photo from overwriting an earlier
                // one in the same folder.
                File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
                // If the provider's configured paths do not cover this cache folder, getUriForFile
                // throws IllegalArgumentException. The catch below then ends the activity as
                // cancelled.
                cameraUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
                // The grant flags let the camera app write the picture through the content Uri.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                        .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_CAMERA);
            } else {
                // CATEGORY_OPENABLE asks only for Uris that can be opened as a stream, which is
                // how RecognitionContext.loadBitmap reads them.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_GALLERY);
            }
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            // ActivityNotFoundException means no app handles the request. getMessage may be null,
            // so toString is used as a fallback.
            Toast.makeText(this, e.getMessage() == null ? e.toString() : e.getMessage(), Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_CAMERA_URI, cameraUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri = null;
        if (resultCode == RESULT_OK) {
            // The camera wrote into the file given as EXTRA_OUTPUT, so the stored cameraUri is the
            // answer and data is not read. The gallery answers with the Uri in data.
            if (requestCode == REQUEST_CAMERA) {
                imageUri = cameraUri;
            } else if (requestCode == REQUEST_GALLERY && data != null) {
                imageUri = data.getData();
            }
        }
        // A cancel, an unknown request code or a gallery answer without data all end as
        // RESULT_CANCELED.
        if (imageUri != null) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_IMAGE_URI, imageUri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
