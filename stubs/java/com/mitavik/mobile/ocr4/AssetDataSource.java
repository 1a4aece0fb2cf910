// Stand-in for the OCR engine com.mitavik.mobile.ocr4 (AssetDataSource): engine files read from
// the app's assets.
package com.mitavik.mobile.ocr4;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetDataSource implements DataSource {
    private final AssetManager assets;

    public AssetDataSource(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    public InputStream open(String fileName) throws IOException {
        return assets.open(fileName);
    }
}
