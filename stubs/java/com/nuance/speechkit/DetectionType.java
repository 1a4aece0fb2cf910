// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.DetectionType (not served): how the end
// of speech is detected (None: recording runs until stopRecording()).
package com.nuance.speechkit;

public enum DetectionType {
    Short, Long, None
}
