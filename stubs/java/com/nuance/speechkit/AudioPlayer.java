// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.AudioPlayer (not served): the session's
// player of synthesized audio. Nothing is ever played offline, so the listener is only kept.
package com.nuance.speechkit;

public class AudioPlayer {

    public interface Listener {
        void onBeginPlaying(AudioPlayer audioPlayer, Audio audio);

        void onFinishedPlaying(AudioPlayer audioPlayer, Audio audio);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
