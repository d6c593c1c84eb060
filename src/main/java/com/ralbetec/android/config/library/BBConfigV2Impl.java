/*
 * Keeps the app's remote configuration as a map from key to lists of ServerCommonBean, in memory
 * and in an SpUtil store under two keys: one for raw server maps and one for processed maps. The
 * config is fetched either as a full initial load (no category code) or one category at a time. A
 * full load replaces memory and the raw cache. A category load merges into both, and the category
 * is remembered so it is not fetched again until the next full load clears that list. When the
 * data-process switch is on, fetched maps are also handed to the base class's processing, and
 * handleAfterCalculateConfig stores processed maps. A failed initial load, or a first getConfig
 * with nothing in memory, rebuilds the map from the cache.
 */
package com.ralbetec.android.config.library;

import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.adapter.IBBConfigImplStrategy;
import com.ralbetec.android.config.library.bean.ConfigDataProcessV2;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.ServerData;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;
import com.ralbetec.android.config.library.mvp.model.AppConfigModel;
import com.blankj.utilcode.util.GsonUtils;
import com.ralbetec.jalnoren.network.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 1.支持分类加载 已加载过的分类不再重复请求
 * 2.返回保存的全部的合集
 */
public class BBConfigV2Impl extends IBBConfigImplStrategy<ConfigDataProcessV2, Map<String, CopyOnWriteArrayList<ServerCommonBean>>> {

        /**
         * In-memory configuration. It stays null until a cache read or a response fills it. After
         * that, setConfig and updateConfig change this same instance in place rather than
         * replacing it, so a map already returned by getConfig reflects later loads.
         */
        private ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> mServerDataBean;
        //存储V2.0分类成功之后的信息
        private List<String> loadedCategoryCodes = new CopyOnWriteArrayList<>();


        /**
         * Both cache keys live in this one store, so clearing the store after a parse failure
         * wipes the raw and the processed cache together.
         */
        private static final String SP_NAME = "global_config_V2";
        /**
         * Processed map written by handleAfterCalculateConfig. It is read back on an initial-load
         * failure while the data-process switch is on, and reused when a new initial response
         * matches the raw cache.
         */
        private static final String SP_KEY_CONFIG_DATA_PROCESS = "app_config_data_process_V2";
        /**
         * Raw server map: replaced on an initial load and merged into on a category load. Its JSON
         * text is compared as a string with a new initial response to decide whether the processed
         * cache can be reused.
         */
        private static final String SP_KEY_CONFIG_BEAN = "app_config_bean_V2";

        /**
         * The cache is read only while memory is null. If the cache is empty or unparsable, this
         * still returns null. Once a map exists, later calls never touch the cache.
         */
        @Override
        public Map<String, CopyOnWriteArrayList<ServerCommonBean>> getConfig() {
                /**
                 * 这个地方处理如果没有设置分类情况，立即拿不到值
                 */
                if (mServerDataBean == null) {
                        //加载历史的
                        loadLocalConfigBeforeRequest();
                }
                return mServerDataBean;
        }

        /**
         * 返回支持V2.0的相关的实体bean
         *
         * @return
         */
        @Override
        public ConfigDataProcessV2 assmebleConfigData() {
                return new ConfigDataProcessV2();
        }

        @Override
        public void initWorldNoOp() {
                //空实现
        }

