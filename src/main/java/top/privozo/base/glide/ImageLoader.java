/*
 * Holds helpers that load images through the custom request manager. The save path first points
 * Glide's URL loader at a client that reports progress to a dialog. It then downloads the file on
 * an IO thread and copies it to the save directory. Callbacks run on the main thread. When that
 * download succeeds or fails, the plain loader is put back. Preloading decodes a URL to a Bitmap
 * with a chosen priority and reports the outcome through PreloadCallback.
 */
package top.privozo.base.glide;

import common.util.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import com.bumptech.glide.load.engine.GlideException;

import top.privozo.base.utils.IntentUtils;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Future;

public class ImageLoader {

    /**
     * Loads the GIF resource as an animated GifDrawable into the view; the load is tied to the
     * context's lifecycle.
     */
    public static void loadLocalGif(final Context context, final ImageView imageView, int gifResId) {
        Logger.info("loadLocalGif imageFile:" + gifResId);
        GlideHelper.getCustomRequestManager(context)
                .asGif()
                .loadResourceId(gifResId)
                .into( imageView);
    }


    /**
     * Must be called on a thread with a Looper, normally the main thread: the progress Handler
     * below binds to the calling thread's Looper, and the dialog is built there. onSuccess and
     * onError may be null.
     */
    public static void saveMediaWithProgress(final Context context, final String url, String name,
                                             Consumer<File> onSuccess, Consumer<Throwable> onError) {

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        // Progress messages carry bytes read in arg1 and total bytes in arg2.
        ProgressInterceptor.getInstance(context).registerProgressHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (progressDialog != null) {
                    // Turns bytes into a percentage, for example 512 of 2048 bytes gives 25. The
                    // 100L makes the product a long so it cannot overflow int, and a total of zero
                    // or below shows 0.
                    progressDialog.setProgressValue(msg.arg2 > 0 ? (int) (msg.arg1 * 100L / msg.arg2) : 0);
                }

            }
        });
        // Work in subscribe runs on an IO scheduler because futureTarget.get blocks. Results are
        // delivered on the main thread, where the dialog may be touched.
        io.reactivex.disposables.Disposable disposable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // downloadOnly with Integer.MIN_VALUE for both sides, Glide's original-size value,
                // fetches the source data to Glide's disk cache and yields that File. No decoding
                // or resizing is done.
                Future futureTarget = GlideHelper.getCustomRequestManager(context).loadFromString(url)
                        .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                                // Puts back a loader without progress reporting once the download
                                // fails. Otherwise later URL loads would keep reporting to this
                                // dialog's Handler. The success branch below does the same.
                                GlideHelper.getGlide(context).getRegistry()
                                        .replace(com.bumptech.glide.load.model.GlideUrl.class,
                                                InputStream.class,
                                                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory());  //换回不带进度监听的加载器。
                                // Returning false lets Glide go on with its normal failure
                                // handling.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                GlideHelper.getGlide(context).getRegistry()
                                        .replace(com.bumptech.glide.load.model.GlideUrl.class,
                                                InputStream.class,
                                                new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory());  //换回不带进度监听的加载器。
                                return false;
                            }
                        }).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);

                try {
                    // Blocks until Glide has the file in its cache. A failed download throws here
                    // and ends in the catch block.
                    File cachedFile = (File) futureTarget.get();
                    String fileName = IntentUtils.getFileNameFromUrl(url);

                    // Creates the save directory and any missing parents before the copy.
                    File saveDir = new File(IntentUtils.getSaveDirectory(context));
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }
                    // The file name comes from the URL. A second save of the same URL writes to
                    // the same path.
                    File targetFile = new File(IntentUtils.getSaveDirectory(context) + "/" + fileName);
                    Logger.error("saveMediaWithProgressDialog, fileName:" + cachedFile.getAbsolutePath() + ", targetFile:" + targetFile.getAbsolutePath());
                    IntentUtils.copyFile(cachedFile.getAbsolutePath(), targetFile.getAbsolutePath());
                    // A missing or empty target counts as a failed copy, so onError gets a "copy
                    // error".
                    if (targetFile.exists() && targetFile.length() > 0) {
                        emitter.onNext(targetFile);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("copy error"));
                    }
                } catch (Exception e) {
                    Logger.error("Exception:" + e);
                    // tryOnError does not hand the error to RxJava's global handler when the user
                    // has already cancelled and disposed.
                    emitter.tryOnError(e);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        Logger.info(" saveMediaWithProgressDialog onNext: " + file.getAbsolutePath());
                        // Closes the dialog before the caller's callback runs; the error branch
                        // below does the same.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (onSuccess != null) {
                            onSuccess.accept(file);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.error("saveMediaWithProgressDialog onError:" + throwable.getLocalizedMessage());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (onError != null) {
                            onError.accept(throwable);
                        }
                    }
                });

        // Back on the dialog disposes the subscription, so neither callback runs afterwards.
        progressDialog.setCancelListener(() -> {
            Logger.info("onCancelProgress");
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        });

        // Results are posted to the main thread. When this method runs on that thread, show runs
        // before either dismiss can run.
        progressDialog.show();
    }

    /**
     * 预加载图片为 Bitmap，结果通过回调通知。
     */
    public static void preloadSourceBitmap(Context context, final String url, final PreloadCallback callback, com.bumptech.glide.Priority priority) {
        // Decodes the URL to a Bitmap without a view. The callback, which may be null, gets the
        // URL back with the outcome.
        Logger.info("preloadSourceBitmap url:" + url);
        // RESOURCE stores the decoded result on disk, so a later load with the same options can
        // skip decoding the source again.
        GlideHelper.getCustomRequestManager(context).asBitmap()
                .load(url)
                .apply(com.bumptech.glide.request.RequestOptions.diskCacheStrategyOf(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                        .priority(priority))
                .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onLoadFailed(url);
                        }
                        Logger.debug("preloadSourceBitmap, onLoadFailed:" + url);
                        // Returning false in both branches leaves Glide's own target handling in
                        // place.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResourceReady(url, resource);
                        }
                        Logger.debug("preloadSourceBitmap, onResourceReady:" + url);
                        return false;
                    }
                }).preload();

    }

    /**
     * Implemented by callers of preloadSourceBitmap. onResourceReady receives the decoded Bitmap
     * typed as Object.
     */
    public interface PreloadCallback {
        void onLoadFailed(String url);

        void onResourceReady(String url, Object resource);
    }
}
