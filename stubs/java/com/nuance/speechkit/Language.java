// Stand-in for Nuance SpeechKit 2.x com.nuance.speechkit.Language (not served): a language code
// such as "cmn-CHN" for a recognition or synthesis transaction.
package com.nuance.speechkit;

public class Language {

    private final String language;

    public Language(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return language;
    }
}
