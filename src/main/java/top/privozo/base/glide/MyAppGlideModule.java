package top.privozo.base.glide;

import android.content.Context;

import com.bumptech.glide.p.a_2;

import java.io.File;

public class MyAppGlideModule extends a_2 {

    @Override
    public void a(Context context, com.bumptech.glide.f builder) {
        super.a(context, builder);

        // 设置缓存文件目录
        String downloadDirectoryPath = getImageCacheDir(context).getAbsolutePath();
        // 设置缓存文件大小
        int diskCacheSizeBytes = 1024 * 1024 * 50;
        com.bumptech.glide.load.n.b0.d diskLruCacheFactory = new com.bumptech.glide.load.n.b0.d(downloadDirectoryPath, diskCacheSizeBytes);
        builder.a(diskLruCacheFactory);
    }

    public static File getImageCacheDir(Context context) {
        return new File(context.getExternalCacheDir(), "image-cache");
    }

    @Override
    public boolean a() {
        return false;
    }
}
