/*
 * Configures this app's Glide with a 50 MB disk cache in an image-cache folder under the external
 * cache directory, and turns off manifest module scanning.
 */
package top.privozo.base.glide;

import android.content.Context;

import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {
        super.applyOptions(context, builder);

        // 设置缓存文件目录
        String cacheDirPath = getImageCacheDir(context).getAbsolutePath();
        // 设置缓存文件大小
        int diskCacheSizeBytes = 1024 * 1024 * 50;
        // 1024 × 1024 × 50 = 52,428,800 bytes; Glide's LRU cache evicts the oldest entries beyond
        // that.
        com.bumptech.glide.load.engine.cache.DiskLruCacheFactory diskLruCacheFactory = new com.bumptech.glide.load.engine.cache.DiskLruCacheFactory(cacheDirPath, diskCacheSizeBytes);
        builder.setDiskCache(diskLruCacheFactory);
    }

    /**
     * Also public so other code can find the folder Glide caches into.
     */
    public static File getImageCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "image-cache");
    }

    /**
     * False makes Glide skip looking for modules declared in the manifest, so only this annotated
     * module configures it.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
