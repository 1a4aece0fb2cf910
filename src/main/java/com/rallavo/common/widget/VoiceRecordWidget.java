/*
 * Records a voice clip, replays it, and then keeps or discards it, driving a MediaRecorder and a
 * shared AudioPlayer from a five-state machine. Clicks and timer messages set status and call
 * setRecordStatus. That method updates the views and then runs the state's action: RECORDING
 * starts the recorder, RECORD_STOP stops it, and PLAYING and PLAY_STOP start and stop playback. A
 * Timer thread counts seconds and posts them to the handler, so state changes and view updates
 * stay on the thread that created the widget. The owner must set an OnRecordEventListener before
 * the first record click, and it receives the path and duration on confirm.
 */
package com.rallavo.common.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallavo.common.R;
import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.rallavo.common.util.audio.AudioPlayer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceRecordWidget extends LinearLayout {

    /**
     * Seconds used when the layout attribute is absent, or when setMaxRecordDuration gets zero or
     * less.
     */
    private static int DEFAULT_MAX_DURATION = 60;

    /**
     * IDLE shows only the record button and RECORDING runs the recorder and timer. RECORD_STOP,
     * PLAYING and PLAY_STOP show the delete, play and confirm controls for an existing file.
     */
    private enum RECORD_STATUS {
        IDLE,
        RECORDING,
        RECORD_STOP,
        PLAYING,
        PLAY_STOP;
    }

    /**
     * canRecord gates a record click and the other methods report changes; onRecordLimitReached is
     * also called when the user stops a recording that is at least one second long.
     */
    public interface OnRecordEventListener {
        boolean canRecord();
        void onRecordLimitReached();
        void onRecordComplete(int duration, String filePath);
        void onRecordDeleted();

        void onPlayStart();
        void onPlayStop();
    }

    private RelativeLayout audioControlLayout;
    private ImageView deleteButton;
    private ImageView playButton;
    private ImageView confirmButton;
    private ImageView recordButton;
    private TextView durationText;
    private TextView tipsText;

    private MediaRecorder recorder;
    private String saveAudioPath;
    private RECORD_STATUS status = RECORD_STATUS.IDLE;
    private int maxRecordDuration = 0;
    /**
     * Whole seconds recorded, advanced on the timer thread. It keeps its value after confirm, so
     * getRecordDuration still returns it.
     */
    private int recordDuration = 0;
    private Timer timer;

    /**
     * Taken from the record button's background when recording starts, and stopped on RECORD_STOP
     * or on a start failure.
     */
    private AnimationDrawable recordAnimation;

    private OnRecordEventListener eventListener;
    // what: 0 = duration tick, 1 = max duration reached, 2 = playback finished
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For example, arg1 of 3 shows "3 s".
                    durationText.setText(msg.arg1 + " s");
                    break;
                case 1:
                    // Going through setRecordStatus stops the recorder and cancels the timer, so
                    // no further ticks are scheduled.
                    status = RECORD_STATUS.RECORD_STOP;
                    setRecordStatus(status);
                    if (eventListener != null) {
                        eventListener.onRecordLimitReached();
                    }
                    break;
                case 2:
                    // Posted by the player's completion callback; PLAY_STOP restores the play
                    // icon.
                    status = RECORD_STATUS.PLAY_STOP;
                    setRecordStatus(status);
                    break;
            }
        }
    };

    public VoiceRecordWidget(Context context) {
        this(context, null);
    }

    public VoiceRecordWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.VoiceRecordWidget, defStyleAttr, 0);
        // Falls back to 60 only when the attribute is absent; a non-positive attribute value is
        // kept as it is, unlike in setMaxRecordDuration.
        maxRecordDuration = a.getInt(R.styleable.VoiceRecordWidget_max_record_duration, DEFAULT_MAX_DURATION);

        View view = LayoutInflater.from(context)
                                        .inflate(R.layout.audio_record_widget_layout, this, true);
        bindViews(view);
        a.recycle();
    }

    public void setOnRecordEventListener(OnRecordEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public String getSaveAudioPath() {
        return saveAudioPath;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    /**
     * The timer reads this on each tick, so a change made during a recording applies to that
     * recording.
     */
    public void setMaxRecordDuration(int value) {
        if (value > 0)
            this.maxRecordDuration = value;
        else
            this.maxRecordDuration = DEFAULT_MAX_DURATION;
    }

    private void bindViews(View v) {
        audioControlLayout = (RelativeLayout) ViewFinder.findView(v, R.id.audio_control_layout);

        deleteButton = (ImageView) ViewFinder.findView(v, R.id.image_audio_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // IDLE only resets the views; the listener is told next, and then deleteRecording
                // releases the player and removes the file.
                status = RECORD_STATUS.IDLE;
                setRecordStatus(status);
                if (eventListener != null) {
                    eventListener.onRecordDeleted();
                }
                deleteRecording();
            }
        });

        playButton = (ImageView) ViewFinder.findView(v, R.id.image_audio_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // From a finished recording or stopped playback a click starts playback, and
                // during playback it stops it; in any other state the click does nothing.
                if (status == RECORD_STATUS.RECORD_STOP || status == RECORD_STATUS.PLAY_STOP) {
                    status = RECORD_STATUS.PLAYING;
                    setRecordStatus(status);
                    if (eventListener != null) {
                        eventListener.onPlayStart();
                    }
                } else if (status == RECORD_STATUS.PLAYING) {
                    status = RECORD_STATUS.PLAY_STOP;
                    setRecordStatus(status);
                    if (eventListener != null) {
                        eventListener.onPlayStop();
                    }
                }
            }
        });

        confirmButton = (ImageView) ViewFinder.findView(v, R.id.image_audio_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // IDLE leaves the file in place. The shared player is released before the listener
                // receives the duration and the path.
                if (status == RECORD_STATUS.RECORD_STOP
                        || status == RECORD_STATUS.PLAYING
                        || status == RECORD_STATUS.PLAY_STOP) {
                    status = RECORD_STATUS.IDLE;
                    setRecordStatus(status);
                    clearRecordCache();
                    if (eventListener != null) {
                        eventListener.onRecordComplete(recordDuration, getSaveAudioPath());
                    }
                }
            }
        });

        recordButton = (ImageView) ViewFinder.findView(v, R.id.image_record);
        recordButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only IDLE and RECORDING react. A missing listener or a missing RECORD_AUDIO
                // grant throws instead of recording, and the permission is only checked, never
                // requested. If canRecord returns false, the widget stays idle.
                if (status == RECORD_STATUS.IDLE) {
                    if (eventListener == null) {
                        throw new RuntimeException(getContext().toString()
                                + " must invoke setOnRecordEventListener()");
                    }
                    if (eventListener.canRecord()) {
                        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.RECORD_AUDIO")
                                != PackageManager.PERMISSION_GRANTED) {
                            throw new RuntimeException(getContext().toString()
                                    + " Permission RECORD_AUDIO denied.");
                        }

                        status = RECORD_STATUS.RECORDING;
                        setRecordStatus(status);
                    }
                } else if (status == RECORD_STATUS.RECORDING) {
                    // The first tick comes one second after the start, so stopping earlier leaves
                    // recordDuration at 0 and the clip is discarded. stopRecording is called here
                    // directly because the IDLE state does not stop the recorder.
                    if (recordDuration < 1) {
                        status = RECORD_STATUS.IDLE;
                        setRecordStatus(status);
                        Toast.makeText(getContext(), getContext().getString(R.string.voice_record_sayMore), Toast.LENGTH_SHORT).show();
                        stopRecording();
                        deleteRecording();
                    } else {
                        status = RECORD_STATUS.RECORD_STOP;
                        setRecordStatus(status);
                        if (eventListener != null) {
                            eventListener.onRecordLimitReached();
                        }
                    }
                }
            }
        });

        durationText = (TextView) ViewFinder.findView(v, R.id.txt_record_duration);
        tipsText = (TextView) ViewFinder.findView(v, R.id.txt_record_tips);

        setRecordStatus(RECORD_STATUS.IDLE);
    }

    /**
     * Each case sets the views for its state first and performs the state's action last, so the UI
     * has already switched when recording or playback starts or stops.
     */
    private void setRecordStatus(RECORD_STATUS status) {
        switch(status) {
            case IDLE:
                audioControlLayout.setVisibility(GONE);
                recordButton.setVisibility(VISIBLE);
                recordButton.setBackgroundResource(R.drawable.ic_audio_speaker);
                durationText.setVisibility(INVISIBLE);
                tipsText.setVisibility(VISIBLE);
                tipsText.setText(R.string.voice_record_tips);
                break;
            case RECORDING:
                audioControlLayout.setVisibility(GONE);
                recordButton.setVisibility(VISIBLE);
                recordButton.setBackgroundResource((R.drawable.ic_audio_record_status));
                // The cast requires this drawable to be an animation list.
                recordAnimation = (AnimationDrawable) recordButton.getBackground();
                recordAnimation.start();
                durationText.setVisibility(VISIBLE);
                durationText.setText("0 s");
                tipsText.setVisibility(VISIBLE);
                tipsText.setText(R.string.voice_record_stop_tips);
                // Recording starts only after the UI has switched, and a failure inside
                // startRecording switches back to IDLE.
                startRecording();
                break;
            case RECORD_STOP:
                audioControlLayout.setVisibility(VISIBLE);
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
                recordButton.setBackgroundResource(R.drawable.ic_audio_speaker);
                recordButton.setVisibility(INVISIBLE);
                playButton.setBackgroundResource(R.drawable.ic_audio_play);
                durationText.setVisibility(VISIBLE);
                tipsText.setVisibility(INVISIBLE);
                stopRecording();
                break;
            case PLAYING:
                audioControlLayout.setVisibility(VISIBLE);
                playButton.setBackgroundResource(R.drawable.ic_audio_stop);
                recordButton.setVisibility(INVISIBLE);
                durationText.setVisibility(VISIBLE);
                tipsText.setVisibility(INVISIBLE);
                Toast.makeText(getContext(), getContext().getString(R.string.voice_record_playing_tips), Toast.LENGTH_SHORT).show();
                startPlaying();
                break;
            case PLAY_STOP:
                audioControlLayout.setVisibility(VISIBLE);
                playButton.setBackgroundResource(R.drawable.ic_audio_play);
                recordButton.setVisibility(INVISIBLE);
                durationText.setVisibility(VISIBLE);
                tipsText.setVisibility(INVISIBLE);
                stopPlaying();
                break;
        }
    }

    private void startRecording() {
        // A fresh path is taken for each attempt, so saveAudioPath points to the latest file even
        // if this attempt fails.
        saveAudioPath = FileUtils.newAudioFilePath(getContext());

        try {
            if (recorder == null) {
                // A new recorder is configured in the order MediaRecorder requires: source, output
                // format, encoder, output file, and then prepare.
                recorder = new MediaRecorder();
                //设置麦克风
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                //设置输出格式
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                //设置编码
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                recorder.setOutputFile(saveAudioPath);
                recorder.prepare();
            } else {
                recorder.reset();
                recorder.setOutputFile(saveAudioPath);
            }
            // Any exception from configuring or starting is printed, the recorder is released
            // and the widget returns to IDLE, and then no timer is scheduled.
            recorder.start();

            // Ticks begin one second after the start and repeat every second. With the default of
            // 60, ticks 1 to 60 raise the count to 60, and the 61st tick sends message 1 to stop.
            recordDuration = 0;
            timer = new Timer("CountTimer");
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, so it reaches the views only through the
                    // handler.
                    Message message = Message.obtain();
                    if (recordDuration < maxRecordDuration) {
                        recordDuration += 1;
                        message.what = 0;
                        message.arg1 = recordDuration;
                    } else {
                        message.what = 1;
                    }
                    handler.sendMessage(message);
                }
            }, 1000, 1000);
        }
        catch (Exception e) {
            e.printStackTrace();
            stopRecording();
            if (recordAnimation != null) {
                recordAnimation.stop();
            }
            status = RECORD_STATUS.IDLE;
            setRecordStatus(status);
        }
    }

    private void stopRecording() {

        // The timer is cancelled first so that no tick runs against a stopped recorder.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (null != recorder) {
            try {
                // stop can throw, for example when no audio has been captured yet. The recorder is
                // released and cleared either way, so the next startRecording builds a new one.
                recorder.stop();
            }
            catch (Exception e) {
                e.printStackTrace();
                Logger.error("VoiceRecordWidget", e.toString());
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    private void deleteRecording() {
        // A null path means nothing has been recorded yet, so there is no file to remove.
        AudioPlayer.getInstance().release();
        String path = getSaveAudioPath();
        if (path != null) {
            File f = new File(path);
            if (f.exists())
                f.delete();
        }
    }

    private void startPlaying() {
        // The completion callback only posts message 2, so the state switch itself happens on the
        // handler's thread.
        AudioPlayer.getInstance().play(getSaveAudioPath());
        AudioPlayer.getInstance().setOnPlayCompleteListener(new AudioPlayer.OnPlayCompleteListener() {
            @Override
            public void onComplete() {
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        });
    }

    private void stopPlaying() {
        // Playback stops only when the shared player is playing this widget's own file, so
        // playback of any other path is left running.
        if (AudioPlayer.getInstance().isPlaying()) {
            if (AudioPlayer.getInstance().getPlayingPath().equals(getSaveAudioPath())) {
                AudioPlayer.getInstance().stop();
            }
        }
    }

    private void clearRecordCache() {
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recording in progress is stopped and released when the widget leaves the window, and
        // the file is kept; playback is not touched here.
        if (status == RECORD_STATUS.RECORDING) {
            status = RECORD_STATUS.RECORD_STOP;
            setRecordStatus(status);
        }
        super.onDetachedFromWindow();
    }
}
