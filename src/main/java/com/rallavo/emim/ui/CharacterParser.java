package com.rallavo.emim.ui;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Spells Chinese characters in pinyin (without tone marks), so that country names sort by
 * letter; other text is returned as it is. Uses the platform's ICU transliteration (Android 10
 * on); on older systems text is returned unchanged.
 */
public class CharacterParser {
    private static CharacterParser instance;
    private Transliterator transliterator;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /** The text with each Chinese character replaced by its pinyin, e.g. "中国" gives "zhongguo". */
    public String getSelling(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        synchronized (this) {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
            }
        }
        StringBuilder spelled = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            spelled.append(Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN
                    ? transliterator.transliterate(String.valueOf(c)).trim() : String.valueOf(c));
        }
        return spelled.toString();
    }
}
