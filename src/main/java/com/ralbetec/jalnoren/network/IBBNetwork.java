/*
 * Declares the settings of one tagged network set-up as chainable calls: each setter returns the
 * same IBBNetwork, so configuration reads as a single chain before create builds a service from an
 * interface class. The getters read the settings back, such as the encrypt type and custom header
 * that request-building code consults. Cache settings here use the same CacheMode, IDiskConverter
 * and FileSystem types that CacheClient holds.
 */
package com.ralbetec.jalnoren.network;

import android.content.SharedPreferences;

import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.header.BaseHeader;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.io.FileSystem;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * Settings of one tagged Retrofit/OkHttp set-up (see BBNetwork); setters chain.
 */
public interface IBBNetwork {
    IBBNetwork addCallAdapterFactory(CallAdapter.Factory factory);

    IBBNetwork addConverterFactory(Converter.Factory factory);

    /**
     * The header object whose merged, encrypted entries are attached to requests; getCustomHeader
     * returns it.
     */
    IBBNetwork addCustomHeader(BaseHeader baseHeader);

    IBBNetwork addInterceptor(Interceptor interceptor);

    IBBNetwork addNetworkInterceptor(Interceptor interceptor);

    <T> T create(Class<T> tClass);

    IBBNetwork followRedirects(boolean redirects);

    IBBNetwork followSslRedirects(boolean redirects);

    File getCacheDirectory();

    long getCacheMaxSize();

    long getCacheTime();

    BaseHeader getCustomHeader();

    EncryptTypeEnum getEncryptTypeEnum();

    IBBNetwork hostnameVerifier(HostnameVerifier hostnameVerifier);

    boolean isDebug();

    <T> T create(Class<T> tClass, OkHttpClient okHttpClient);

    IBBNetwork setBaseUrl(String baseUrl);

    IBBNetwork setCacheDirectory(File directory);

    IBBNetwork setCacheDiskConverter(IDiskConverter converter);

    IBBNetwork setCacheFileSystemImpl(FileSystem system);

    IBBNetwork setCacheMaxSize(long maxSize);

    /**
     * DEFAULT relies on HTTP cache headers, NO_CACHE disables caching, and the remaining modes
     * pick the cache-or-network order applied on the response stream.
     */
    IBBNetwork setCacheMode(CacheMode cacheMode);

    IBBNetwork setCacheTime(long cacheTime);

    IBBNetwork setCacheVersion(int cacheVersion);

    IBBNetwork setConnectTimeout(long connectTimeout);

    IBBNetwork setCookie(boolean hasCookie);

    IBBNetwork setCookie(boolean hasCookie, SharedPreferences sharedPreferences);

    IBBNetwork setDebug(boolean tag);

    IBBNetwork setDns(Dns dns);

    /**
     * BaseHeader reads this back through getEncryptTypeEnum and uses XXTEA when it is null.
     */
    IBBNetwork setEncryptType(EncryptTypeEnum encryptType);

    IBBNetwork setEventListenerFactory(EventListener.Factory eventListenerFactory);

    IBBNetwork setHeaders(Map<String, String> headers);

    IBBNetwork setLog(boolean log);

    IBBNetwork setProxy(Proxy proxy);

    IBBNetwork setReadTimeout(long readTimeOut);

    IBBNetwork setSslSocketFactory();

    IBBNetwork setSslSocketFactory(InputStream... certificates);

    /**
     * Takes a BKS key store with its password, followed by the certificates.
     */
    IBBNetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates);

    IBBNetwork setWriteTimeout(long writeTimeout);

    IBBNetwork shieldedInformationAcquisition(boolean shielded);
}
