package top.privozo.base.glide;

import a.b.a.a_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import b.b.a0.f;
import b.b.l;
import b.b.n;
import b.b.o;

import com.bumptech.glide.load.n.q;

import top.privozo.base.util.IntentUtils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

public class ImageLoader {

    public static void loadLocalGif(final Context context, final ImageView imageView, int imageFile) {
        a_2.b("loadLocalGif imageFile:" + imageFile);
        GlideHelper.getCustomRequestManager(context)
                .d()
                .loadResourceId(imageFile)
                .a( imageView);
    }


    public static void saveMediaWithProgress(final Context context, final String url, String name,
                                             f<File> onSuccess, f<Throwable> onError) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        b.b.y.b_2 disposable = l.create(new o<File>() {
            @Override
            public void a(n<File> emitter) throws Exception {
                Future futureTarget = GlideHelper.getCustomRequestManager(context).loadFromString(url)
                        .b(new com.bumptech.glide.r.g<Drawable>() {
                            @Override
                            public boolean a(@Nullable q e, Object model, com.bumptech.glide.r.l.i<Drawable> target, boolean isFirstResource) {
                                GlideHelper.getRequestManager(context).g()
                                        .b(com.bumptech.glide.load.o.g.class,
                                                InputStream.class,
                                                new com.bumptech.glide.integration.okhttp3.c_2.a_2());  //换回不带进度监听的加载器。
                                return false;
                            }

                            @Override
                            public boolean a(Drawable resource, Object model, com.bumptech.glide.r.l.i<Drawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                                GlideHelper.getRequestManager(context).g()
                                        .b(com.bumptech.glide.load.o.g.class,
                                                InputStream.class,
                                                new com.bumptech.glide.integration.okhttp3.c_2.a_2());  //换回不带进度监听的加载器。
                                return false;
                            }
                        }).b(Integer.MIN_VALUE, Integer.MIN_VALUE);

                try {
                    File myFile = (File) futureTarget.get();
                    String fileName = IntentUtils.getFileNameFromUrl(url);

                    File saveDir = new File(IntentUtils.getSaveDirectory(context));
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    File targetFile = new File(IntentUtils.getSaveDirectory(context) + "/" + fileName);
                    a_2.c("saveMediaWithProgressDialog, fileName:" + myFile.getAbsolutePath() + ", targetFile:" + targetFile.getAbsolutePath());
                    IntentUtils.copyFile(myFile.getAbsolutePath(), targetFile.getAbsolutePath());
                    if (targetFile.exists() && targetFile.length() > 0) {
                        emitter.onNext(targetFile);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("copy error"));
                    }
                } catch (Exception e) {
                    a_2.c("Exception:" + e);
                    emitter.onError(e);
                }
            }
        }).subscribeOn(b.b.f0.a_2.b()).observeOn(b.b.x.b.a_2.a())
                .subscribe(new f<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        a_2.b(" saveMediaWithProgressDialog onNext: " + file.getAbsolutePath());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (onSuccess != null) {
                            onSuccess.accept(file);
                        }
                    }
                }, new f<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        a_2.c("saveMediaWithProgressDialog onError:" + throwable.getLocalizedMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (onError != null) {
                            onError.accept(throwable);
                        }
                    }
                });

        progressDialog.setCancelListener(() -> {
            a_2.b("onCancelProgress");
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        });

        progressDialog.show();

        ProgressInterceptor.getInstance(context).registerProgressHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null) {
                    progressDialog.setProgressValue(msg.arg1 * 100 / msg.arg2);
                }

            }
        });
    }

    /**
     * 预加载图片为 Bitmap，结果通过回调通知。
     */
    public static void preloadSourceBitmap(Context context, final String url, final PreloadCallback callback, com.bumptech.glide.i priority) {
        a_2.b("preloadSourceBitmap url:" + url);
        GlideHelper.getCustomRequestManager(context).b()
                .a(url)
                .a(com.bumptech.glide.r.h.b(com.bumptech.glide.load.n.j.d)
                        .a(priority))
                .b(new com.bumptech.glide.r.g<Bitmap>() {
                    @Override
                    public boolean a(@Nullable q e, Object model, com.bumptech.glide.r.l.i<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed(url);
                        }
                        a_2.d("preloadSourceBitmap, onLoadFailed:" + url);
                        return false;
                    }

                    @Override
                    public boolean a(final Bitmap resource, Object model, com.bumptech.glide.r.l.i<Bitmap> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResourceReady(url, resource);
                        }
                        a_2.d("preloadSourceBitmap, onResourceReady:" + url);
                        return false;
                    }
                }).H();

    }

    public interface PreloadCallback {
        void onLoadFailed(String url);

        void onResourceReady(String url, Object resource);
    }
}
