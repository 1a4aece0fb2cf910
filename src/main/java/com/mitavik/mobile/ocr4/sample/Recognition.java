/*
 * Lets the user pick an image, previews it, and runs text recognition through RecognitionService,
 * then shows the result text. Picking goes through PickImageActivity under
 * REQUEST_CODE_PICK_IMAGE. The returned URI starts recognition with a one-shot PendingIntent under
 * REQUEST_CODE_RECOGNITION_FINISHED, and the service's reply comes back to onActivityResult. A
 * receiver registered between onStart and onStop shows the progress bar while progress broadcasts
 * arrive. onResume reloads the preview in the background from the stored URI, and onDestroy tears
 * down the preview and releases Engine and the shared RecognitionContext.
 */
package com.mitavik.mobile.ocr4.sample;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavik.mobile.ocr4.Engine;
import com.mitavik.mobile.ocr4.License;
import com.valnotra.lxclouddict.utils.recognize.PickImageActivity;
import com.valnotra.lxclouddict.utils.recognize.RecognitionContext;
import com.valnotra.lxclouddict.utils.recognize.RecognitionService;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Recognition extends Activity {
    private static final String TAG = Recognition.class.getName();

    private TextView recognize_result;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_view);
        setupViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is built on each start, and each progress broadcast makes the progress
        // bar visible.
        _progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra("com.mitavik.mobile.ocr4.sample.RECOGNITION_PROGRESS", 0);
                _progressBar.setVisibility(View.VISIBLE);
            }
        };
        registerReceiver(_progressReceiver, new IntentFilter("com.mitavik.mobile.ocr4.sample.action.RECOGNITION_PROGRESS"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Undoes the registration made in onStart, so progress broadcasts stop reaching a stopped
        // activity.
        if(_progressReceiver != null)
            unregisterReceiver(_progressReceiver);
    }

    @Override
    public void onDestroy() {
        // The preview and any pending image load are torn down only when License.isLoaded() is
        // true. Engine and context release run either way, and an IllegalStateException from them
        // is swallowed so super.onDestroy still runs.
        if (License.isLoaded())
            unloadData();
        Log.v(TAG, "onDestroy()");
        try {
            Engine.destroyInstance();
            RecognitionContext.release();
        } catch (IllegalStateException e) {
            // Nothing to do about it
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after each return from the picker or the service, so the preview is redrawn for the
        // current URI; before any pick, nothing is loaded.
        loadData();
    }


    private static final int REQUEST_CODE_RECOGNITION_FINISHED = 0;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    private BroadcastReceiver _progressReceiver;

    public static final String KEY_IMAGE_URI = "com.mitavik.mobile.ocr4.sample.IMAGE_URI";
    /**
     * Carries the URI inside the pending result intent. It is a different key from KEY_IMAGE_URI,
     * which reads the picker's reply.
     */
    private static final String KEY_IMAGE_URI_ = "com.mitavik.mobile.ocr4.IMAGE_URI";
    private ImageView _imagePreview;
    private ProgressBar _progressBar;
    private View _sourceButton;

    private Uri _imageUri;

    /**
     * The preview load in flight, kept so that a newer load or unloadData can cancel it.
     */
    private AsyncTask<Void, Void, Bitmap> _imageLoadTask;

    private void startRecognition() {
        _progressBar.setProgress(0);
        Intent resultIntent = new Intent().putExtra(KEY_IMAGE_URI_, _imageUri);
        // createPendingResult routes the service's reply back to onActivityResult with
        // REQUEST_CODE_RECOGNITION_FINISHED, and FLAG_ONE_SHOT lets it be sent only once.
        final PendingIntent pendingResult = createPendingResult(REQUEST_CODE_RECOGNITION_FINISHED, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        RecognitionService.start(getApplicationContext(), _imageUri, pendingResult);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_RECOGNITION_FINISHED:
                // The bar is hidden and the service stopped on both success and failure.
                _progressBar.setVisibility(View.GONE);
                RecognitionService.stop(getApplicationContext());
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("com.mitavik.mobile.ocr4.sample.RECOGNITION_RESULT");
                    RecognitionContext.setResult(result);
                    final StringBuilder resultTextBuilder = new StringBuilder();
                    // The rotation header is added only for orientation detection with a TEXT
                    // target, giving "Detected rotation:", the rotation name, a blank line, then
                    // the result text read back from RecognitionContext.
                    if (RecognitionContext.shouldDetectPageOrientation() && RecognitionContext.getTarget() == RecognitionContext.RecognitionTarget.TEXT)
                        resultTextBuilder.append("Detected rotation:\n").append(RecognitionContext.getRotationType().name()).append("\n\n");
                    resultTextBuilder.append(RecognitionContext.getResult().toString());
                    String _resultText = resultTextBuilder.toString();
                    recognize_result.setText(_resultText);
                } else {
                    // A failure without the proxy extra only hides the bar and shows nothing.
                    if (data.hasExtra("com.mitavik.mobile.ocr4.sample.THROWABLE_PROXY")) {
                        String throwableClassName = data.getStringExtra("com.mitavik.mobile.ocr4.sample.THROWABLE_CLASS");
                        Exception throwableProxy = (Exception) data.getSerializableExtra("com.mitavik.mobile.ocr4.sample.THROWABLE_PROXY");
                        // Rebuild the original throwable type from the serialized proxy where possible
                        Throwable exception = null;
                        try {
                            Class<?> throwableClass = Class.forName(throwableClassName);
                            Constructor<?> constructor = throwableClass.getConstructor(String.class);
                            exception = (Throwable) constructor.newInstance(throwableProxy.getMessage());
                            exception.setStackTrace(throwableProxy.getStackTrace());
                        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
                        }
                        // If the class is missing, lacks a String constructor or cannot be built,
                        // exception stays null, so the deserialized proxy itself is reported.
                        if (exception == null) {
                            exception = throwableProxy;
                        }
                        dispatchRecognitionFailed(exception);
                    }
                }
                break;
            case REQUEST_CODE_PICK_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    // Recognition starts right away with a TEXT target; the preview is loaded
                    // afterwards in onResume, which follows this callback.
                    _imageUri = data.getParcelableExtra(KEY_IMAGE_URI);
                    dispatchRecognizeClick(RecognitionContext.RecognitionTarget.TEXT);
                }
                break;
            default:
                // Any other request code is left to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setupViews() {
        _imagePreview = (ImageView) findViewById(R.id.image_preview);
        _progressBar = (ProgressBar) findViewById(R.id.progress);
        recognize_result = (TextView) findViewById(R.id.recognize_result);
        _sourceButton = findViewById(R.id.button_image_source);
        _sourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Recognition.this, PickImageActivity.class)
                        .putExtra("com.mitavik.mobile.ocr4.sample.FROM_CAMERA", true);
                startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
            }
        });

    }

    /**
     * A null argument throws NullPointerException. When getMessage() is null the toast shows
     * toString() instead, which for a message-less exception is just its class name.
     */
    void dispatchRecognitionFailed(Throwable throwable) {
        if (throwable == null) {
            throw new NullPointerException("dispatchRecognitionFailed() argument is null");
        }
        Log.v(TAG, "dispatchRecognitionFailed()", throwable);
        String message = throwable.getMessage();
        if (message == null) {
            message = throwable.toString();
        }
        Toast.makeText(
                Recognition.this,
                message,
                Toast.LENGTH_LONG
        ).show();
    }

    void loadData() {
        if (_imageUri != null) {
            loadImage();
        }

    }

    void unloadData() {
        _imagePreview.setImageBitmap(null);
        // Also asks RecognitionContext to stop any image fetch, and cancels the load task with
        // interruption so a stale bitmap is not shown.
        RecognitionContext.cancelGetImage();
        if(_imageLoadTask != null)
            _imageLoadTask.cancel(true);
    }

    /**
     * The target goes into the shared RecognitionContext, where onActivityResult reads it back
     * when building the result text.
     */
    void dispatchRecognizeClick(final RecognitionContext.RecognitionTarget recognitionTarget) {

                RecognitionContext.setTarget(recognitionTarget);
                startRecognition();

    }

    private void loadImage() {
        _imagePreview.setImageBitmap(null);
        // A final copy pins the URI at start, so the background task decodes that image even if
        // _imageUri changes meanwhile.
        final Uri uri = _imageUri;
        // A new load cancels the previous one, so only the latest pick reaches the preview.
        if(_imageLoadTask != null)
            _imageLoadTask.cancel(true);
        _imageLoadTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return RecognitionContext.loadBitmap(uri);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // This runs on the main thread, so the ImageView can be updated there; a cancelled
                // task does not reach this callback.
                dispatchImageLoaded(bitmap);
            }
        };
        _imageLoadTask.execute();
    }

    void dispatchImageLoaded(Bitmap image) {
        Log.v(TAG, "dispatchImageLoaded()");
        // A null bitmap, such as a failed decode, leaves the preview blank, since loadImage
        // cleared it first.
        if (image != null) {
            _imagePreview.setImageBitmap(image);
        }
    }

}
