package com.jalnoren.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a download response body: while it is read, the download info's progress and total are
 * updated (continuing from the progress already saved, for resumed downloads) and the callback
 * gets onProgress on the main thread, at most every 100 ms and once at the end.
 */
public class ResponseProgressBody extends ResponseBody {

    private static final long REPORT_INTERVAL_MS = 100;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ResponseBody body;
    private final PackageDownloadCallback callback;
    private final PackageDownloadInfo info;
    /**
     * Name of the persisted queue the info belongs to (its manager's download maps key).
     */
    private final String mapsKey;
    private BufferedSource bufferedSource;

    public ResponseProgressBody(ResponseBody body, PackageDownloadCallback callback, PackageDownloadInfo info, String mapsKey) {
        this.body = body;
        this.callback = callback;
        this.info = info;
        this.mapsKey = mapsKey;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @NonNull
    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(progressSource(body.source()));
        }
        return bufferedSource;
    }

    private Source progressSource(Source source) {
        final long start = Math.max(info.getProgress(), 0);
        final long length = body.contentLength();
        if (length > 0) {
            info.setTotal(start + length);
        }
        return new ForwardingSource(source) {
            long read = 0;
            long lastReport = 0;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long n = super.read(sink, byteCount);
                boolean end = n == -1;
                if (!end) {
                    read += n;
                    info.setProgress(start + read);
                }
                long now = SystemClock.elapsedRealtime();
                if (callback != null && (end || now - lastReport >= REPORT_INTERVAL_MS)) {
                    lastReport = now;
                    final long progress = info.getProgress();
                    final long total = info.getTotal();
                    MAIN.post(() -> {
                        if (total > 0) {
                            callback.onProgress(progress, total);
                        } else {
                            callback.onProgress(1, 100);
                        }
                    });
                }
                return n;
            }
        };
    }
}
