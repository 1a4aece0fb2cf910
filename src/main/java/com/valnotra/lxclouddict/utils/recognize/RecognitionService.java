/*
 * Each start command runs on a new thread. The thread broadcasts progress 0, then checks that
 * RecognitionContext is initialized and that the picture loads. It answers the caller's
 * PendingIntent with RESULT_CANCELED and an exception: engine not available, picture unreadable,
 * or no text found. The worker field holds the newest thread, and only the thread stored there
 * answers. A new start, the stop broadcast or onDestroy replaces or clears it, and the older
 * thread then returns without answering.
 */
package com.valnotra.lxclouddict.utils.recognize;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

/**
 * Recognizes the text of a picture in the background and answers through the PendingIntent it was
 * started with: RESULT_OK with the text under RECOGNITION_RESULT, or RESULT_CANCELED with the
 * error under THROWABLE_PROXY / THROWABLE_CLASS. A STOP_RECOGNITION broadcast or stop() drops the
 * running job without an answer.
 */
public class RecognitionService extends Service {

    private static final String TAG = "RecognitionService";

    public static final String KEY_IMAGE_URI = "com.mitavik.mobile.ocr4.sample.IMAGE_URI";
    public static final String KEY_PENDING_RESULT = "com.mitavik.mobile.ocr4.sample.PENDING_RESULT";
    public static final String KEY_RECOGNITION_RESULT = "com.mitavik.mobile.ocr4.sample.RECOGNITION_RESULT";
    public static final String KEY_RECOGNITION_PROGRESS = "com.mitavik.mobile.ocr4.sample.RECOGNITION_PROGRESS";
    public static final String KEY_THROWABLE_PROXY = "com.mitavik.mobile.ocr4.sample.THROWABLE_PROXY";
    public static final String KEY_THROWABLE_CLASS = "com.mitavik.mobile.ocr4.sample.THROWABLE_CLASS";
    public static final String ACTION_RECOGNITION_PROGRESS = "com.mitavik.mobile.ocr4.sample.action.RECOGNITION_PROGRESS";
    public static final String ACTION_STOP_RECOGNITION = "com.mitavik.mobile.ocr4.sample.action.STOP_RECOGNITION";

    /**
     * Written on the main thread (start, stop broadcast, destroy) and read on worker threads,
     * hence volatile.
     */
    private volatile Thread worker;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing worker makes the running thread skip its answer at the identity check.
            worker = null;
            stopSelf();
        }
    };

    /**
     * The Uri and the PendingIntent travel to onStartCommand as parcelable extras.
     */
    public static void start(Context context, Uri imageUri, PendingIntent pendingResult) {
        Intent intent = new Intent(context, RecognitionService.class)
                .putExtra(KEY_IMAGE_URI, imageUri)
                .putExtra(KEY_PENDING_RESULT, pendingResult);
        context.startService(intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, RecognitionService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole lifetime and unregistered in onDestroy. The two calls
        // must stay paired.
        registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP_RECOGNITION));
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown, so a thread that finishes after destruction drops its answer.
        worker = null;
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // There is nothing to work on without an intent. stopSelf(startId) ends this start only.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final Uri imageUri = intent.getParcelableExtra(KEY_IMAGE_URI);
        // If this is null, send throws NullPointerException, which the catch below logs.
        final PendingIntent pendingResult = intent.getParcelableExtra(KEY_PENDING_RESULT);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // setPackage keeps the progress broadcast inside this app. The value 0 is sent
                // before any check runs.
                sendBroadcast(new Intent(ACTION_RECOGNITION_PROGRESS).setPackage(getPackageName())
                        .putExtra(KEY_RECOGNITION_PROGRESS, 0));
                Exception error;
                // The checks run in order, and the first failing one chooses the error. The loaded
                // bitmap is tested only for null and then dropped.
                if (!RecognitionContext.isInitialized()) {
                    // MainActivity sets the context up only when the engine accepted its licence.
                    error = new IllegalStateException("The text recognition engine is not available: its licence was not accepted.");
                } else if (RecognitionContext.loadBitmap(imageUri) == null) {
                    error = new IllegalArgumentException("The picture cannot be read.");
                } else {
                    error = new IllegalStateException("The text recognition engine found no text.");
                }
                // Example: start A, then start B, so worker holds B. A reaches this check and
                // returns without sending, and only B answers.
                if (worker != Thread.currentThread()) {
                    return;
                }
                // The exception goes as a Serializable extra, with its class name beside it.
                Intent answer = new Intent()
                        .putExtra(KEY_THROWABLE_PROXY, error)
                        .putExtra(KEY_THROWABLE_CLASS, error.getClass().getName());
                try {
                    pendingResult.send(RecognitionService.this, android.app.Activity.RESULT_CANCELED, answer);
                } catch (PendingIntent.CanceledException | NullPointerException e) {
                    Log.w(TAG, "recognition result not delivered", e);
                }
                // stopSelf(startId) stops the service only if no later start arrived meanwhile.
                stopSelf(startId);
            }
        });
        // Set before start, so the thread's own check can find itself here.
        worker = thread;
        thread.start();
        return START_NOT_STICKY;
    }
}
