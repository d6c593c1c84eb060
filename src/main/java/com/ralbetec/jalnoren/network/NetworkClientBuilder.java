/*
 * Wraps one OkHttpClient.Builder and mutates it through fluent setters that each return the same
 * wrapper. getInstance gives a shared instance with 10-second timeouts, while
 * createWithClonedBuilder wraps a builder taken from OkHttpClientByCloned. build reads the cache
 * mode from CacheClient, attaches the matching cache and interceptors plus a header interceptor,
 * and then builds the client. The builder is shared across build calls, so the duplicate checks in
 * the add methods keep repeated builds from stacking interceptors.
 */
package com.ralbetec.jalnoren.network;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.interceptor.CacheInterceptor;
import com.ralbetec.jalnoren.network.interceptor.CommonHeaderInterceptor;
import com.ralbetec.jalnoren.network.interceptor.NoCacheInterceptor;
import com.ralbetec.jalnoren.network.interceptor.SpecialCacheHeaderInterceptor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClientByCloned;
import okhttp3.internal.io.FileSystem;

/**
 * <br> ClassName:   NetworkClientBuilder
 * <br> Description: 请求客户端的构造类
 */
class NetworkClientBuilder {

    /**
     * These timeouts are in seconds and are applied only by the no-argument constructor; the
     * cloned-builder path keeps whatever timeouts its builder already holds.
     */
    private static final int DEFAULT_READ_TIMEOUT = 10;
    private static final int DEFAULT_WRITE_TIMEOUT = 10;
    private static final int DEFAULT_CONNECT_TIMEOUT = 10;

    private OkHttpClient.Builder builder;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static NetworkClientBuilder instance;
    /**
     * This field is filled lazily by build in DEFAULT mode and then kept, so later builds reuse
     * one disk cache instead of opening another on the same folder.
     */
    private Cache cache;

