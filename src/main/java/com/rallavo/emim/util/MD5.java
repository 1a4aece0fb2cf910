package com.rallavo.emim.util;

import com.valnotra.lxclouddict.utils.crypto.PasswordUtils;

/**
 * The older pages' password digest: the lower-case hex MD5 that the program's screens send too
 * (PasswordUtils), so one account works from both.
 */
public class MD5 {

    public static String Md5Encryp(String text) {
        return PasswordUtils.encrypt(text);
    }
}
