// Stand-in for the OCR engine com.mitavik.mobile.ocr4 (DataSource): where the engine reads its
// data and licence files.
package com.mitavik.mobile.ocr4;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    InputStream open(String fileName) throws IOException;
}