    private NetworkClientBuilder() {
        builder = new OkHttpClient.Builder();
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);
    }

    private NetworkClientBuilder(OkHttpClient.Builder builder) {
        this.builder = builder;
    }


    /**
     * Each call returns a new wrapper that is separate from the singleton, so changes made through
     * it do not reach getInstance callers.
     */
    public static NetworkClientBuilder createWithClonedBuilder() {
        OkHttpClient.Builder builder = OkHttpClientByCloned.getBuilder();
        return new NetworkClientBuilder(builder);
    }

    public static NetworkClientBuilder getInstance() {
        if (instance == null) {
            synchronized (NetworkClientBuilder.class) {
                if (instance == null) {
                    instance = new NetworkClientBuilder();
                }
            }
        }
        return instance;
    }

    /**
     * 配置客户端代理
     *
     * @param proxy 代理地址
     * @return 改变builder本身
     */
    public NetworkClientBuilder setProxy(Proxy proxy) {
        builder.proxy(proxy);
        return this;
    }

    /**
     * 配置域名解析器
     *
     * @param dns 域名解析器
     * @return 改变builder本身
     */
    public NetworkClientBuilder setDns(Dns dns) {
        builder.dns(dns);
        return this;
    }

    /**
     * 配置自定义hostname认证器
     *
     * @param hostnameVerifier 名称认证器
     * @return 改变builder本身
     */
    public NetworkClientBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        builder.hostnameVerifier(hostnameVerifier);
        return this;
    }

    /**
     * 配置自定义ssl
     *
     * @param sslSocketFactory ssl
     * @param trustManager     信任管理器
     * @return 改变builder本身
     */
    public NetworkClientBuilder setSslSocketFactory
    (SSLSocketFactory sslSocketFactory, X509TrustManager trustManager) {
        builder.sslSocketFactory(sslSocketFactory, trustManager);
        return this;
    }

    /**
     * 配置请求写入的超时时间
     *
     * @param timeout 时间
     * @param unit    时间单位
     * @return 改变builder本身
     */
    public NetworkClientBuilder setWriteTimeout(long timeout, TimeUnit unit) {
        builder.writeTimeout(timeout, unit);
        return this;
    }

    /**
     * 配置请求读取的超时时间
     *
     * @param timeout 时间
     * @param unit    时间单位
     * @return 改变builder本身
     */
    public NetworkClientBuilder setReadTimeout(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    /**
     * 设置是否自动重定向（true：自动，false：不自动）
     *
     * @param followRedirects 是否自动重定向
     * @return 改变builder本身
     */
    public NetworkClientBuilder setFollowRedirects(boolean followRedirects) {
        builder.followRedirects(followRedirects);
        return this;
    }

    /**
     * 设置是否ssl自动重定向（true：自动，false：不自动）
     *
     * @param followSslRedirects 是否自动重定向
     * @return 改变builder本身
     */
    public NetworkClientBuilder setFollowSslRedirects(boolean followSslRedirects) {
        builder.followSslRedirects(followSslRedirects);
        return this;
    }

    /**
     * 配置动态cookie管理
     *
     * @param cookieJar 动态cookie管理器
     * @return 改变builder本身
     */
    public NetworkClientBuilder setCookieJar(CookieJar cookieJar) {
        builder.cookieJar(cookieJar);
        return this;
    }

    /**
     * 配置请求连接的超时时间
     *
     * @param timeout 时间
     * @param unit    时间单位
     * @return 改变builder本身
     */
    public NetworkClientBuilder setConnectTimeout(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    /**
     * 设置缓存
     *
     * @param cache 缓存
     * @return 改变builder本身
     */
    public NetworkClientBuilder setCache(Cache cache) {
        // This sets the cache only on the OkHttp builder, not in the cache field, so a later build
        // in DEFAULT mode still creates its own cache and replaces this one.
        builder.cache(cache);
        return this;
    }

    /**
     * 配置EventListener.Factory
     *
     * @param factory EventListener.Factory
     * @return 改变builder本身
     */
    public NetworkClientBuilder setEventListenerFactory(EventListener.Factory factory) {
        // A null factory is ignored and leaves the factory already on the builder in place.
        if (factory == null) {
            return this;
        }
        builder.eventListenerFactory(factory);
        return this;
    }


    /**
     * 增加一个拦截器
     *
     * @param interceptor 拦截器
     * @return 改变builder本身
     */
    public synchronized NetworkClientBuilder addInterceptor(Interceptor interceptor) {
        // Locking on this wrapper keeps the check and the add together when threads share the
        // singleton.
        if (interceptor == null) {
            return this;
        }

        if (builder.interceptors().contains(interceptor)) {
            return this;
        }

        // The class-name match means a second instance of an already-added class is silently
        // dropped, even when it is configured differently.
        for (Interceptor ic : builder.interceptors()) {
            if (ic.getClass().getName().equals(interceptor.getClass().getName())) {
                return this;
            }
        }

        builder.addInterceptor(interceptor);
        return this;
    }

    /**
     * 增加一个网络拦截器
     *
     * @param interceptor 网络拦截器
     * @return 改变builder本身
     */
    public synchronized NetworkClientBuilder addNetworkInterceptor(Interceptor interceptor) {
        if (interceptor == null) {
            return this;
        }
        if (builder.networkInterceptors().contains(interceptor)) {
            return this;
        }
        // The network interceptor list uses the same rule, so a CacheInterceptor built with a new
        // cache time on a later build is ignored because one already exists.
        for (Interceptor ic : builder.networkInterceptors()) {
            if (ic.getClass().getName().equals(interceptor.getClass().getName())) {
                return this;
            }
        }
        builder.addNetworkInterceptor(interceptor);
        return this;
    }

    public OkHttpClient build() {
        // The mode is read on every build, so a change in CacheClient affects only clients built
        // after that change.
        CacheMode mode = CacheClient.getInstance().getCacheMode();
        switch (mode) {
            case DEFAULT:
                if (cache == null) {
                    // The cache lives in a rxHttpCacheData folder under the app cache directory,
                    // and the folder is created when it is missing.
                    File cacheFolder = new File(BBModuleManager.getContext().getCacheDir(), "rxHttpCacheData");
                    if (!cacheFolder.exists()) {
                        cacheFolder.mkdirs();
                    }
                    okhttp3.internal.io.FileSystem fileSystem = CacheClient.getInstance().getFileSystem();
                    if (fileSystem == null) {
                        // The size is at least 5242880 bytes: a configured 1 MB still gives
                        // 5242880 bytes, while 20 MB is used as it is.
                        cache = new Cache(cacheFolder, Math.max(5242880L, BBNetwork.getInstance().getCacheMaxSize()));
                    } else {
                        try {
                            // Reflection reaches the Cache constructor that also takes a
                            // FileSystem, so the cache can use the file system that CacheClient
                            // supplies.
                            Constructor constructor = Cache.class.getDeclaredConstructor(File.class, long.class, FileSystem.class);
                            constructor.setAccessible(true);
                            cache = (Cache) constructor.newInstance(cacheFolder, Math.max(5242880L, BBNetwork.getInstance().getCacheMaxSize()), fileSystem);
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } finally {
                            // If any reflective step failed, the cache is still null here, and
                            // this falls back to a cache on the default file system so DEFAULT
                            // mode always ends up with one.
                            if (cache == null) {
                                cache = new Cache(cacheFolder, Math.max(5242880L, BBNetwork.getInstance().getCacheMaxSize()));
                            }
                        }
                    }
                }
                // addNetworkInterceptor returns this, so the chained setCache puts the stored
                // cache on the builder on every DEFAULT build.
                addNetworkInterceptor(new CacheInterceptor(CacheClient.getInstance().getCacheTime())).setCache(cache);
                break;
            case NO_CACHE:
                addNetworkInterceptor(new NoCacheInterceptor());
                break;
            case FIRSTCACHE:
            case FIRSTREMOTE:
            case FIRSTREMOTEWITHCACHECHECK:
            case ONLYREMOTE:
            case ONLYCACHE:
            case CACHEANDREMOTE:
            case CACHEANDREMOTEDISTINCT:
            case SPECIALCACHE:
                // Every mode other than DEFAULT and NO_CACHE turns off the HTTP-level cache
                // through the network interceptor and adds SpecialCacheHeaderInterceptor as an
                // application interceptor.
                addNetworkInterceptor(new NoCacheInterceptor());
                //添加特殊缓存策略拦截器
                addInterceptor(new SpecialCacheHeaderInterceptor());
                break;
        }
        //添加请求头信息的拦截器
        addInterceptor(new CommonHeaderInterceptor());
        // Application interceptors run in the order they were added, so on a first build the
        // header interceptor comes after any SpecialCacheHeaderInterceptor added above.
        return builder.build();
    }
}
