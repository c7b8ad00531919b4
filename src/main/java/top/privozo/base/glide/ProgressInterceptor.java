/*
 * Keeps one instance that swaps Glide's URL loader for an OkHttp client. That client wraps each
 * response body so its reads report progress to a Handler. Later loads through Glide's URL loader
 * go through this client until another loader replaces it. ImageLoader does this when a download
 * ends.
 */
package top.privozo.base.glide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The single instance keeps only the application context, so a passed Activity is not held.
 */
public class ProgressInterceptor {

    private Context appContext;

    private static ProgressInterceptor instance;

    private ProgressInterceptor(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Created on the first call; later calls return the same object, whatever context they pass.
     */
    public static ProgressInterceptor getInstance(Context context) {
        if (instance == null) {
            instance = new ProgressInterceptor(context);
        }
        return instance;
    }

    /**
     * Each call builds a new client and listener that report to the given handler. This replaces
     * the loader set by any earlier call.
     */
    public void registerProgressHandler(final Handler handler) {
        final ProgressListener listener = new ProgressListener() {
            long knownLength = 0;

            @Override
            public void onProgress(long progress, long total, boolean done) {
                if (handler != null) {
                    // The first total reported becomes the known length. Reports whose total
                    // differs from it are dropped, so only one length's progress reaches the
                    // handler.
                    if (knownLength == 0) {
                        knownLength = total;
                    }

                    if(knownLength!=total){
                        return;
                    }
                    // progress and total are long, but arg1 and arg2 are int, so both are cast.
                    Message msg = handler.obtainMessage();
                    msg.what = 0x001;
                    msg.arg1 = (int) progress;
                    msg.arg2 = (int) total;
                    handler.sendMessage(msg);
                }
            }
        };

        // A network interceptor sees the response as it comes off the wire. Each body is wrapped
        // so its reads report to the listener.
        OkHttpClient client = new OkHttpClient.Builder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response originalResponse = chain.proceed(chain.request());
                        return originalResponse.newBuilder()
                                .body(new ProgressResponseBody(originalResponse.body(),listener))
                                .build();
                    }
                }).build();
        // Registering this factory for GlideUrl to InputStream sends Glide's HTTP loads through
        // the progress client.
        com.bumptech.glide.Glide.get(appContext)
                .getRegistry()
                .replace(com.bumptech.glide.load.model.GlideUrl.class,
                        InputStream.class,
                        new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(client)); //重载通道。
    }
}
