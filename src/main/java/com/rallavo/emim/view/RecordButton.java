package com.rallavo.emim.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/**
 * Records speech into the save path: a tap starts the recording, the next tap ends it. The
 * RecordEventListener hears of the start and of the end, with the path and the whole seconds
 * recorded, or a null path when nothing was kept (under a second, or cancelled).
 */
public class RecordButton extends Button implements View.OnClickListener {

    private static final String TAG = "RecordButton";

    public interface RecordEventListener {
        void onFinishedRecord(String audioPath, int secs);

        void onStartRecord();
    }

    private String savePath;
    private RecordEventListener recordEventListener;
    private MediaRecorder recorder;
    private long startTime;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setRecordEventListener(RecordEventListener listener) {
        recordEventListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (recorder == null) {
            startRecording();
        } else {
            int secs = stopRecording();
            if (secs < 1) {
                new File(savePath).delete();
                recordEventListener.onFinishedRecord(null, 0);
            } else {
                recordEventListener.onFinishedRecord(savePath, secs);
            }
        }
    }

    /** Ends a running recording and drops what it recorded. */
    public void cancel() {
        if (recorder != null) {
            stopRecording();
            new File(savePath).delete();
            recordEventListener.onFinishedRecord(null, 0);
        }
    }

    private void startRecording() {
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(savePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // no microphone, or no permission to use it: nothing starts
            Log.w(TAG, "recording does not start", e);
            mediaRecorder.release();
            return;
        }
        recorder = mediaRecorder;
        startTime = SystemClock.elapsedRealtime();
        recordEventListener.onStartRecord();
    }

    /** The whole seconds recorded. */
    private int stopRecording() {
        int secs = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was recorded
            secs = 0;
        } finally {
            recorder.release();
            recorder = null;
        }
        return secs;
    }
}
