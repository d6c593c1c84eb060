/*
 * Adds disk caching to an RxJava response stream: transformer wraps the upstream call, and apply
 * picks, per CacheMode, how a cached read (load) and the network call (remote) are combined. Each
 * value is a single JSON file (through the converter) whose name comes from the key and version.
 * read and write lock on the instance, so one RxCache never reads a file it is writing. Results
 * travel as CacheResult, marked from-cache or not, and are unwrapped at the end unless an errMap
 * is given.
 */
package com.ralbetec.jalnoren.network.cache;

import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.cache.model.CacheResult;
import com.ralbetec.jalnoren.network.encrypt.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Stream-level cache for the CacheModes that OkHttp's cache doesn't cover. Each key is one file
 * (md5 of key and version) in the cache directory; time is in seconds, -1 means no expiry.
 */
public class RxCache {
    private final File directory;
    private final IDiskConverter converter;
    private final int version;

    public RxCache(File directory, IDiskConverter converter, int version) {
        this.directory = directory;
        this.converter = converter;
        this.version = version;
    }

    /**
     * Putting the version in the name means a new version misses all old files, for example key
     * "user" at version 1 maps to md5 of "user_1".
     */
    private File fileOf(String key) {
        return new File(directory, MD5.md5(key + "_" + version));
    }

    private synchronized <T> T read(String key, Type type, long time) {
        File file = fileOf(key);
        // The time is in seconds and is checked against the file's modification time; with time
        // 60, a file written at T expires once now passes T+60000 ms, and a negative time never
        // expires.
        if (!file.exists() || (time >= 0 && file.lastModified() + time * 1000 < System.currentTimeMillis())) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return converter.load(in, type);
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized void write(String key, Object data) {
        if (data == null) {
            return;
        }
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Write failures are swallowed, so the network value still reaches the subscriber.
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            converter.writer(out, data);
        } catch (Exception ignored) {
        }
    }

    public void remove(String key) {
        fileOf(key).delete();
    }

    private <T> Observable<CacheResult<T>> load(String key, Type type, long time) {
        // Deferred, so the file is read when the stream is subscribed rather than when it is
        // built; a miss completes empty.
        return Observable.defer(() -> {
            T data = read(key, type, time);
            return data == null ? Observable.<CacheResult<T>>empty() : Observable.just(new CacheResult<>(true, data));
        });
    }

    private <T> Observable<CacheResult<T>> remote(Observable<T> upstream, String key, boolean save) {
        // Each network value is saved before it is passed on, so a later load finds it.
        return upstream.map(data -> {
            if (save) {
                write(key, data);
            }
            return new CacheResult<>(false, data);
        });
    }

    private <T> Observable<CacheResult<T>> apply(Observable<T> upstream, CacheMode mode, String key, long time, Type type) {
        switch (mode) {
            case FIRSTCACHE:
                return this.<T>load(key, type, time).switchIfEmpty(remote(upstream, key, true));
            case FIRSTREMOTE:
            case FIRSTREMOTEWITHCACHECHECK:
            case SPECIALCACHE:
                // The network is tried first; on error the cache is used, and if that is also
                // empty the original error is re-raised.
                return remote(upstream, key, true).onErrorResumeNext(e -> {
                    return this.<T>load(key, type, time).switchIfEmpty(Observable.error(e));
                });
            case ONLYCACHE:
                return load(key, type, time);
            case CACHEANDREMOTE:
                return Observable.concat(this.<T>load(key, type, time), remote(upstream, key, true));
            case CACHEANDREMOTEDISTINCT:
                // The network value is dropped when it equals the cached one, which relies on the
                // data type's equals.
                return Observable.concat(this.<T>load(key, type, time), remote(upstream, key, true))
                        .distinctUntilChanged((a, b) -> a.data != null && a.data.equals(b.data));
            default:
                // DEFAULT, NO_CACHE and ONLYREMOTE go straight to the network and never write.
                return remote(upstream, key, false);
        }
    }

    public <T> ObservableTransformer<T, T> transformer(CacheMode mode, String key, long time, Type type) {
        return upstream -> apply(upstream, mode, key, time, type).map(result -> result.data);
    }

    public <T> ObservableTransformer<T, T> transformer(CacheMode mode, String key, long time, Type type,
                                                       Function<? super CacheResult<T>, T> errMap) {
        // errMap receives the whole CacheResult, so it can act on isFromCache.
        return upstream -> this.<T>apply(upstream, mode, key, time, type).map(errMap);
    }
}
