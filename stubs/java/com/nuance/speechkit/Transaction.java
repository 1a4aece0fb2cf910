// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.Transaction (not served): one recognition
// or synthesis request of a Session. Callbacks arrive on the main thread; since the speech service
// is out of reach, a transaction ends with onError (a recognition after its recording stops).
package com.nuance.speechkit;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class Transaction {

    public static class Options {
        private RecognitionType recognitionType;
        private DetectionType detection;
        private Language language;

        public void setRecognitionType(RecognitionType recognitionType) {
            this.recognitionType = recognitionType;
        }

        /**
         * The detection type is only stored. In this stub a recognition's recording ends only at
         * stopRecording(). With Short or Long detection, SpeechKit ends the recording by itself
         * once speech stops.
         */
        public void setDetection(DetectionType detection) {
            this.detection = detection;
        }

        public void setLanguage(Language language) {
            this.language = language;
        }

        /**
         * The earcons are ignored in this stub, which plays no sound. SpeechKit plays them when
         * recording starts, stops, fails or is cancelled.
         */
        public void setEarcons(Audio startEarcon, Audio stopEarcon, Audio errorEarcon, Audio cancelEarcon) {
        }
    }

    public abstract static class Listener {
        public void onStartedRecording(Transaction transaction) {
        }

        public void onFinishedRecording(Transaction transaction) {
        }

        public void onRecognition(Transaction transaction, Recognition recognition) {
        }

        public void onSuccess(Transaction transaction, String suggestion) {
        }

        public void onError(Transaction transaction, String suggestion, TransactionException e) {
        }

        public void onAudio(Transaction transaction, Audio audio) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Uri serverUri;
    private final Listener listener;
    private final boolean recording;
    private boolean finished;

    Transaction(Uri serverUri, Listener listener, boolean recording) {
        this.serverUri = serverUri;
        this.listener = listener;
        this.recording = recording;
    }

    void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                if (recording) {
                    listener.onStartedRecording(Transaction.this);
                } else {
                    fail();
                }
            }
        });
    }

    public void stopRecording() {
        if (!recording || finished) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }
                listener.onFinishedRecording(Transaction.this);
                fail();
            }
        });
    }

    public void cancel() {
        finished = true;
    }

    private void fail() {
        finished = true;
        listener.onError(this, "Check the network connection and try again.",
                new TransactionException("The speech service at " + serverUri + " cannot be reached."));
    }
}
