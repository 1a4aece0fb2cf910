/*
 * Loads local image files as bitmaps for ImageViews and recompresses image files in place, both
 * through the one decode path in decodeBitmap. loadImage checks a static soft-reference cache
 * keyed by path. On a miss it decodes on a new thread, posts the bitmap back through a Handler to
 * the calling thread, then caches it. decodeBitmap reads the bounds, picks a sample size through
 * computeSampleSize, decodes, scales the result down to at most 614,400 pixels and re-encodes it
 * as JPEG. CompressImage runs the same decode at quality 60 on a worker thread and overwrites the
 * source file.
 */
package com.rallavo.emim.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片处理工具包，包括图片加载、压缩等方法
 *
 */
public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * Maps each image path to a soft reference, so the GC may clear cached bitmaps under memory
     * pressure. The map is shared by all callers, and every get and put synchronizes on the map
     * itself because worker threads write to it.
     */
    private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 加载图片
     * @param imagePath 图片路径
     * @param imageView ImageView
     * @param imageCallback ImageCallback
     */
    public static void loadImage(final String imagePath, final ImageView imageView, final ImageCallback imageCallback) {
        SoftReference<Bitmap> reference;
        synchronized (ImageUtil.imageCache) {
            reference = ImageUtil.imageCache.get(imagePath);
        }
        Bitmap bitmap = null;
        // An entry whose referent the GC has cleared yields null here and falls through to a disk
        // reload, just as if it had never been cached.
        if (reference != null) {
            bitmap = reference.get();
        }
        if (bitmap != null) {
            // 图片已加载到内存，直接从内存中取得
            LogUtil.i(TAG, "图片已在缓存里，正在从缓存中获取图片，"
                    + "图片路径：" + imagePath);
            if (bitmap != null) {
                // A cache hit calls back synchronously on the caller's thread before loadImage
                // returns. imageCallback must be non-null on both paths, since it is called
                // without a check.
                imageCallback.imageLoaded(imageView, bitmap);
            }
        } else {
            // 图片还未加载到内存，从磁盘读取
            LogUtil.i(TAG, "图片在磁盘里，正在从磁盘中加载图片，"
                    + "图片路径：" + imagePath);

            // new Handler() binds to the calling thread's Looper, so loadImage must be called from
            // a thread that has one, such as the main thread. The callback then runs there, where
            // imageView may be touched.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    imageCallback.imageLoaded(imageView, (Bitmap) msg.obj);
                }
            };
            // Each cache miss starts its own thread, so two loads of the same path decode twice
            // and the later put replaces the earlier entry.
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;

                    File file = new File(imagePath);

                    if (!file.exists()) {
                        LogUtil.w(TAG, "本地不存在该图片，"
                                + "正在从服务器下载...");
                        // 如果图片在本地不存在
                        try {
                            LogUtil.i(TAG, "从服务器下载图片完毕！");
                        } catch (Exception ex) {
                            LogUtil.e(TAG, "从服务器下载图片失败！");
                        }
                    }
                    // Quality 100 keeps decodeBitmap out of its lower-quality branch, so the image
                    // is only downsampled and rescaled, re-encoded as JPEG and decoded again here.
                    byte[] bytes = ImageUtil.decodeBitmap(imagePath, 100);
                    if (bytes != null) {
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    // The message is sent even when bitmap is null, so the callback receives null
                    // for a missing or undecodable file. Only non-null results are cached, so a
                    // failed path is read from disk again on the next call.
                    Message msg = handler.obtainMessage(0, bitmap);
                    handler.sendMessage(msg);
                    // 记录到缓存中
                    if (bitmap != null) {
                        synchronized (ImageUtil.imageCache) {
                            ImageUtil.imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * 等比例压缩图片，并转换为byte数组
     * @param imagePath 图片路径
     * @param maxSize JPEG压缩质量，小于100且原图大于100KB时生效
     * @return 压缩后的图片byte数组
     */
    private static byte[] decodeBitmap(String imagePath, int maxSize) {
        byte[] result = null;
        // The first decodeFile call only fills outWidth and outHeight without allocating pixels.
        // Those values feed the sample size before the real decode.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, opts);
        // The limit is 800 * 1024 = 819,200 pixels, and -1 disables the side-length bound. A
        // 4000x3000 image gives ceil(sqrt(12,000,000 / 819,200)) = 4, already a power of two, so
        // it decodes at 1000x750.
        opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 800 * 1024);
        opts.inJustDecodeBounds = false;
        opts.inPurgeable = true;// 同时设置才会有效
        opts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
        opts.inDither = false;
        opts.inPurgeable = true;
        opts.inTempStorage = new byte[16 * 1024];
        FileInputStream is = null;
        Bitmap bmp = null;
        ByteArrayOutputStream baos = null;
        Bitmap scaledBitmap = null;
        ByteArrayOutputStream baos2 = null;
        try {
            is = new FileInputStream(imagePath);
            // A missing file throws FileNotFoundException when the stream opens, and the method
            // then returns null. The full-quality encode that follows only measures the decoded
            // image's size; those bytes are never returned.
            bmp = BitmapFactory.decodeFileDescriptor(is.getFD(), null, opts);
            if (null != bmp) {
                baos = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                // After the real decode, outWidth and outHeight hold the sampled size. At 1000x750
                // the scale is 0.905, giving 905x678. Smaller images keep a scale of 1 and are not
                // enlarged.
                double scale = Math.min(1.0, getScaling(opts.outWidth * opts.outHeight, 600 * 1024));
                scaledBitmap = Bitmap.createScaledBitmap(bmp, (int) (opts.outWidth * scale), (int) (opts.outHeight * scale), true);
                if (null != scaledBitmap) {
                    baos2 = new ByteArrayOutputStream();
                    // With integer division the threshold is 101 KB, that is 103,424 bytes, of the
                    // full-quality encode. loadImage passes 100 and never takes this branch;
                    // CompressImage passes 60.
                    if (baos.toByteArray().length / 1024 > 100 && maxSize < 100) {
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, maxSize, baos2);
                    } else {
                        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
                    }

                    result = baos2.toByteArray();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both bitmaps can be recycled because result already holds the encoded bytes. A
            // caught I/O exception leaves result null.
            if (bmp != null) {
                bmp.recycle();
            }
            if (scaledBitmap != null) {
                scaledBitmap.recycle();
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                if (is != null) {
                    is.close();
                }
                if (baos2 != null) {
                    baos2.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }

        return result;
    }

    /**
     * Returns the linear factor that brings an area of src pixels to des pixels, since scaling
     * both sides by s scales the area by s squared. It exceeds 1 when src is below des, which the
     * caller clamps.
     */
    private static double getScaling(int src, int des) {
        // scale=开根号(des/src)
        double scale = Math.sqrt((double) des / (double) src);
        return scale;
    }

    /**
     * 计算最小样本大小
     * @param options BitmapFactory.Options
     * @param minSideLength 最小边长
     * @param maxNumOfPixels 最大像素值
     * @return 最小样本大小
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the initial size up to a power of two when it is at most 8 (3 becomes 4, 5
        // becomes 8), and up to a multiple of 8 above that (10 becomes 16, 17 becomes 24).
        int initialSize = ImageUtil.computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 计算最初的示例尺寸
     * @param options BitmapFactory.Options
     * @param minSideLength 最小边长
     * @param maxNumOfPixels 最大像素值
     * @return 最初的示例尺寸
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest integer sample that keeps w*h divided by its square at or
        // under maxNumOfPixels, with -1 giving 1. upperBound is the largest sample keeping both
        // sides at least minSideLength, with -1 giving 128.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // decodeBitmap passes minSideLength -1, so its result is always lowerBound, reached either
        // here or through the overlap check above.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * Decodes at quality 60 on a new thread and overwrites imagePath with the result. callback may
     * be null; when given, it runs on that worker thread, not the caller's.
     */
    public static void CompressImage(final String imagePath, final CompImageCallback callback) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = decodeBitmap(imagePath, 60);
                // A null or empty decode result reports onError with a generic exception and
                // leaves the file untouched.
                if (bytes != null && bytes.length != 0) {
                    FileOutputStream out = null;
                    try {
                        // The file is reopened for writing only after decoding has finished, since
                        // decodeBitmap must still read the original.
                        out = new FileOutputStream(new File(imagePath));
                        out.write(bytes);
                        if (callback != null) {
                            callback.onSuccess(imagePath);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e);
                        }
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new Exception("bytes is empty!"));
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * 图片加载回调
     */
    public interface ImageCallback {
        /** 加载图片完成时回调 **/
        void imageLoaded(ImageView imageView, Bitmap bitmap);
    }

    /**
     * 压缩图片回调
     */
    public interface CompImageCallback {
        /** 压缩完成回调 **/
        void onSuccess(String imagePath);
        /** 压缩出错回调 **/
        void onError(Exception error);
    }
}
