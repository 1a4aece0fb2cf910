package com.valnotra.lxclouddict.utils;

/**
 * Tells the script of a text, so machine translation knows its direction.
 */
public class LanguageDetector {

    /**
     * True when the text holds a Chinese (CJK ideograph) character.
     */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }
}
