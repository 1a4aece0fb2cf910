/*
 * Shows each file path in photoPaths as a picture in a RecyclerView. Row views are plain
 * ImageViews built in code, with no layout file. Glide loads the file into them on bind,
 * center-cropped.
 */
package com.rallavo.emim.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The feedback page's chosen pictures (file paths), one square thumbnail each.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private final Context context;
    private final List<String> photoPaths;

    public PhotoAdapter(Context context, List<String> photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // 80 dp in pixels, truncated by the cast: density 1.5 gives 120, density 2.0 gives 160.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        // Width fills the parent and height is fixed at size, so the cell's shape depends on the
        // column width.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new PhotoViewHolder(image);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Glide loads asynchronously, and loading into a reused view replaces any request still
        // pending on it.
        Glide.with(context).load(new File(photoPaths.get(position))).centerCrop().into((ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, not copied, so outside changes show only after a notify
        // call.
        return photoPaths.size();
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        PhotoViewHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
