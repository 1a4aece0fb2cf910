package com.rallavo.common.util;

import java.util.regex.Pattern;

/**
 * Checks account fields before they are sent to the server.
 */
public class ValidateUtils {

    /** A letter first, then letters, digits or underscores: 4 to 20 characters in all. */
    private static final Pattern USERNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,19}$");

    private ValidateUtils() {
    }

    public static boolean isValidUsername(String username) {
        return username != null && USERNAME.matcher(username).matches();
    }
}
