/*
 * Shows a share dialog and, from its share button, opens a share sheet with a title, text, links
 * and a local image. saveShareImage renders a bundled drawable to a PNG in the app's storage
 * directory and records its path in imagePath; share() later passes that path to the sheet, so
 * saveShareImage has to run before show() for the local image to be set. The file is written only
 * when absent, and an existing one is reused as is. Share outcomes are only logged.
 */
package com.valnotra.lxclouddict.utils.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.rallavo.common.util.FileUtils;
import com.rallavo.common.util.Logger;
import com.rallavo.common.util.ViewFinder;
import com.valnotra.lxclouddict.R;
import com.valnotra.lxclouddict.utils.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class AppShareDialog {

    /**
     * Used for resources, the storage directory, the dialog and the share sheet.
     */
    private Context context;
    /**
     * Null until saveShareImage resolves the target file; it is assigned before writing, so a
     * write failure still leaves it set.
     */
    private String imagePath;

    public AppShareDialog(Context context) {
        this.context = context;
    }

    /**
     * Returns this for chaining, e.g. new AppShareDialog(ctx).saveShareImage().show().
     */
    public AppShareDialog saveShareImage() {
        FileOutputStream fos = null;
        try {
            Drawable drawable = context.getResources().getDrawable(R.mipmap.share);
            Bitmap sharedBitmap = drawableToBitmap(drawable);
            File imageFile = new File(FileUtils.getStorageDir(context), "Share.png");
            imagePath = imageFile.getAbsolutePath();

            // An existing file is reused without being rewritten, so a changed drawable is not
            // picked up while the old file remains.
            if (imageFile.exists()) return this;
            imageFile.createNewFile();

            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality argument has no effect here.
            sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("AppShareDialog", "onCreate: " + e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. Opaque drawables get RGB_565 at
     * 2 bytes per pixel, anything else ARGB_8888 at 4, so a 200x100 opaque image takes 40,000
     * bytes instead of 80,000. The intrinsic size must be positive, since createBitmap rejects
     * zero or negative sizes.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds matching the bitmap, the drawable would be drawn with empty bounds and
        // the image would stay blank.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);

        return bitmap;
    }

    private void share(Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(context.getString(R.string.share_title));
        // titleUrl是标题的网络链接
        oks.setTitleUrl(ApiConfig.ApiUrls.SHARE_URL);
        // text是分享文本
        oks.setText(context.getString(R.string.share_message));
        // imageUrl是图片的网络路径
        oks.setImageUrl("http://share.example/download/shareTo.png");
        // imagePath是图片的本地路径
        oks.setImagePath(imagePath);
        // The same message string serves as both the share text and the comment.
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://share.example");
        oks.setComment(context.getString(R.string.share_message));
        oks.setUrl(ApiConfig.ApiUrls.SHARE_URL);
        // Every outcome is only logged; nothing is reported back to the caller.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                Logger.info("AppShareDialog", "onComplete: ");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Logger.warn("AppShareDialog", "onError: " + throwable);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Logger.warn("AppShareDialog", "onCancel: ");
            }
        });
        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Builds a fresh dialog on each call: cancel just dismisses it, share opens the share sheet
     * and then dismisses it.
     */
    public void show() {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_share, null);
        Button btnCancel = (Button) ViewFinder.find(view, R.id.cancel_share);
        Button btnShare = (Button) ViewFinder.find(view, R.id.btn_share);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(context);
                dialog.dismiss();
            }
        });

        dialog.setView(view);
        dialog.show();
    }
}
