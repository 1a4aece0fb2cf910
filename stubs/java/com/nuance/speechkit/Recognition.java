// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.Recognition (not served): the text a
// recognition transaction heard.
package com.nuance.speechkit;

public class Recognition {

    private final String text;

    Recognition(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
