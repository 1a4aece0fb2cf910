// Stand-in for the OCR engine com.mitavik.mobile.ocr4 (Engine): the text recognition engine. It
// has no native library here, and createInstance fails the licence check (BadLicenseException),
// so no engine instance ever exists.
package com.mitavik.mobile.ocr4;

import java.io.IOException;
import java.util.List;

public class Engine {

    /** The names the engine's data files end with. */
    public static class DataFilesExtensions {
        private final String[] extensions;

        public DataFilesExtensions(String dictionaries, String keywords, String patterns) {
            this.extensions = new String[]{dictionaries, keywords, patterns};
        }
    }

    private static Engine instance;

    private Engine() {
    }

    /** Nothing to load: the stand-in has no native part. */
    public static void loadNativeLibrary() {
    }

    public static synchronized void createInstance(List<DataSource> dataSources, License license,
                                                   DataFilesExtensions extensions)
            throws IOException, License.BadLicenseException {
        if (instance != null) {
            throw new IllegalStateException("Engine instance already exists");
        }
        license.check();
        instance = new Engine();
    }

    /** Releases the instance; does nothing when there is none. */
    public static synchronized void destroyInstance() {
        instance = null;
    }
}
