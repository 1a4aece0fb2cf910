// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.Session (not served): a connection to the
// Nuance speech service. The service cannot be reached from here, so every transaction ends the
// way a real session without a reachable server ends it: with onError on the main thread.
package com.nuance.speechkit;

import android.content.Context;
import android.net.Uri;

public class Session {

    public static class Factory {
        public static Session session(Context context, Uri serverUri, String appKey) {
            return new Session(serverUri);
        }
    }

    private final Uri serverUri;
    private final AudioPlayer audioPlayer = new AudioPlayer();

    private Session(Uri serverUri) {
        this.serverUri = serverUri;
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    /**
     * Starts recording at once; the failure to reach the service is reported when the recording
     * is stopped.
     */
    public Transaction recognize(Transaction.Options options, Transaction.Listener listener) {
        Transaction transaction = new Transaction(serverUri, listener, true);
        transaction.start();
        return transaction;
    }

    public Transaction speakString(String text, Transaction.Options options, Transaction.Listener listener) {
        Transaction transaction = new Transaction(serverUri, listener, false);
        transaction.start();
        return transaction;
    }
}
