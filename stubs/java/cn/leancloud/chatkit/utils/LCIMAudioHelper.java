// Stand-in for LeanCloud's chat kit (cn.leancloud.chatkit.utils.LCIMAudioHelper): plays one voice
// file at a time with MediaPlayer.
package cn.leancloud.chatkit.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class LCIMAudioHelper {
    private static final LCIMAudioHelper INSTANCE = new LCIMAudioHelper();

    public interface AudioFinishCallback {
        void onFinish();
    }

    private MediaPlayer player;
    private String audioPath;
    private AudioFinishCallback finishCallback;

    private LCIMAudioHelper() {
    }

    public static LCIMAudioHelper getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** The file playing or last played, or null. */
    public String getAudioPath() {
        return audioPath;
    }

    public void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /** Stops what is playing and plays path; the finish callback is told when it ends. */
    public void playAudio(String path) {
        stopPlayer();
        finishCallback = null;
        audioPath = path;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            Log.w("LCIMAudioHelper", "cannot play " + path + ": " + e);
            finish();
        }
    }

    /** Set after playAudio: told when that audio ends. */
    public void addFinishCallback(AudioFinishCallback callback) {
        finishCallback = callback;
    }

    private void finish() {
        stopPlayer();
        AudioFinishCallback callback = finishCallback;
        finishCallback = null;
        if (callback != null) {
            callback.onFinish();
        }
    }

    private void stopPlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            player.release();
            player = null;
        }
    }
}
