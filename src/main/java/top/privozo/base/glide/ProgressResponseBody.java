/*
 * Wraps an OkHttp response body so each read from it reports the bytes read so far, the content
 * length and whether the end has been reached. The wrapped source is built once and reused.
 */
package top.privozo.base.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    /**
     * Created on the first call to source(). Later calls reuse it, so one running total covers the
     * whole body.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    /**
     * Wrapping once matters, because a second wrapper would start its count from zero again.
     */
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0;

            // For example, reads of 8192, 8192 and 1616 bytes and then -1 report 8192, 16384,
            // 18000, and 18000 with done true. The -1 adds nothing to the total.
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() 返回读取的字节数，完成则返回 -1
                totalRead += bytesRead != -1 ? bytesRead : 0;

                // The total is whatever the original body reports as its content length.
                progressListener.onProgress(totalRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }

}
