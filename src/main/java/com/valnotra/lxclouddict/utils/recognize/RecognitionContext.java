package com.valnotra.lxclouddict.utils.recognize;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.rallavo.common.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * State of text recognition (OCR) shared by the screens and RecognitionService: whether the
 * engine was set up, what to recognize, and the last result.
 */
public class RecognitionContext {

    public enum RecognitionTarget {
        TEXT
    }

    /**
     * How the page was found turned; reported with a result only when orientation detection is on.
     */
    public enum RotationType {
        NO_ROTATION
    }

    /**
     * Longest side a loaded picture is scaled down to.
     */
    private static final int MAX_IMAGE_SIZE = 2048;

    private static Context context;
    private static RecognitionTarget target = RecognitionTarget.TEXT;
    private static Object result;
    /** Page orientation detection is a setting that starts off; no screen here turns it on. */
    private static boolean detectPageOrientation;
    private static RotationType rotationType = RotationType.NO_ROTATION;
    /** Counts cancelGetImage calls; a load started before the latest one gives up. */
    private static volatile int loadGeneration;

    /**
     * Called once the recognition engine was created; until then recognition cannot run.
     */
    public static synchronized void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return context != null;
    }

    public static synchronized void release() {
        context = null;
        result = null;
    }

    public static synchronized void setTarget(RecognitionTarget recognitionTarget) {
        target = recognitionTarget;
    }

    public static synchronized RecognitionTarget getTarget() {
        return target;
    }

    public static synchronized void setResult(Object recognitionResult) {
        result = recognitionResult;
    }

    public static synchronized Object getResult() {
        return result;
    }

    /** A new picture is coming: the result of the previous one no longer holds. */
    public static synchronized void cleanupImage() {
        result = null;
    }

    public static synchronized boolean shouldDetectPageOrientation() {
        return detectPageOrientation;
    }

    public static synchronized RotationType getRotationType() {
        return rotationType;
    }

    /** Makes the loadBitmap calls already running give up (they answer null). */
    public static void cancelGetImage() {
        loadGeneration++;
    }

    /**
     * Reads the picture at uri, scaled so its longest side is at most 2048 pixels; null when it
     * cannot be read or cancelGetImage was called meanwhile.
     */
    public static Bitmap loadBitmap(Uri uri) {
        if (uri == null) {
            return null;
        }
        int generation = loadGeneration;
        ContentResolver resolver = BaseApplication.getInstance().getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            if (generation != loadGeneration) {
                return null;
            }
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }
}
