// Stand-in for SVGAPlayer's SVGAParser: reads SVGA data (2.x zlib-deflated protobuf; a 1.x zip is
// searched for its movie.binary entry) on a worker thread, decodes it with MovieEntity.ADAPTER and
// answers on the main thread. parse/decodeFromURL download the bytes first; decodeFromAssets reads
// from the assets of the context given to the constructor or init(). setFrameSize gives the frame
// size recorded in the decoded SVGAVideoEntity.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.opensource.svgaplayer.proto.MovieEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private static final SVGAParser shared = new SVGAParser(null);

        private Companion() {
        }

        public SVGAParser shareParser() {
            return shared;
        }
    }

    public static final Companion Companion = new Companion();

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private volatile Context context;
    private volatile int frameWidth;
    private volatile int frameHeight;

    public SVGAParser(Context context) {
        init(context);
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            SVGACache.INSTANCE.setRootDir(new File(context.getCacheDir(), "svga"));
        }
    }

    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    public void parse(URL url, ParseCompletion callback) {
        decodeFromURL(url, callback);
    }

    public void decodeFromAssets(String name, ParseCompletion callback) {
        Context ctx = context;
        if (ctx == null) {
            throw new IllegalStateException("SVGAParser has no context; call init(context) first");
        }
        executor.execute(() -> {
            try (InputStream in = ctx.getAssets().open(name)) {
                decode(readAll(in), SVGACache.INSTANCE.buildCacheKey("file:///assets/" + name), callback);
            } catch (Exception e) {
                main.post(callback::onError);
            }
        });
    }

    /**
     * The library first looks for a copy already cached under the URL's key before downloading;
     * this stub downloads with URL.openStream on every call.
     */
    public void decodeFromURL(URL url, ParseCompletion callback) {
        executor.execute(() -> {
            try (InputStream in = url.openStream()) {
                decode(readAll(in), SVGACache.INSTANCE.buildCacheKey(url.toString()), callback);
            } catch (Exception e) {
                main.post(callback::onError);
            }
        });
    }

    public void decodeFromInputStream(InputStream inputStream, String cacheKey, ParseCompletion callback, boolean closeInputStream) {
        executor.execute(() -> {
            try {
                decode(readAll(inputStream), cacheKey, callback);
            } catch (Exception e) {
                main.post(callback::onError);
            } finally {
                if (closeInputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        });
    }

    /**
     * For a 1.x zip the library unpacks the entries into the cache folder, image files included,
     * and can read a movie.spec JSON as well as movie.binary. This stub takes only the
     * movie.binary bytes and writes nothing into the folder it creates, so images kept as separate
     * zip entries are not loaded.
     */
    private void decode(byte[] bytes, String cacheKey, ParseCompletion callback) throws IOException {
        byte[] movie = bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K' ? fromZip(bytes) : inflate(bytes);
        MovieEntity entity = MovieEntity.ADAPTER.decode(movie);
        File cacheDir = SVGACache.INSTANCE.buildCacheDir(cacheKey);
        cacheDir.mkdirs();
        SVGAVideoEntity video = new SVGAVideoEntity(entity, cacheDir, frameWidth, frameHeight, false);
        main.post(() -> callback.onComplete(video));
    }

    private static byte[] fromZip(byte[] bytes) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("movie.binary")) return readAll(zip);
            }
        }
        throw new IOException("no movie.binary in SVGA zip");
    }

    private static byte[] inflate(byte[] bytes) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            throw new IOException(e);
        } finally {
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
