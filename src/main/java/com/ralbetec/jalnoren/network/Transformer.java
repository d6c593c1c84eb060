/*
 * Builds RxJava2 ObservableTransformers for thread switching and for caching. The scheduler
 * transformer subscribes and unsubscribes on the io scheduler, shows an optional dialog on
 * subscribe, and delivers results on the Android main thread. The cache transformers delegate to
 * the RxCache of the shared CacheClient; for SPECIALCACHE they first store the time and key on
 * CacheClient, so that state is set before the transformer is obtained. The overloads without a
 * time use the cache time CacheClient holds for the key.
 */
package com.ralbetec.jalnoren.network;

import android.app.Dialog;

import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.cache.model.CacheResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;

/**
 * <p>
 * 线程及缓存转换处理类
 */
public class Transformer {

    /**
     * 切换cache缓存
     *
     * @param type cache枚举类型
     * @param key  键值
     * @param <T>  泛型对象
     * @return 转换后的资源
     */
    public static <T> ObservableTransformer<T, T> switchCache(final CacheMode type, String key, Type genericType) {
        // The expiry comes from the time CacheClient has stored for this key, then the
        // explicit-time overload does the work.
        return switchCache(type, key, CacheClient.getInstance().getCacheTime(key), genericType);

    }

    /**
     * 开启到主线程的执行序列
     *
     * @param <T> 类型泛型
     * @return 序列转换器
     */
    public static <T> ObservableTransformer<T, T> switchSchedulers() {
        return switchSchedulers(null);
    }

    /**
     * 切换cache缓存
     *
     * @param type     cache枚举类型
     * @param cacheKey 缓存key
     * @param <T>      泛型对象
     * @return 转换后的资源
     */
    public static <T> ObservableTransformer<T, T> switchCache(final CacheMode type, String cacheKey, long time, Type genericType) {
        // Only SPECIALCACHE writes the key and time onto the shared CacheClient; every other mode
        // leaves that shared state as it was.
        if (CacheMode.SPECIALCACHE == type) {
            CacheClient.getInstance().setCacheTime(cacheKey, time);
            CacheClient.getInstance().setCacheKey(cacheKey);
        }
        return CacheClient.getInstance().getRxCache().transformer(type, cacheKey, time, genericType);
    }

    public static <T> ObservableTransformer<T, T> switchSchedulers(final Dialog progressDialog) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(@NonNull Disposable disposable) throws Exception {
                                if (progressDialog != null) {
                                    progressDialog.show();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    /**
     * 切换cache缓存
     *
     * @param type   cache枚举类型
     * @param key    键值
     * @param <T>    泛型对象
     * @param errMap 缓存结果转换函数
     * @return 转换后的资源
     */
    public static <T> ObservableTransformer<T, T> switchCache(final CacheMode type, String key, Type genericType, Function<? super CacheResult<T>, T> errMap) {
        // Same as the plain variant, but errMap turns the CacheResult wrapper back into a plain T
        // for the subscriber.
        return switchCache(type, key, CacheClient.getInstance().getCacheTime(key), genericType, errMap);

    }

    /**
     * 切换cache缓存
     *
     * @param type     cache枚举类型
     * @param cacheKey 缓存key
     * @param <T>      泛型对象
     * @param errMap   缓存结果转换函数
     * @return 转换后的资源
     */
    public static <T> ObservableTransformer<T, T> switchCache(final CacheMode type, String cacheKey, long time, Type genericType, Function<? super CacheResult<T>, T> errMap) {
        // As in the overload without errMap, SPECIALCACHE records key and time on the shared
        // CacheClient first.
        if (CacheMode.SPECIALCACHE == type) {
            CacheClient.getInstance().setCacheTime(cacheKey, time);
            CacheClient.getInstance().setCacheKey(cacheKey);
        }
        return CacheClient.getInstance().getRxCache().transformer(type, cacheKey, time, genericType, errMap);
    }
}
