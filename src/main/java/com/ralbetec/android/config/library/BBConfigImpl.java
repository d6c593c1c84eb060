/*
 * Holds the server configuration as a map from a key to a list of ServerCommonBean, filled from a
 * local preference cache or from a network call. request fetches on the IO scheduler and rejects
 * empty payloads. Depending on the processing switch in the package info, it then either stores
 * the raw JSON, or runs processing and keeps both raw and processed JSON in the global_config
 * preferences. loadLocalConfigBeforeReq restores the map from whichever cached form matches the
 * switch; it runs on first read and when the network call fails. Every update passes through
 * setConfig, which merges into the one shared map and then runs handleConfigForBeans.
 */
package com.ralbetec.android.config.library;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.adapter.IBBConfigImplStrategy;
import com.ralbetec.android.config.library.bean.ConfigDataProcess;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.ServerData;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;
import com.ralbetec.android.config.library.mvp.model.AppConfigModel;
import com.blankj.utilcode.util.GsonUtils;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 描述：配置接口实现
 */
public class BBConfigImpl extends IBBConfigImplStrategy<ConfigDataProcess, String> {


    @Override
    public void initWorldNoOp() {

    }

    /**
     * Assigned only while still null, so readers keep the same map object and see setConfig's
     * in-place updates.
     */
    private volatile ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> serverDataBean;

