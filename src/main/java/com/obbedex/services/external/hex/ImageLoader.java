/*
 * Loads images over HTTP on a new thread per request, scales them if the options ask, and delivers
 * the result on the main thread. displayImage puts a shared in-memory cache by URL in front of
 * load and sets the image into a view, or hides the view on failure. The options set scaling,
 * memory caching and whether the connection may use the HTTP response cache.
 */
package com.obbedex.services.external.hex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片，结果在主线程回调
 */
public class ImageLoader {
    // Bitmaps shown with setCacheInMemory(true), by URL.
    private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(32);

    /**
     * The context is not kept or used.
     */
    public ImageLoader(Context context) {
    }

    public void load(final String url, final ImageLoadCallback callback, final ImageLoadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any failure, which leads to onFailed.
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setUseCaches(options.cacheOnDisk);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which also ends in
                        // onFailed.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                    if (bitmap != null) {
                        bitmap = options.fit(bitmap);
                    }
                } catch (Exception e) {
                    // Any exception, including an error status raised by getInputStream, is logged
                    // and the load fails.
                    LogUtil.error(e);
                }
                final Bitmap result = bitmap;
                // Both outcomes go to the main looper, so callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onLoaded(result);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            }
        }, "ImageLoader").start();
    }

    public void displayImage(final String url, final ImageView imageView, final ImageLoadOptions options) {
        // The memory cache is only consulted and filled when cacheInMemory is on.
        Bitmap cached = options.cacheInMemory ? MEMORY_CACHE.get(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        load(url, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (options.cacheInMemory) {
                    MEMORY_CACHE.put(url, bitmap);
                }
                // Runs on the main thread through load's callback post.
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailed() {
                // A failed image hides its view.
                imageView.setVisibility(View.GONE);
            }
        }, options);
    }

    public static class ImageLoadOptions {
        private boolean compressEnabled;
        /**
         * Width and height stay 0 until setSize, and 0 turns scaling off.
         */
        private int width;
        private int height;
        private boolean cacheInMemory;
        // As HttpURLConnection does by default: the installed HTTP response cache, if any, keeps images on disk.
        private boolean cacheOnDisk = true;

        public ImageLoadOptions setCompressEnabled(boolean enabled) {
            compressEnabled = enabled;
            return this;
        }

        public ImageLoadOptions setCacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public ImageLoadOptions setCacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public ImageLoadOptions setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        // Scales down, keeping the aspect, to fit the target size; a size of 0 (view not laid out) keeps the image.
        Bitmap fit(Bitmap bitmap) {
            // Only scales down: an image already within the size, or one with scaling disabled, is
            // returned as it is.
            if (!compressEnabled || width <= 0 || height <= 0
                    || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
                return bitmap;
            }
            // The smaller ratio fits both sides: 800x600 into 400x400 gives min(0.5, 0.67) = 0.5
            // and 400x300.
            float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            // Each side keeps at least one pixel: 1000x2 into 100x100 gives 100x1 rather than
            // 100x0.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
    }

    public interface ImageLoadCallback {
        /**
         * Called on the main thread; each load calls exactly one of the two.
         */
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }
}
