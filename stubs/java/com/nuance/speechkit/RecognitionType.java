// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.RecognitionType (not served).
package com.nuance.speechkit;

public enum RecognitionType {
    DICTATION, SEARCH, TV
}
