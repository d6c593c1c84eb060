/*
 * Configures the shared BBNetwork client and creates service implementations from it. The first
 * getInstance call builds the singleton, whose constructor runs init. init first registers a
 * Firebase remote-config callback when in the main process. It then sets the base URL, AES
 * encryption, converter, interceptors, SSL, cookies, cache and timeouts on BBNetwork. The cache is
 * capped at 10 * 1024 * 1024 = 10485760 bytes, lasts 30 * 24 * 60 * 60 = 2592000 seconds and is
 * versioned by the app version code. create delegates to BBNetwork and, if that throws, reruns
 * init once before trying again.
 */
package com.jalnoren.net;

import com.jalnoren.download.PackageDownEventListener;
import com.jalnoren.helper.BBHelper;
import com.jalnoren.net.converter.BusinessGsonConverterFactory;
import com.jalnoren.net.interceptor.ErrorAnalysisInterceptor;
import com.jalnoren.net.interceptor.SpecialCacheHeaderInterceptor;
import com.jalnoren.plugins.pao.FirebasePao;
import com.jalnoren.service.api.color.ColorMainPao;
import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.UrlUtil;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.network.IBBNetwork;
import com.ralbetec.jalnoren.network.cache.model.CacheMode;
import com.ralbetec.jalnoren.network.encrypt.EncryptTypeEnum;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * @Desc 网络请求配置类
 */
public class KidsNetwork {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile KidsNetwork INSTANCE;

    /**
     * Field initialisers such as the timeouts run before this body, so init sees their values of
     * 10.
     */
    private KidsNetwork() {
        init();
    }

    public static KidsNetwork getInstance() {
        if (INSTANCE == null) {
            synchronized (KidsNetwork.class) {
                if (INSTANCE == null) {
                    INSTANCE = new KidsNetwork();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 请求超时
     */
    private long connectTimeout = 10;
    /**
     * The three timeouts are passed unchanged to the BBNetwork setters, which decide their unit.
     */
    private long readTimeout = 10;
    private long writeTimeout = 10;

    /**
     * 初始化网络配置
     */
    private void init() {
        // Runs first, so the remote-config callback is registered before the client is configured.
        initNetworkParam();
        //建立网络请求
        IBBNetwork network = BBNetwork.getInstance()
                // 设置默认的域名
                .setBaseUrl(UrlUtil.getMatrixDataApiHost())
                // 设置加密方式
                .setEncryptType(EncryptTypeEnum.AES)
                .addConverterFactory(BusinessGsonConverterFactory.create())
                //网络请求缓存拦截器
                .addInterceptor(new SpecialCacheHeaderInterceptor())
                //错误数据分析拦截器
                .addInterceptor(new ErrorAnalysisInterceptor())
                //着色-请求结果与服务端数据响应不一致log检测
                .addInterceptor(ColorMainPao.getDataCheckInterceptor())
                // 设置 jalnoren.server 时，区域域名请求改发到该服务
                .addInterceptor(chain -> {
                    // When the jalnoren.server system property is unset, or the host is not
                    // areadataapi.example, the request passes through unchanged.
                    String base = System.getProperty("jalnoren.server");
                    okhttp3.Request request = chain.request();
                    if (base == null || !"areadataapi.example".equals(request.url().host())) {
                        return chain.proceed(request);
                    }
                    // The request path, minus its leading slash, is resolved against the property
                    // value. A base path of /api/ and a request path of /v1/list give
                    // /api/v1/list. A base path of /api without the trailing slash loses its last
                    // segment, giving /v1/list. An invalid base makes HttpUrl.get throw.
                    return chain.proceed(request.newBuilder().url(okhttp3.HttpUrl.get(base).resolve(request.url().encodedPath().substring(1))).build());
                })
                // 设置SSL
                .setSslSocketFactory()
                .shieldedInformationAcquisition(true)
                // 自动接收与保存cookie
                .setCookie(true)
                //网络请求缓存 - 使用默认的缓存
                .setCacheMode(CacheMode.DEFAULT)
                //网络缓存最大大小 10M
                .setCacheMaxSize(10 * 1024 * 1024)
                //缓存过期时间 30天
                .setCacheTime(30 * 24 * 60 * 60)
                //缓存版本号
                .setCacheVersion(KidsAppUtil.getAppVersionCode())
                // 设置连接超时
                .setConnectTimeout(connectTimeout)
                // 设置读取超时
                .setReadTimeout(readTimeout)
                // 设置写入超时
                .setWriteTimeout(writeTimeout)
                // 设置主机名验证
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier())
                // 设置是否debug
                .setDebug(false)
                // 设置是否打印日志
                .setLog(KidsAppUtil.isAppTestMode());
        //设置网络监听
        network.setEventListenerFactory(PackageDownEventListener.FACTORY_API);
        //测试模式下添加log
        if (KidsAppUtil.isAppTestMode()) {
            // Body-level logging is added only in test mode, after the builder chain has set
            // everything else.
            network.addInterceptor(new HttpLoggingInterceptor(message -> {
            }).setLevel(HttpLoggingInterceptor.Level.BODY));
        }
    }

    /**
     * 初始化网络参数
     */
    private void initNetworkParam() {
        //初始化主进程数据
        if (BBHelper.isMainProcess()) {
            try {
                // Registered only in the main process. Any Throwable is printed, so network setup
                // still goes ahead.
                FirebasePao.addFirebaseRemoteConfigCallback(isSuccess -> {
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建网络请求接口实例
     *
     * @param service 服务接口类
     * @param <T>     接口类型
     * @return 服务接口
     */
    public <T> T create(Class<T> service) {
        T t;
        // If the first create throws, init rebuilds the BBNetwork configuration and create is
        // tried once more. A second failure propagates to the caller.
        try {
            t = BBNetwork.getInstance().create(service);
        } catch (Exception e) {
            init();
            t = BBNetwork.getInstance().create(service);
        }
        return t;
    }


}
