/*
 * Shows the share address twice, as text and as a 400-pixel QR code image. The image is built with
 * ZXing's QRCodeWriter and turned into a Bitmap pixel by pixel. If encoding throws, the error is
 * printed and the image stays empty while the text still shows.
 */
package com.rallavo.emim.dialog;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.ApiConfig;

/**
 * Settings' "share": the QR code to scan for getting the app, and the address it stands for.
 */
public class ZxingDialog extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_zxing, container, false);
        ((TextView) view.findViewById(R.id.zxing_text)).setText(ApiConfig.ApiUrls.SHARE_URL);
        try {
            ((ImageView) view.findViewById(R.id.zxing_image)).setImageBitmap(qrCode(ApiConfig.ApiUrls.SHARE_URL, 400));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Encodes text into a size-by-size matrix and paints each cell black when set and white
     * otherwise. The pixels go in row-major order at y*size+x; for size 400, cell (3, 2) lands at
     * 803.
     */
    static Bitmap qrCode(String text, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // Builds a size-by-size ARGB bitmap from the color array, read row by row.
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
