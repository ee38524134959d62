/*
 * Wraps Lottie's zip loading in an EffectiveTask. On a cache hit the task completes without
 * reading the stream. Otherwise Lottie parses it, and its listener converts image bitmaps, stores
 * the result under the key and completes the task. The static cache is shared by all callers and
 * guarded by locking on the map itself.
 */
package com.coloros.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;

import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

/**
 * Loads compositions from zipped animation files (a Lottie json with its images), in the
 * background, through the Lottie library. Loaded compositions are kept by key until removeCache.
 */
public class EffectiveCompositionFactory {
    private static final Map<String, EffectiveComposition> cache = new HashMap<>();

    private EffectiveCompositionFactory() {
    }

    /**
     * Reads the zip; its images are kept in the bitmap config the options prefer.
     */
    public static EffectiveTask<EffectiveComposition> fromZipStream(ZipInputStream inputStream, String cacheKey,
                                                                   BitmapFactory.Options options) {
        EffectiveTask<EffectiveComposition> task = new EffectiveTask<>();
        EffectiveComposition cached;
        synchronized (cache) {
            // A null key is never looked up and never stored.
            cached = cacheKey == null ? null : cache.get(cacheKey);
        }
        if (cached != null) {
            task.setResult(cached);
            return task;
        }
        // Lottie gets no key, so only this class's cache keeps results.
        LottieCompositionFactory.fromZipStream(inputStream, null)
                .addListener(lottieComposition -> {
                    Bitmap.Config config = options != null ? options.inPreferredConfig : null;
                    if (config != null) {
                        for (LottieImageAsset asset : lottieComposition.getImages().values()) {
                            Bitmap bitmap = asset.getBitmap();
                            // Only bitmaps in another config are copied, immutable: with RGB_565
                            // preferred, an ARGB_8888 image is swapped for a 565 copy and a 565
                            // image is left as it is.
                            if (bitmap != null && bitmap.getConfig() != config) {
                                asset.setBitmap(bitmap.copy(config, false));
                            }
                        }
                    }
                    EffectiveComposition composition = new EffectiveComposition(lottieComposition);
                    if (cacheKey != null) {
                        synchronized (cache) {
                            cache.put(cacheKey, composition);
                        }
                    }
                    task.setResult(composition);
                })
                .addFailureListener(task::setException);
        return task;
    }

    /**
     * A later fromZipStream with this key loads from its stream again.
     */
    public static void removeCache(String cacheKey) {
        synchronized (cache) {
            cache.remove(cacheKey);
        }
    }
}
