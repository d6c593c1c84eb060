/*
 * Holds the configuration for one network tag and turns it into Retrofit service proxies. Most
 * setters return this for chaining and push their value into one of three collaborators: a
 * NetworkClientBuilder for OkHttp settings, a RetrofitFactory for the base URL and factories, and
 * a CacheClient for cache settings. create() validates the service interface and then builds a
 * Retrofit from both builders as they stand at that moment. The custom header and encryption type
 * are only stored here and returned by their getters.
 */
package com.ralbetec.jalnoren.network;

import android.content.SharedPreferences;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.jalnoren.network.cache.converter.IDiskConverter;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;
import com.ralbetec.jalnoren.network.header.BaseHeader;
import com.ralbetec.jalnoren.network.interceptor.CommonHeaderInterceptor;
import com.ralbetec.jalnoren.network.persistentcookiejar.PersistentCookieJar;
import com.ralbetec.jalnoren.network.persistentcookiejar.cache.SetCookieCache;
import com.ralbetec.jalnoren.network.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.ralbetec.jalnoren.network.util.Header;
import com.ralbetec.jalnoren.network.util.SSLUtils;

import java.io.File;
import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.io.FileSystem;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class BBNetworkImpl implements IBBNetwork {
    private BaseHeader mCustomHeader;
    private String mTag;
    /**
     * 加密类型，默认“XXTEA”
     */
    private EncryptTypeEnum mEncrypt = EncryptTypeEnum.XXTEA;

    /**
     * 是否显示日志
     */
    private boolean isShowLog = false;

    private NetworkClientBuilder httpClient; // OkHttp客户端
    private RetrofitFactory retrofitClient; // Retrofit客户端
    private CacheClient cacheClient; // 缓存客户端

    /**
     * Settings applied to this instance go into the same NetworkClientBuilder that
     * BBNetwork.getGlobalHttpClient() builds from.
     */
    public BBNetworkImpl() {
        mTag = "default";
        httpClient = NetworkClientBuilder.getInstance();
        retrofitClient = RetrofitFactory.getInstance();
        cacheClient = CacheClient.getInstance();
    }

    public BBNetworkImpl(String tag) {
        mTag = tag;
        // Uses createWithClonedBuilder() instead of the shared builder, and seeds its
        // RetrofitFactory from a Retrofit built off the global builder together with the global
        // factory names.
        httpClient = NetworkClientBuilder.createWithClonedBuilder();
        retrofitClient = RetrofitFactory.fromRetrofit(
                RetrofitFactory.getInstance().getBuilder().build(),RetrofitFactory.getInstance().getFactoryNames());
        // Every constructor takes the singleton CacheClient, so cache settings made through any
        // tag apply to all of them.
        cacheClient = CacheClient.getInstance();
    }

    public BBNetworkImpl(String tag,String baseUrl) {
        mTag = tag;
        // With an explicit base URL, the Retrofit side starts from RetrofitFactory.create() rather
        // than from the global Retrofit, and then takes this URL.
        httpClient = NetworkClientBuilder.createWithClonedBuilder();
        retrofitClient = RetrofitFactory.create();
        retrofitClient.baseUrl(baseUrl);
        cacheClient = CacheClient.getInstance();
    }

    @Override
    public IBBNetwork addCallAdapterFactory(CallAdapter.Factory factory) {
        retrofitClient.addCallAdapterFactory(factory);
        return this;
    }

    @Override
    public IBBNetwork addConverterFactory(Converter.Factory factory) {
        // Goes through insertConverterFactory rather than an append, so RetrofitFactory decides
        // where the factory sits in the converter list.
        retrofitClient.insertConverterFactory(factory);

        return this;
    }

    @Override
    public IBBNetwork addCustomHeader(BaseHeader baseHeader) {
        // Replaces any earlier header; within this class the object is only stored and returned by
        // getCustomHeader().
        mCustomHeader = baseHeader;
        return this;
    }

    @Override
    public IBBNetwork addInterceptor(Interceptor interceptor) {
        // Matching by class name drops null and any CommonHeaderInterceptor passed here, so the
        // common header interceptor enters the chain only through setHeaders().
        if (interceptor != null && !interceptor.getClass().getName().equals(CommonHeaderInterceptor.class.getName())){
            httpClient.addInterceptor(interceptor);
        }
        return this;
    }

    @Override
    public IBBNetwork addNetworkInterceptor(Interceptor interceptor) {
        httpClient.addNetworkInterceptor(interceptor);
        return this;
    }

    @Override
    public <T> T create(Class<T> tClass) {
        // A null client leaves the choice of OkHttpClient to RetrofitFactory.buildRetrofit, which
        // also receives this instance's builder.
        return create(tClass,null);
    }

    @Override
    public IBBNetwork followRedirects(boolean redirects) {
        httpClient.setFollowRedirects(redirects);
        return this;
    }

    @Override
    public IBBNetwork followSslRedirects(boolean redirects) {
        httpClient.setFollowSslRedirects(redirects);
        return this;
    }

    @Override
    public File getCacheDirectory() {
        return cacheClient.getCacheDirectory();
    }

    @Override
    public long getCacheMaxSize() {
        return cacheClient.getCacheMaxSize();
    }

    public CacheMode getCacheMode() {
        return cacheClient.getCacheMode();
    }

    @Override
    public long getCacheTime() {
        return cacheClient.getCacheTime();
    }

    @Override
    public BaseHeader getCustomHeader() {
        return mCustomHeader;
    }

    @Override
    public EncryptTypeEnum getEncryptTypeEnum() {
        return mEncrypt;
    }

    public OkHttpClient getGlobalHttpClient() {
        // Builds a client from this instance's builder on each call, so the client reflects the
        // settings applied so far.
        return httpClient.build();
    }

    private Retrofit getGlobalRetrofit() {
        return getGlobalRetrofit(null);
    }

    private Retrofit getGlobalRetrofit(OkHttpClient okHttpClient) {
        // Passes both the optional explicit client and this instance's builder; RetrofitFactory
        // decides which one backs the Retrofit.
        return retrofitClient.buildRetrofit(okHttpClient,httpClient);

    }


    @Override
    public IBBNetwork hostnameVerifier(HostnameVerifier hostnameVerifier) {
        httpClient.setHostnameVerifier(hostnameVerifier);
        return this;
    }

    @Override
    public boolean isDebug() {
        // Read from the preference store named uid, where 1 means debug and 0 or a missing value
        // means not; the flag is shared by every tag.
        return SpUtil.getInstance("uid").get("isDebug",0) == 0 ? false : true;
    }

    @Override
    public <T> T create(Class<T> tClass, OkHttpClient okHttpClient) {
        // Checked first, so a bad service class fails with an IllegalArgumentException before any
        // Retrofit is built.
        validateServiceInterface(tClass);
        return getGlobalRetrofit(okHttpClient).create(tClass);
    }


    @Override
    public IBBNetwork setBaseUrl(String baseUrl) {
        retrofitClient.baseUrl(baseUrl);
        return this;
    }

    @Override
    public IBBNetwork setCacheDirectory(File directory) {
        cacheClient.setCacheDirectory(directory);
        return this;
    }

    @Override
    public IBBNetwork setCacheDiskConverter(IDiskConverter converter) {
        cacheClient.setCacheDiskConverter(converter);
        return this;
    }

    @Override
    public IBBNetwork setCacheFileSystemImpl(FileSystem system) {
        cacheClient.setCacheFileSystemImpl(system);
        return this;
    }

    @Override
    public IBBNetwork setCacheMaxSize(long maxSize) {
        cacheClient.setCacheMaxSize(maxSize);
        return this;
    }

    @Override
    public IBBNetwork setCacheMode(CacheMode cacheMode) {
        cacheClient.setCacheMode(cacheMode);
        return this;
    }

    @Override
    public IBBNetwork setCacheTime(long cacheTime) {
        cacheClient.setCacheTime(cacheTime);
        return this;
    }

    @Override
    public IBBNetwork setCacheVersion(int cacheVersion) {
        cacheClient.setCacheVersion(cacheVersion);
        return this;
    }

    @Override
    public IBBNetwork setConnectTimeout(long connectTimeout) {
        // The value is in seconds, so 15 gives a 15 second connect timeout; the read and write
        // timeouts below use the same unit.
        httpClient.setConnectTimeout(connectTimeout, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public IBBNetwork setCookie(boolean hasCookie) {
        // Passing false leaves any cookie jar already set in place rather than removing it.
        // Cookies are held by SetCookieCache and persisted through SharedPreferences from the
        // module context.
        if (hasCookie) {
            httpClient.setCookieJar(new PersistentCookieJar(BBModuleManager.getContext(), new SetCookieCache(),
                    new SharedPrefsCookiePersistor(BBModuleManager.getContext())));
        }

        return this;
    }

    @Override
    public IBBNetwork setCookie(boolean hasCookie, SharedPreferences sharedPreferences) {
        // Same as above, except that cookies persist to the given SharedPreferences.
        if (hasCookie) {
            httpClient.setCookieJar(new PersistentCookieJar(BBModuleManager.getContext(), new SetCookieCache(),
                    new SharedPrefsCookiePersistor(sharedPreferences)));
        }

        return this;
    }

    @Override
    public IBBNetwork setDebug(boolean tag) {
        // Stored as 1 or 0 in shared preferences, so the setting outlives this object and is seen
        // by every instance.
        SpUtil.getInstance("uid").set("isDebug",tag ? 1 : 0);
        return this;
    }

    @Override
    public IBBNetwork setDns(Dns dns) {
        httpClient.setDns(dns);

        return this;
    }

    @Override
    public IBBNetwork setEncryptType(EncryptTypeEnum encryptType) {
        mEncrypt = encryptType;
        return this;
    }

    @Override
    public IBBNetwork setEventListenerFactory(EventListener.Factory eventListenerFactory) {
        httpClient.setEventListenerFactory(eventListenerFactory);
        return this;
    }

    @Override
    public IBBNetwork setHeaders(Map<String, String> headers) {
        // Each call adds another header interceptor rather than replacing the previous one.
        httpClient.addInterceptor(new CommonHeaderInterceptor.Builder().addHeaderMapParams(headers).build());
        return this;
    }

    @Override
    public IBBNetwork setLog(boolean log) {
        return this;
    }

    @Override
    public IBBNetwork setProxy(Proxy proxy) {
        httpClient.setProxy(proxy);
        return this;
    }

    @Override
    public IBBNetwork setReadTimeout(long readTimeOut) {
        httpClient.setReadTimeout(readTimeOut, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public IBBNetwork setSslSocketFactory() {
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory();
        // The socket factory and trust manager are passed as a pair taken from one SSLParams, as
        // OkHttp's setter expects.
        httpClient.setSslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
        return this;
    }

    @Override
    public IBBNetwork setSslSocketFactory(InputStream... certificates) {
        // Trust is built from the given certificate streams.
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory(certificates);
        httpClient.setSslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
        return this;
    }

    @Override
    public IBBNetwork setSslSocketFactory(InputStream bksFile, String password, InputStream... certificates) {
        SSLUtils.SSLParams sslParams = SSLUtils.getSslSocketFactory(bksFile, password, certificates);
        httpClient.setSslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager);
        return this;
    }

    @Override
    public IBBNetwork setWriteTimeout(long writeTimeout) {
        httpClient.setWriteTimeout(writeTimeout, TimeUnit.SECONDS);
        return this;
    }

    @Override
    public IBBNetwork shieldedInformationAcquisition(boolean shielded) {
        // This is a static setting on Header, so it applies beyond this instance.
        Header.setShieldedInformationAcquisition(shielded);
        return this;
    }

    /**
     * Only when isShowLog is set, logs an error for the first converter class that appears twice,
     * and another if GsonConverterFactory is not the last converter.
     */
    private void validateConverter(Retrofit retrofit) {
        if (retrofit != null && isShowLog) {
            List<Converter.Factory> converters = retrofit.converterFactories();
            List<String> nameList = new ArrayList<>();
            for (Converter.Factory factory : converters) {
                String className = factory.getClass().getName();
                if (nameList.contains(className)) {
                    L.e("bbnetwork", "converter【" + className + "】已存在");
                    break;
                } else {
                    nameList.add(className);
                }
            }
            String lastClassName = nameList.get(nameList.size() - 1);
            if (!"retrofit2.converter.gson.GsonConverterFactory".equals(lastClassName)) {
                L.e("bbnetwork", "兜底converter【retrofit2.converter.gson.GsonConverterFactory】必须最后加！！！");
            }
        }


    }

    /**
     * Only when isShowLog is set, builds a client and logs an error unless a
     * CommonHeaderInterceptor is among its application interceptors.
     */
    private void validateInterceptor() {
        if (isShowLog) {
            OkHttpClient okHttpClient = httpClient.build();
            List<Interceptor> interceptors = okHttpClient.interceptors();
            for (Interceptor interceptor : interceptors) {
                if (CommonHeaderInterceptor.class.getCanonicalName().equals(interceptor.getClass().getCanonicalName())) {
                    return;
                }
            }
            L.e("bbnetwork", "必须添加CommonHeaderInterceptor拦截器");
        }
    }

    /**
     * Rejects null, non-interface classes and interfaces that extend others; each of these cases
     * throws IllegalArgumentException.
     */
    private <T> void validateServiceInterface(Class<T> service) {
        if (service == null) {
            throw new IllegalArgumentException("API class can not be null.");
        }
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        //看是否失误的继承了其它的接口
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    @Override
    public String toString() {
        // mCustomHeader is not part of this text.
        return "BBNetworkImpl{" +
                "mEncrypt=" + mEncrypt +
                ", isShowLog=" + isShowLog +
                ", httpClient=" + httpClient +
                ", retrofitClient=" + retrofitClient +
                ", cacheClient=" + cacheClient +
                ", mTag='" + mTag + '\'' +
                '}';
    }
}
