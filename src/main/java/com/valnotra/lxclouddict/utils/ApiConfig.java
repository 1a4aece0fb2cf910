package com.valnotra.lxclouddict.utils;

import android.net.Uri;

/**
 * Where the app's server is. The base URL is a setting: the system property
 * "lxclouddict.server", else the server on this machine.
 */
public final class ApiConfig {
    public static final String BASE_URL = withSlash(System.getProperty("lxclouddict.server", "http://127.0.0.1:18080/"));

    private ApiConfig() {
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /** Addresses that the screens open or fetch directly. */
    public static final class ApiUrls {
        public static final String IMAGE_URL = BASE_URL + "image";
        public static final String BULLETIN_IMAGE_URL = BASE_URL + "bulletin/image";
        public static final String DOWNLOAD_URL = BASE_URL + "file/download";
        public static final String ARTICLE_URL = BASE_URL + "article/page";
        public static final String SHARE_URL = BASE_URL + "app/share";

        private ApiUrls() {
        }
    }

    /** The speech service's address. */
    public static final class SpeechKitConfig {
        public static final Uri SERVER_URI = Uri.parse(BASE_URL + "speech");

        private SpeechKitConfig() {
        }
    }
}
