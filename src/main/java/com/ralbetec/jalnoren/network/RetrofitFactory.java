/*
 * Wraps a Retrofit.Builder together with a list of the class names of the converter and call
 * adapter factories added to it, so a second factory of the same class is refused. A fresh factory
 * starts with Gson conversion and an async RxJava2 call adapter, while one rebuilt from an
 * existing Retrofit takes its builder from RetrofitByCloned and a copy of the caller's name list.
 * insertConverterFactory reaches into the builder's converter list by reflection to put new
 * converters ahead of existing ones. baseUrl must be set before buildRetrofit, because Retrofit's
 * builder refuses to build without a base URL.
 */
package com.ralbetec.jalnoren.network;

import com.ralbetec.android.base.util.L;
import com.ralbetec.jalnoren.network.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.RetrofitByCloned;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>
 * Retrofit工厂，便于动态获取相关实例
 */


class RetrofitFactory {
    /**
     * Lazily created shared factory; volatile so the double-checked locking in getInstance never
     * hands out a half-built object.
     */
    private static volatile RetrofitFactory instance;
    /**
     * Duplicates are detected by class name, so two different instances of the same factory class
     * count as one.
     */
    private List<String> factoryNames;
    private Retrofit.Builder builder;

    public static RetrofitFactory create() {
        return new RetrofitFactory();
    }

    public static RetrofitFactory fromRetrofit(Retrofit retrofit, List<String> factoryNames) {
        return new RetrofitFactory(retrofit, factoryNames);
    }

    private RetrofitFactory() {
        this.builder = new Retrofit.Builder();
        factoryNames = new ArrayList<>();

        builder.addConverterFactory(GsonConverterFactory.create());
        factoryNames.add(GsonConverterFactory.class.getName());

        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync());
        factoryNames.add(RxJava2CallAdapterFactory.class.getName());
    }

    private RetrofitFactory(Retrofit retrofit, List<String> factoryNames) {
        this.builder = RetrofitByCloned.getBuilder(retrofit);

        // The caller's list is copied, so later additions here do not change it; a null list
        // starts empty.
        this.factoryNames = new ArrayList<>();
        if (factoryNames != null) {
            this.factoryNames.addAll(factoryNames);
        }
    }

    /**
     * 添加指定适配器
     *
     * @param failedFactory 工厂实例
     * @param name          工厂名称
     */
    private void addFailedConverterFactory(Converter.Factory failedFactory, String name, String reason) {
        // Fallback after reflection fails: Retrofit asks converter factories in order, so one
        // appended here sits behind Gson and any other earlier converter that accepts the same
        // type.
        L.e("bbnetwork", "【" + name + "】could not be inserted at index 0 (" + reason
                + "); appended after the existing converters, which may take precedence");
        builder.addConverterFactory(failedFactory);
        factoryNames.add(name);
    }

    /**
     * 新增的是否未注册
     *
     * @param t 实例
     * @return true：未注册；false：已注册
     */
    private <T> boolean isNotRegistered(T t) {
        String fName = t.getClass().getName();
        if (factoryNames.contains(fName)) {
            L.e("bbnetwork", "【" + fName + "】已存在");
            return false;
        }
        return true;
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads that both passed the first from each creating one.
     */
    protected static RetrofitFactory getInstance() {
        if (instance == null) {
            synchronized (RetrofitFactory.class) {
                if (instance == null) {
                    instance = new RetrofitFactory();
                }
            }
        }
        return instance;
    }

    RetrofitFactory addCallAdapterFactory(CallAdapter.Factory factory) {
        Utils.checkNotNull(factory, "call adapter factory == null");
        // Only unseen classes are added, and the name is recorded so a later call with the same
        // class is rejected.
        if (isNotRegistered(factory)) {
            builder.addCallAdapterFactory(factory);
            factoryNames.add(factory.getClass().getName());
        }
        return this;
    }

    RetrofitFactory baseUrl(String baseUrl) {
        builder.baseUrl(baseUrl);
        return this;
    }

    List<String> getFactoryNames() {
        return factoryNames;
    }

    /**
     * 插入指定适配器到索引为[0]的位置（Gson转换器添加到末尾）
     *
     * @param factory 适配器实例
     * @return 当前工厂
     */
    RetrofitFactory insertConverterFactory(Converter.Factory factory) {
        Utils.checkNotNull(factory, "convert factory == null");

        // Locks on the class, the same lock getInstance uses, so the duplicate check and the list
        // updates happen as one step.
        synchronized (RetrofitFactory.class) {
            if (!isNotRegistered(factory)) {
                return this;
            }

            String factoryName = factory.getClass().getName();
            try {
                Field field = Retrofit.Builder.class.getDeclaredField("converterFactories");
                field.setAccessible(true);
                // The field holds the builder's live list, so inserting into it changes the
                // builder directly without calling its add method.
                List<Converter.Factory> factories = (List<Converter.Factory>) field.get(builder);
                if (factories == null) {
                    builder.addConverterFactory(factory);
                } else {
                    // Gson is appended rather than put first because its factory yields a
                    // converter for any type and would hide every converter after it; for example
                    // inserting X into [Gson] gives [X, Gson].
                    if (GsonConverterFactory.class.getName().equals(factoryName)) {
                        builder.addConverterFactory(factory);
                    } else {
                        factories.add(0, factory);
                    }
                }
                factoryNames.add(factoryName);
            } catch (NoSuchFieldException e) {
                addFailedConverterFactory(factory, factoryName, "NoSuchFieldException");
            } catch (IllegalArgumentException e) {
                addFailedConverterFactory(factory, factoryName, "IllegalArgumentException");
            } catch (IllegalAccessException e) {
                addFailedConverterFactory(factory, factoryName, "IllegalAccessException");
            } catch (Exception e) {
                // The message of a general exception may be null, in which case the log shows null
                // as the reason.
                addFailedConverterFactory(factory, factoryName, e.getMessage());
            }
            return this;
        }
    }

    Retrofit buildRetrofit(OkHttpClient okHttpClient, NetworkClientBuilder networkClientBuilder) {
        // A missing client is built from the given NetworkClientBuilder, or from the shared one
        // when that is also null.
        if (okHttpClient == null) {
            if (networkClientBuilder != null)
                okHttpClient = networkClientBuilder.build();
            else
                okHttpClient = NetworkClientBuilder.getInstance().build();
        }

        return builder.client(okHttpClient).build();
    }

    Retrofit.Builder getBuilder() {
        return builder;
    }

}