        /**
         * With no category code, the stored processed map is overwritten. With one, the stored map
         * is read back and the new entries are laid over it, so same-named keys are replaced and
         * all others survive. For example, stored {a, b} plus {b'} saves {a, b'}. Dispatch then
         * runs on the in-memory map, not on configBeanMap.
         */
        @Override
        protected void handleAfterCalculateConfig(String categoryCode, ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configBeanMap) {
                /**
                 * 如果为空那么存储一个第一次，否则都是二次合并处理
                 */
                if (isInitConfigLoad(categoryCode)) {
                        //直接保存新的
                        SpUtil.getInstance(SP_NAME).set(SP_KEY_CONFIG_DATA_PROCESS, GsonUtils.toJson(configBeanMap));
                } else {
                        //读取历史的
                        Map<String, CopyOnWriteArrayList<ServerCommonBean>> tempConfigData = GsonUtils.fromJson(SpUtil.getInstance(SP_NAME).get(SP_KEY_CONFIG_DATA_PROCESS, ""), new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                        }.getType());
                        // An empty or missing stored value parses to null, so the merge starts
                        // from an empty map.
                        if (tempConfigData == null) {
                                tempConfigData = new ConcurrentHashMap<>();
                        }
                        //合并并保存历史数据
                        tempConfigData.putAll(configBeanMap);
                        SpUtil.getInstance(SP_NAME).set(SP_KEY_CONFIG_DATA_PROCESS, GsonUtils.toJson(tempConfigData));
                }
                handleConfigForBeans(mServerDataBean);

        }


        /**
         * Every overload ends in the four-argument form, with a missing category code or random
         * value passed as null.
         */
        @Override
        public void request(String categoryCode, IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback) {
                request(categoryCode, null, callback);
        }

        @Override
        public void request(IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback) {
                request(null, callback);
        }

        @Override
        public void request(IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback, String radomValue) {
                request(null, radomValue, callback);
        }

        @Override
        public void request(String categoryCode, String randomValue, IConfigCallback<Map<String, CopyOnWriteArrayList<ServerCommonBean>>> callback) {
                // Without basic package info there is no base URL, so the request is dropped and
                // the callback is never called.
                if (getBasicPackageInfoBean() == null) {
                        return;
                }
                // A category already fetched is answered from memory, synchronously on the
                // caller's thread. Initial loads always go to the server.
                if (checkCategoryLoaded(categoryCode)) {
                        if (callback != null) {
                                callback.onSuccess(getConfig());
                        }
                        return;
                }
                AppConfigModel model = new AppConfigModel();
                // Both subscription and observation use the io scheduler, so every callback below
                // runs on a background thread, not the Android main thread.
                model.fetchV2AppConfig(getBasicPackageInfoBean().getBaseUrl(), categoryCode, randomValue)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Observer<BaseResponse<ServerData>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseResponse<ServerData> value) {
                                        L.i("ConfigFactory", " get server data success ");
                                        // A response without data is reported as an error and
                                        // leaves memory, caches and the loaded-category list
                                        // untouched.
                                        if (value.getData() == null) {
                                                if (callback != null) {
                                                        callback.onError(value.getMsg());
                                                }
                                                return;
                                        }
                                        //保存，并刷新map
                                        addCategoryToLoadedCategoryCodes(categoryCode);
                                        // By here the category is already recorded as loaded, so
                                        // even an empty category response stops later requests for
                                        // it. configData is typed Object: Gson gives a String or a
                                        // LinkedTreeMap for it, which is why both shapes are
                                        // tested.
                                        Object configData = value.getData().getConfigData();
                                        //null、空串、"{}" 或空的map都视为空数据
                                        boolean isDataEmpty = configData == null ||
                                                (configData instanceof String &&
                                                        (TextUtils.isEmpty((String) configData) || configData.equals("{}"))) ||
                                                (configData instanceof LinkedTreeMap && ((LinkedTreeMap) configData).isEmpty());
                                        if (isDataEmpty) {
                                                // An empty category response still counts as
                                                // success. Memory and caches stay as they are, and
                                                // the callback gets the current map plus the version
                                                // data. An empty initial response is reported as an
                                                // error, with the loaded-category list already
                                                // cleared.
                                                if (!isInitConfigLoad(categoryCode)) {
                                                        handleRequestConfigOnSuccess(categoryCode, value.getData(), true);
                                                        if (callback != null) {
                                                                callback.onSuccess(getConfig());
                                                                callback.onSuccessVerData(value.getData().getVerData());
                                                        }
                                                } else {
                                                        if (callback != null) {
                                                                callback.onError(value.getMsg());
                                                        }
                                                }
                                        } else {
                                                // Data is stored and applied before the callback
                                                // runs, so getConfig inside onSuccess already
                                                // returns the replaced or merged map.
                                                handleRequestConfigOnSuccess(categoryCode, value.getData(), false);
                                                if (callback != null) {
                                                        callback.onSuccess(getConfig());
                                                        callback.onSuccessVerData(value.getData().getVerData());
                                                }
                                        }
                                }

                                // Only an initial load falls back to the cache here. A failed
                                // category request leaves memory unchanged, and because its code
                                // was never recorded, it will be requested again next time.
                                @Override
                                public void onError(Throwable e) {

                                        // 判断是否为初始化加载
                                        handleRequestConfigOnError(categoryCode);

                                        if (callback != null) {
                                                callback.onError(e.getMessage());
                                        }
                                }

                                @Override
                                public void onComplete() {

                                }
                        });

        }

        /**
         * 功能描述 添加分类
         *
         * @param categoryCode 配置中心分组类型，初始化加载时为空
         */
        private void addCategoryToLoadedCategoryCodes(String categoryCode) {
                // Only non-empty codes are kept. Adding a code twice changes nothing for
                // checkCategoryLoaded, which only asks whether the list contains it.
                if (isInitConfigLoad(categoryCode)) {
                        loadedCategoryCodes.clear();
                } else {
                        loadedCategoryCodes.add(categoryCode);
                }
        }

        /**
         * 功能描述 分类是否加载过
         *
         * @param categoryCode
         * @return
         */
        private boolean checkCategoryLoaded(String categoryCode) {
                if (isInitConfigLoad(categoryCode)) {
                        return false;
                } else {
                        return loadedCategoryCodes.contains(categoryCode);
                }
        }


        /**
         * 功能描述 请求服务端出错之后，初始化加载时读取本地缓存的配置
         *
         * @param categoryCode
         */
        private void handleRequestConfigOnError(String categoryCode) {
                //判断是否初始化加载
                if (isInitConfigLoad(categoryCode)) {
                        try {
                                //根据数据预处理开关选择读取的本地缓存
                                String spKey = getBasicPackageInfoBean().isConfigDataProcessSwitch() ? SP_KEY_CONFIG_DATA_PROCESS : SP_KEY_CONFIG_BEAN;
                                String localConfig = SpUtil.getInstance(SP_NAME).get(spKey, "");
                                // An empty cache leaves memory as it was, which may still be null.
                                if (localConfig != null && !TextUtils.isEmpty(localConfig)) {
                                        setConfig(GsonUtils.fromJson(localConfig, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                                        }.getType()));
                                }
                        } catch (Exception e) {
                                // Because the whole store is cleared, both the raw and the
                                // processed caches are lost, and the next comparison in
                                // useLocalProccessDataIfEqualsServeBeans cannot match.
                                e.printStackTrace();
                                L.i("GlobalConfig", " getConfigBean fail exception = " + e.getMessage());
                                //如果出现问题那么就清空对应本地缓存的配置文件
                                SpUtil.getInstance(SP_NAME).clear();
                        }
                }

        }


        /**
         * 功能描述 初始化的就需要第一次加载本地
         */
        private void loadLocalConfigBeforeRequest() {
                // A null category sends handleRequestConfigOnError down its initial-load branch,
                // so this is a plain cache read with no network call.
                handleRequestConfigOnError(null);
        }

        /**
         * requestEmpty matters only for category loads, because an empty initial response is
         * turned into an error before reaching here.
         */
        private void handleRequestConfigOnSuccess(String categoryCode, ServerData serverData, boolean requestEmpty) {
                if (isInitConfigLoad(categoryCode)) {
                        // configData is re-serialized so it can be compared as text with the
                        // cached raw map. Reuse needs an exact string match, the switch on and a
                        // non-empty processed cache. Once category merges have added keys to the
                        // raw cache, an initial response lacking those keys will not match.
                        ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> originalMap = useLocalProccessDataIfEqualsServeBeans(GsonUtils.toJson(serverData.getConfigData()));
                        // On reuse, the raw cache is not rewritten and no processing starts.
                        // Memory takes the processed map directly.
                        if (originalMap != null && !originalMap.isEmpty()) {
                                setConfig(originalMap);
                                return;
                        }

                        // Otherwise the raw map replaces the cached one, processing starts if
                        // switched on, and memory is replaced with the raw map.
                        originalMap = GsonUtils.fromJson(GsonUtils.toJson(serverData.getConfigData()), new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                        }.getType());
                        saveConfigMaterialSeverConfig(originalMap, true);
                        startConfigV2DataProcess(originalMap);
                        setConfig(originalMap);
                } else {
                        if (requestEmpty) {
                                return;
                        }
                        String originalJson = GsonUtils.toJson(serverData.getConfigData());
                        // A category response whose JSON text is empty changes nothing.
                        if (originalJson == null || TextUtils.isEmpty(originalJson)) {
                                return;
                        }
                        //分类数据做合并更新处理
                        ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> originalMap = GsonUtils.fromJson(originalJson, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                        }.getType());
                        // Category data is merged into the raw cache and into memory rather than
                        // replacing either.
                        saveConfigMaterialSeverConfig(originalMap, false);
                        startConfigV2DataProcess(originalMap);
                        updateConfig(originalMap);

                }

        }

        /**
         * Replaces the contents of memory, but skips both the copy and the dispatch when the new
         * map equals the current one entry for entry. A null map is ignored.
         */
        private void setConfig(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> serverBean) {
                if (serverBean != null) {
                        if (mServerDataBean != null && mServerDataBean.equals(serverBean)) {
                                L.e("数据测试", "信息一致不做处理");
                                return;
                        }
                        if (mServerDataBean == null) {
                                mServerDataBean = new ConcurrentHashMap<>();
                        }
                        mServerDataBean.clear();
                        mServerDataBean.putAll(serverBean);
                        //功能点分发处理，让某个功能只限定到某处具有逻辑
                        handleConfigForBeans(mServerDataBean);
                } else {
                        L.e("数据测试", "信息一致不做处理");
                }

        }

        /**
         * TextUtils.isEmpty also returns true for null, so null and "" both mean an initial load.
         */
        private boolean isInitConfigLoad(String categoryCode) {
                return categoryCode == null || TextUtils.isEmpty(categoryCode);
        }


        /**
         * Unlike setConfig, this merges without an equality check and dispatches on every
         * non-empty update. Keys missing from serverBean keep their old lists.
         */
        private void updateConfig(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> serverBean) {
                if (serverBean == null || serverBean.isEmpty()) {
                        return;
                }
                if (mServerDataBean == null) {
                        mServerDataBean = new ConcurrentHashMap<>();
                }
                //更新内存中的值
                mServerDataBean.putAll(serverBean);
                //功能点分发处理，让某个功能只限定到某处具有逻辑
                handleConfigForBeans(mServerDataBean);
        }

        /**
         * 数据预处理开关打开时进行数据处理
         */
        private void startConfigV2DataProcess(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> serverBean) {
                // With the switch off, the raw map alone is used and no processing starts.
                if (!getBasicPackageInfoBean().isConfigDataProcessSwitch()) {
                        return;
                }
                startConfigDataProcess(serverBean, ConfigDataProcessV2.class);
        }


        /**
         * 如果与SP中的存储是一样的 并且存储了数据处理的map，那么就直接复用处理
         *
         * @param configBean 本次请求的server数据
         * @return
         */
        private ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> useLocalProccessDataIfEqualsServeBeans(String configBean) {
                //从本地获取一次上次的值
                String lastLocCache = SpUtil.getInstance(SP_NAME).get(SP_KEY_CONFIG_BEAN, "");
                //只有在缓存不为空并且缓存的内容和最新的内容一样才能使用本地缓存的map
                if (!TextUtils.isEmpty(lastLocCache) && lastLocCache.equals(configBean)) {
                        // Even when the raw data matches, a processed map is reused only while the
                        // switch is on.
                        if (!getBasicPackageInfoBean().isConfigDataProcessSwitch()) {
                                return null;
                        }
                        String dataProcess = SpUtil.getInstance(SP_NAME).get(SP_KEY_CONFIG_DATA_PROCESS, "");
                        if (TextUtils.isEmpty(dataProcess)) {
                                return null;
                        }
                        try {
                                Map<String, CopyOnWriteArrayList<ServerCommonBean>> cacheConnfig = GsonUtils.fromJson(dataProcess, new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                                }.getType());
                                // The TypeToken asks Gson for a ConcurrentHashMap, which is what
                                // this cast expects.
                                return (ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>) cacheConnfig;
                        } catch (Exception e) {
                                e.printStackTrace();
                                L.i("GlobalConfig", " getConfigBean fail exception = " + e.getMessage());
                                //如果出现问题那么就清空对应本地缓存的配置文件
                                SpUtil.getInstance(SP_NAME).clear();
                                return null;
                        }
                }
                return null;
        }

        /**
         * 将保存的本次缓存的部分数据cache起来，当下次处理的时候如果本次的和上次的是一样的那么直接不需要处理
         *
         * @param configBeanSuccess
         */
        private void saveConfigMaterialSeverConfig(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configBeanSuccess, boolean isInitLoad) {
                //读取已缓存的服务端配置
                ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> cacheConnfig = GsonUtils.fromJson(SpUtil.getInstance(SP_NAME).get(SP_KEY_CONFIG_BEAN, ""), new TypeToken<ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>>>() {
                }.getType());

                // Example: cached {a, b} with a category response {b'} saves {a, b'}, while an
                // initial load with {c} saves just {c}.
                if (cacheConnfig == null) {
                        cacheConnfig = new ConcurrentHashMap<>();
                }
                if (isInitLoad) {
                        cacheConnfig.clear();
                }
                cacheConnfig.putAll(configBeanSuccess);
                SpUtil.getInstance(SP_NAME).set(SP_KEY_CONFIG_BEAN, GsonUtils.toJson(cacheConnfig));
        }


}
