package com.rallavo.common.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import java.io.File;

/**
 * What ImageManager loads and how: the source (a url or a local file), the target view, the
 * page it is loaded for (a fragment or a context, so loading follows that page's life), and the
 * optional placeholder, error image, cross-fade, scale type and caching. Made with Builder.
 */
public class ImageLoaderOptions {

    public enum ScaleType {
        CENTER_CROP
    }

    public enum DiskCacheStrategy {
        /** Nothing is written to the disk cache; the source is read again every time. */
        NONE
    }

    final Fragment fragment;
    final Context context;
    final ImageView imageView;
    final String url;
    final File file;
    final int placeholder;
    final int errorImage;
    final boolean crossFade;
    final boolean skipMemoryCache;
    final ScaleType scaleType;
    final DiskCacheStrategy diskCacheStrategy;

    private ImageLoaderOptions(Builder builder) {
        this.fragment = builder.fragment;
        this.context = builder.context;
        this.imageView = builder.imageView;
        this.url = builder.url;
        this.file = builder.file;
        this.placeholder = builder.placeholder;
        this.errorImage = builder.errorImage;
        this.crossFade = builder.crossFade;
        this.skipMemoryCache = builder.skipMemoryCache;
        this.scaleType = builder.scaleType;
        this.diskCacheStrategy = builder.diskCacheStrategy;
    }

    public static class Builder {
        private Fragment fragment;
        private Context context;
        private final ImageView imageView;
        private String url;
        private File file;
        private int placeholder;
        private int errorImage;
        private boolean crossFade;
        private boolean skipMemoryCache;
        private ScaleType scaleType;
        private DiskCacheStrategy diskCacheStrategy;

        public Builder(Context context, ImageView imageView, String url) {
            this.context = context;
            this.imageView = imageView;
            this.url = url;
        }

        public Builder(Context context, ImageView imageView, File file) {
            this.context = context;
            this.imageView = imageView;
            this.file = file;
        }

        public Builder(Fragment fragment, ImageView imageView, String url) {
            this.fragment = fragment;
            this.imageView = imageView;
            this.url = url;
        }

        public Builder(Fragment fragment, ImageView imageView, File file) {
            this.fragment = fragment;
            this.imageView = imageView;
            this.file = file;
        }

        /** Shown while loading (a drawable resource id). */
        public Builder placeholder(int resId) {
            this.placeholder = resId;
            return this;
        }

        /** Shown when loading fails (a drawable resource id). */
        public Builder error(int resId) {
            this.errorImage = resId;
            return this;
        }

        /** Fades the loaded image in over the placeholder. */
        public Builder crossFade(boolean crossFade) {
            this.crossFade = crossFade;
            return this;
        }

        public Builder skipMemoryCache(boolean skip) {
            this.skipMemoryCache = skip;
            return this;
        }

        public Builder scaleType(ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        public Builder diskCacheStrategy(DiskCacheStrategy strategy) {
            this.diskCacheStrategy = strategy;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
