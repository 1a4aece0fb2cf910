package com.rallavo.common.util.audio;

import android.media.MediaPlayer;

import com.rallavo.common.util.Logger;

/**
 * The one shared player for short voice clips. Playing a new clip stops the current one; the
 * completion listener hears when a clip plays to its end.
 */
public class AudioPlayer {

    private static final String TAG = "AudioPlayer";

    public interface OnPlayCompleteListener {
        void onComplete();
    }

    private static AudioPlayer instance;

    private MediaPlayer mediaPlayer;
    private String playingPath;
    private OnPlayCompleteListener onPlayCompleteListener;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        this.onPlayCompleteListener = listener;
    }

    /**
     * Starts the clip at path from its beginning. A clip that cannot be opened is logged and
     * reported as complete, so the caller leaves its playing state.
     */
    public void play(String path) {
        release();
        playingPath = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playingPath = null;
                if (onPlayCompleteListener != null) {
                    onPlayCompleteListener.onComplete();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.error(TAG, "play " + path + ": " + e);
            release();
            if (onPlayCompleteListener != null) {
                onPlayCompleteListener.onComplete();
            }
        }
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * The path of the clip that is playing; null when nothing plays.
     */
    public String getPlayingPath() {
        return playingPath;
    }

    public void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Logger.error(TAG, "stop: " + e);
            }
        }
        playingPath = null;
    }

    /**
     * Stops any clip and frees the player; the next play makes a new one.
     */
    public void release() {
        if (mediaPlayer != null) {
            stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
    }
}
