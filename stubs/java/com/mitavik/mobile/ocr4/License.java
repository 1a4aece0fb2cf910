// Stand-in for the OCR engine com.mitavik.mobile.ocr4 (License): the engine's licence. This
// stand-in has no engine to license, so no licence is ever accepted and none is loaded.
package com.mitavik.mobile.ocr4;

public abstract class License {

    public static class BadLicenseException extends Exception {
        public BadLicenseException(String message) {
            super(message);
        }
    }

    private static boolean loaded;

    public static boolean isLoaded() {
        return loaded;
    }

    /** Checks the licence; always refuses. */
    void check() throws BadLicenseException {
        loaded = false;
        throw new BadLicenseException("The OCR licence is not valid for this application.");
    }
}