    /**
     * 加载本地缓存的配置数据
     */
    private synchronized void loadLocalConfigBeforeReq() {
        // Created before anything can fail, so getConfig returns a map, possibly empty, rather
        // than null even when the cache is missing or unreadable.
        if (serverDataBean == null) {
            serverDataBean = new ConcurrentHashMap<>();
        }
        try {
            String json;
            // The switch picks which cache is restored: processed JSON when processing is on, raw
            // server JSON otherwise.
            if (getBasicPackageInfoBean().isConfigDataProcessSwitch()) {
                //如果开启了加工，用加工过的
                json = SpUtil.getInstance("global_config").get("app_config_data_process", "");
            } else {
                //获取本地最新值
                json = SpUtil.getInstance("global_config").get("app_config_bean", "");
            }
            if (!TextUtils.isEmpty(json)) {
                ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> serverDataBeanCache = GsonUtils.fromJson(json, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                }.getType());
                // An empty cache leaves the current map untouched.
                if (serverDataBeanCache != null && !serverDataBeanCache.isEmpty()) {
                    setConfig(serverDataBeanCache);
                }
            }
        } catch (Exception e) {
            // On any failure while reading or parsing, the global_config store is cleared, so the
            // same cached text is not parsed again on the next load.
            L.i("GlobalConfig", " getConfigBean fail exception = " + e.getMessage());
            //清理本地脏数据，异常的数据
            SpUtil.getInstance("global_config").clear();
        }
        setConfig(serverDataBean);
    }

    @Override
    public ConfigDataProcess assmebleConfigData() {
        return new ConfigDataProcess();
    }

    /**
     * 获取原始config数据，为空时先加载本地缓存
     * 即ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>
     *
     * @return 配置数据
     */
    @Override
    public Map<String, CopyOnWriteArrayList<ServerCommonBean>> getConfig() {
        // Lazy first load, so a caller that reads before any request has finished still gets the
        // cached configuration.
        if (serverDataBean == null){
            loadLocalConfigBeforeReq();
        }
        return serverDataBean;
    }

    /**
     * 处理加工计算之后的数据并保存
     */
    @Override
    protected void handleAfterCalculateConfig(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> mDataBean) {
        // Runs the beans handler on the processed map and then stores its JSON under
        // app_config_data_process, the key read back whenever processing is on.
        handleConfigForBeans(mDataBean);
        SpUtil.getInstance("global_config").set("app_config_data_process", GsonUtils.toJson(mDataBean));
    }

    /**
     * 发起api请求并得到返回原始的字符串回调
     *
     * @param callback 回调
     */
    @Override
    public void request(IConfigCallback<String> callback) {
        // An empty globalStr is also what a null globalStr becomes in the overload below.
        request(callback, "");
    }

    /**
     * 直接请求服务器接口
     */
    @Override
    public void request(IConfigCallback<String> configCallback, String globalStr) {
        // Without package info there is no base URL, so the call returns at once and the callback
        // is never invoked.
        if (getBasicPackageInfoBean() == null) {
            return;
        }
        if (globalStr == null) {
            globalStr = "";
        }
        // Both subscription and observation use the IO scheduler, so every callback method here,
        // and the caller's callbacks, run off the main thread.
        new AppConfigModel().getNewAppConfig(getBasicPackageInfoBean().getBaseUrl(), globalStr).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<BaseResponse<ServerData>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<ServerData> response) {
                L.i("ConfigFactory", " get server data success ");
                if (response.getData() != null) {
                    //先本地直接做非空过滤
                    Object configData = response.getData().getConfigData();
                    // Gson turns a JSON object held in an Object field into a LinkedTreeMap, so
                    // the payload may arrive either as a string or as a map. An empty string, the
                    // text {}, or an empty map all count as no data and end in onError with the
                    // server message.
                    if (configData == null ||
                            (configData instanceof String && (TextUtils.isEmpty((String) configData) || ((String) configData).equals("{}")))
                            || (configData instanceof LinkedTreeMap && ((LinkedTreeMap) configData).isEmpty())) {
                        if (configCallback != null) {
                            configCallback.onError(response.getMsg());
                        }
                        return;
                    }
                    // Normalizing to a string lets the raw JSON be compared with the cached copy
                    // and stored unchanged.
                    String bean = configData instanceof String ? (String) configData : GsonUtils.toJson(configData);
                    L.i("ConfigFactory Gson Data :", bean);
                    if (getBasicPackageInfoBean().isConfigDataProcessSwitch()) {
                        String remoteBean = SpUtil.getInstance("global_config").get("app_config_bean", "");
                        // When the raw data matches the cache, the stored processed form is reused
                        // instead of processing again.
                        if (!TextUtils.isEmpty(remoteBean) && remoteBean.equals(bean)) {
                            //这里新请求的数据和本地的数据一致，直接读取加工之后的缓存数据
                            String processBeanStr = SpUtil.getInstance("global_config").get("app_config_data_process", "");
                            if (TextUtils.isEmpty(processBeanStr)) {
                                //这里本地缓存可能因为清理了为空，还得走加工，相当于本地数据丢失了的另一个场景
                                ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> processBean = GsonUtils.fromJson(bean, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                                }.getType());
                                // The raw cache already holds this exact string, so this branch
                                // does not write it again.
                                startConfigDataProcess(processBean, ConfigDataProcess.class);
                                setConfig(processBean);
                                if (configCallback != null) {
                                    configCallback.onSuccess(bean);
                                    configCallback.onSuccessVerData(response.getData().getVerData());
                                }
                                return;
                            } else {
                                ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> processBean = GsonUtils.fromJson(processBeanStr, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                                }.getType());
                                setConfig(processBean);
                                SpUtil.getInstance("global_config").set("app_config_bean", bean);
                                if (configCallback != null) {
                                    configCallback.onSuccess(bean);
                                    configCallback.onSuccessVerData(response.getData().getVerData());
                                }
                                return;
                            }
                        } else {
                            //新的不一致，需要先加工再保存数据进本地数据
                            ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> processBean = GsonUtils.fromJson(bean, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                            }.getType());
                            // The raw cache is updated only after processing and setConfig, so
                            // later responses are compared against this payload.
                            startConfigDataProcess(processBean, ConfigDataProcess.class);
                            setConfig(processBean);
                            SpUtil.getInstance("global_config").set("app_config_bean", bean);
                            if (configCallback != null) {
                                configCallback.onSuccess(bean);
                                configCallback.onSuccessVerData(response.getData().getVerData());
                            }
                            return;
                        }
                    } else {
                        //不需要加工计算的，直接保存，分发
                        ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> processBean = GsonUtils.fromJson(bean, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                        }.getType());
                        // Without processing, the parsed raw map is used directly, and the raw
                        // JSON becomes what loadLocalConfigBeforeReq restores.
                        setConfig(processBean);
                        SpUtil.getInstance("global_config").set("app_config_bean", bean);
                        if (configCallback != null) {
                            configCallback.onSuccess(bean);
                            configCallback.onSuccessVerData(response.getData().getVerData());
                        }
                        return;
                    }
                }
                // Reached when the response carries no data object at all.
                if (configCallback != null) {
                    configCallback.onError(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                //加载本地数据
                loadLocalConfigBeforeReq();
                if (configCallback != null) {
                    configCallback.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Skips null input and input equal to the current map. For example, with current keys {a, b}
     * and incoming {b, c}, putAll gives {a, b, c} with b overwritten, and retainAll on the key set
     * then removes a, leaving {b, c}. The map object stays the same throughout, so references held
     * by readers remain valid.
     */
    private synchronized void setConfig(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> data) {
        if (data != null && (serverDataBean == null || !serverDataBean.equals(data))) {
            if (serverDataBean == null) {
                serverDataBean = new ConcurrentHashMap<>();
            }
            // Updated in place rather than replaced: new entries are put first, then keys no
            // longer present are removed.
            serverDataBean.putAll(data);
            serverDataBean.keySet().retainAll(data.keySet());
            handleConfigForBeans(serverDataBean);
        } else {
            L.e("数据测试", "信息一致不做处理");
        }
    }

    /**
     * 当前服务器接口不支持该请求，调用会抛出异常
     *
     * @param parName  父节点字段
     * @param key      map 子key
     * @param callback 回调
     */
    @Override
    public void request(String parName, String key, IConfigCallback<String> callback) {
        // The superclass call runs before the exception is thrown, so any effect it has still
        // takes place.
        super.request(parName, key, callback);
        throw new RuntimeException("this request does not support in this server api");
    }

    /**
     * 当前服务器接口不支持该请求，调用会抛出异常
     *
     * @param parName  父节点字段
     * @param callback 回调
     */
    @Override
    public void request(String parName, IConfigCallback<String> callback) {
        // Same order as the three-argument overload: the superclass call first, then the
        // exception.
        super.request(parName, callback);
        throw new RuntimeException("this request does not support in this server api");
    }


}
