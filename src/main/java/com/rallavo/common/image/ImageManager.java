/*
 * Turns an options object into one Glide request. It picks the request manager from the fragment
 * when set, else from the context. It loads the file when set, else the url, and applies each
 * optional setting that differs from its default. It then starts the load into the target view.
 * The single shared instance holds no state.
 */
package com.rallavo.common.image;

import android.content.Context;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images into views with Glide as ImageLoaderOptions describe.
 */
public class ImageManager {

    private static ImageManager instance;

    private ImageManager() {
    }

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void loadImage(ImageLoaderOptions options) {
        // A fragment-bound request follows that fragment's lifecycle rather than the context's.
        RequestManager manager = options.fragment != null
                ? Glide.with(options.fragment) : Glide.with(options.context);
        DrawableRequestBuilder<?> request = options.file != null
                ? manager.load(options.file) : manager.load(options.url);
        // Zero means no resource was set, since the builder's int fields default to 0.
        if (options.placeholder != 0) {
            request = request.placeholder(options.placeholder);
        }
        if (options.errorImage != 0) {
            request = request.error(options.errorImage);
        }
        if (options.crossFade) {
            request = request.crossFade();
        } else {
            // Without a cross-fade, dontAnimate shows the image with no animation at all.
            request = request.dontAnimate();
        }
        if (options.skipMemoryCache) {
            request = request.skipMemoryCache(true);
        }
        if (options.diskCacheStrategy == ImageLoaderOptions.DiskCacheStrategy.NONE) {
            request = request.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
        }
        if (options.scaleType == ImageLoaderOptions.ScaleType.CENTER_CROP) {
            request = request.centerCrop();
        }
        request.into(options.imageView);
    }

    /**
     * Frees the images held in memory, e.g. when the page that showed them closes.
     */
    public void clear(Context context) {
        Glide.get(context).clearMemory();
    }
}
