/*
 * Chooses a Typeface for text by scanning its characters from the end for the first one in the
 * Lao, Myanmar or Khmer Unicode ranges, falling back to Typeface.DEFAULT. The three fonts load
 * lazily from assets and stay cached in static fields, so the Context is used only on the first
 * request for each font. The Chinese checks are separate: one tests Unicode blocks per character,
 * the other matches a regex range.
 */
package com.rallavo.emim.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.regex.Pattern;

public class FontUtil {
    /**
     * These stay cached for the life of the process, and nothing here resets them.
     */
    private static Typeface MMTTF = null;
    private static Typeface LAOTTF = null;
    private static Typeface KHMERTTF = null;

    public static Typeface getMMTTF(Context context) {
        if (MMTTF == null) {
            MMTTF = Typeface.createFromAsset(context.getAssets(), "fonts/ZawGyiOne.ttf");// 当作字体工厂
        }

        return MMTTF;
    }

    public static Typeface getLAOTTF(Context context) {
        if (LAOTTF == null) {
            LAOTTF = Typeface.createFromAsset(context.getAssets(), "fonts/LaoUnicode.ttf");// 当作字体工厂
        }
        return LAOTTF;
    }

    public static Typeface getKHMERTTF(Context context) {
        if (KHMERTTF == null) {
            KHMERTTF = Typeface.createFromAsset(context.getAssets(), "fonts/KhmerOS.ttf");// 当作字体工厂
        }
        return KHMERTTF;
    }

    /**
     * if str does not contain the three languages above or is null, then return
     * Typeface.DEFAULT
     */
    public static Typeface getFontByString(Context context, String sourse) {

        if (sourse == null || sourse.length() == 0)
            return Typeface.DEFAULT;
        String lang = "";

        // Walking backwards means the last script-specific character decides. For a string with a
        // Lao letter first and a Khmer letter last, the Khmer letter is met first and "cam" is
        // chosen.
        for (int i = sourse.length() - 1; i >= 0; i--) {
            char c = sourse.charAt(i);

            if (c >= 0x0e80 && c <= 0x0eff) {// ຖ
                lang = "lao";
                break;
            } else if ((c >= 0x1000 && c <= 0x109f)
                    || (c >= 0xa9e0 && c <= 0xaa7f)) {// င
                lang = "mm";
                break;
            } else if (c >= 0x1780 && c <= 0x17ff) {// ក
                lang = "cam";
                break;
            }
        }

        // lang stays empty when no character falls in any range, as with plain Latin text, which
        // yields Typeface.DEFAULT.
        return "mm".equals(lang) ? getMMTTF(context) : "cam".equals(lang) ? getKHMERTTF(context) : "lao"
                .equals(lang) ? getLAOTTF(context) : Typeface.DEFAULT;

    }

    /**
     * if str does not contain the three languages above or is null, then return
     * Typeface.DEFAULT
     */
    public static Typeface basisStrGetFont(Context context, String sourse) {

        if (sourse == null || sourse.length() == 0)
            return Typeface.DEFAULT;
        String lang = "";

        // These are the same ranges in the same order as getFontByString, so both methods return
        // the same Typeface for any input.
        for (int i = sourse.length() - 1; i >= 0; i--) {
            char c = sourse.charAt(i);

            if (c >= 0x0e80 && c <= 0x0eff) {// ຖ
                lang = "lao";
                break;
            } else if ((c >= 0x1000 && c <= 0x109f)
                    || (c >= 0xa9e0 && c <= 0xaa7f)) {// င
                lang = "mm";
                break;
            } else if (c >= 0x1780 && c <= 0x17ff) {// ក
                lang = "cam";
                break;
            }
        }

        return "mm".equals(lang) ? getMMTTF(context) : "cam".equals(lang) ? getKHMERTTF(context) : "lao".equals(lang) ? getLAOTTF(context) : Typeface.DEFAULT;

    }


    /**
     * judge whether the character is Chinese, true is Chinese
     */
    public static boolean isChinese(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        // Punctuation blocks count too, so a full-width comma or a general punctuation mark such
        // as an em dash returns true.
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    /**
     * judge any character from object str is or not Chinese, true is Chinese
     */
    public static boolean isChinese(String strName) {
        // strName must be non-null, and an empty string returns false.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    //REG
    public static boolean isChineseByREG(String str) {
        if (str == null) {
            return false;
        }
        // The regex covers only U+4E00 to U+9FBF, which is narrower than the block test, so CJK
        // punctuation returns false here. find succeeds on a single matching character anywhere in
        // the string.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
        return pattern.matcher(str.trim()).find();
    }

}
