/*
 * Abstract base for a configuration module, with two jobs. First, it records app package settings
 * and keeps them in shared preferences as JSON. Second, it turns server configuration lists, keyed
 * by config name, into typed beans and per-user experiment rows. handleConfigForBeans reads the
 * first entry of four named lists into cached beans, which the getters return. configDataProcess
 * matches server entries to stored rows by config ID and version and draws a percentage to choose
 * whether each entry shows. It then saves the rows and deletes stale ones. Subclasses supply new
 * rows through assmebleConfigData and can add a post-calculation hook; the request methods do
 * nothing in this class.
 */
package com.ralbetec.android.config.library.adapter;

import android.text.TextUtils;

import com.ralbetec.android.base.util.L;
import com.ralbetec.android.base.util.SpUtil;
import com.ralbetec.android.config.library.BBConfig;
import com.ralbetec.android.config.library.IBBConfig;
import com.ralbetec.android.config.library.bean.BasicPackageInfoBean;
import com.ralbetec.android.config.library.bean.CommentConfigBean;
import com.ralbetec.android.config.library.bean.ConfigDataProcess;
import com.ralbetec.android.config.library.bean.GrayReleaseConfigBean;
import com.ralbetec.android.config.library.bean.PushConfigBean;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.UpdateConfigBean;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;
import com.ralbetec.android.config.library.network.convert.ConfigConverterFactory;
import com.ralbetec.android.db.DatabaseManager;
import com.ralbetec.android.db.IDatabase;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.ralbetec.jalnoren.network.BBNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务器配置抽象处理基类,具体的方法具体又衍生类实现
 */
public abstract class IBBConfigImplStrategy<T extends ConfigDataProcess, R> implements IBBConfig<R> {

    /**
     * Called by changeOrUpdateConfigData only when no stored row exists for a config ID; it must
     * return a new T, whose show flag, IDs and percent are then filled in and which is saved later
     * in configDataProcess.
     */
    public abstract T assmebleConfigData();

    /**
     * These four beans are set by handleConfigForBeans and are null before it runs or after their
     * own key fails to parse.
     */
    private PushConfigBean mPushConfigBean;
    private UpdateConfigBean mUpdateConfigBean;
    private GrayReleaseConfigBean mGrayReleaseConfigBean;
    private CommentConfigBean mCommentConfigBean;
    /**
     * Built by initConfigModuleApp, or restored lazily from preferences by
     * getBasicPackageInfoBean.
     */
    private BasicPackageInfoBean basicPackageInfoBean;


    /**
     * The request overloads here are empty and never invoke the callback.
     */
    @Override
    public void request(IConfigCallback<R> callback) {

    }

    @Override
    public void request(IConfigCallback<R> callback,String config) {

    }
    @Override
    public void request(String password, IConfigCallback<R> callback) {
    }
    @Override
    public void request(String password,String port, IConfigCallback<R> callback) {
    }


    @Override
    public void initModuleApp(int appProduct, boolean isDebug, boolean configDataProcessSwitch) {
        // Phone layout is assumed: isPad is passed as false.
        initModuleApp(appProduct, isDebug, false, configDataProcessSwitch);
    }

    @Override
    public void initModuleApp(int appProduct, boolean isDebug, boolean isPad, boolean configDataProcessSwitch) {
        initConfigModuleApp(appProduct, isDebug, isPad, configDataProcessSwitch);
    }

    private void initConfigModuleApp(int appProduct, boolean isDebug, boolean isPad, boolean configDataProcessSwitch) {
        // The debug flag is stored first because the bean below reads it back from BBConfig rather
        // than from the parameter.
        BBConfig.getInstance().setDebug(isDebug);

        //服务端url判断
        String configServerUrl;
        if (isDebug) {
            configServerUrl = "https://apiconfig.development.platform.jalnoren.com/";
        } else {
            configServerUrl = "https://api-config.jalnoren.com/";
        }
        // A JVM system property, when set, replaces the URL chosen from the debug flag.
        configServerUrl = System.getProperty("jalnoren.server", configServerUrl);

        basicPackageInfoBean = new BasicPackageInfoBean();
        basicPackageInfoBean.setDebug(BBConfig.getInstance().isDebug());
        basicPackageInfoBean.setPackageType(appProduct);
        basicPackageInfoBean.setBaseUrl(configServerUrl);
        basicPackageInfoBean.setPad(isPad);
        basicPackageInfoBean.setConfigDataProcessSwitch(configDataProcessSwitch);

        // Persisting the bean lets getBasicPackageInfoBean rebuild it in a later process, before
        // init runs again.
        SpUtil.getInstance().set("basicPackageInfoBean", GsonUtils.toJson(basicPackageInfoBean));

        //App versionCode
        if (AppUtils.getAppVersionCode() != SpUtil.getInstance().get("app_version_code", 0)) {
            // The stored default is 0, so the first launch always writes the code; later launches
            // write only when it changes.
            SpUtil.getInstance().set("app_version_code", AppUtils.getAppVersionCode());
        }

        // The config database module is opened only when the switch is on; a failure is printed
        // and swallowed, so init still finishes.
        if (configDataProcessSwitch) {
            try {
                DatabaseManager.getInstance().initModule("dbconfig_dataprocess", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //添加自定义Gson解析
        BBNetwork.getInstance().addConverterFactory(ConfigConverterFactory.create());

    }

    @Override
    public void setConfigDataProcessSwitch(boolean configDataProcessSwitch) {
        // Before init has run or the getter has been called, the bean is rebuilt through the
        // getter, so the change is still stored.
        if (getBasicPackageInfoBean() != null) {
            basicPackageInfoBean.setConfigDataProcessSwitch(configDataProcessSwitch);
            //重新存储一次
            SpUtil.getInstance().set("basicPackageInfoBean", GsonUtils.toJson(basicPackageInfoBean));
        }
    }

    /**
     * The restored bean is cached in the field, so later preference changes are not reread; the
     * method never returns null.
     */
    @Override
    public BasicPackageInfoBean getBasicPackageInfoBean() {
        if (basicPackageInfoBean == null) {
            try {
                String json = SpUtil.getInstance().get("basicPackageInfoBean", "");
                // Empty JSON or a parse exception both yield a default bean instead of failing.
                if (!TextUtils.isEmpty(json)) {
                    basicPackageInfoBean = GsonUtils.fromJson(json, BasicPackageInfoBean.class);
                } else {
                    basicPackageInfoBean = new BasicPackageInfoBean();
                }
            } catch (Exception e) {
                e.printStackTrace();
                basicPackageInfoBean = new BasicPackageInfoBean();
            }
        }
        return basicPackageInfoBean;
    }

    /**
     * 转换配置数据
     *
     * @param configListMap
     */
    protected synchronized void handleConfigForBeans(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configListMap) {
        // With a null map the four cached beans keep whatever values they had before.
        if (null == configListMap) {
            L.i("ConfigService", " gson server config fail ");
            return;
        }

        // Each key is parsed in its own try block, so a missing key, an empty list or bad JSON
        // nulls only that one bean. Only element 0 of each list is used, and its start and end
        // times are copied onto the bean.
        try {
            mUpdateConfigBean = GsonUtils.fromJson(configListMap.get("updateConfig").get(0).getData(), UpdateConfigBean.class);
            mUpdateConfigBean.setStartTime(configListMap.get("updateConfig").get(0).getStartTime());
            mUpdateConfigBean.setEndTime(configListMap.get("updateConfig").get(0).getEndTime());
        } catch (Exception e) {
            L.i("ConfigService", " gson update config fail ");
            mUpdateConfigBean = null;
        }

        try {
            mGrayReleaseConfigBean = GsonUtils.fromJson(configListMap.get("grayReleaseConfig").get(0).getData(), GrayReleaseConfigBean.class);
            mGrayReleaseConfigBean.setStartTime(configListMap.get("grayReleaseConfig").get(0).getStartTime());
            mGrayReleaseConfigBean.setEndTime(configListMap.get("grayReleaseConfig").get(0).getEndTime());
        } catch (Exception e) {
            L.i("ConfigService", " gson gray release config fail ");
            mGrayReleaseConfigBean = null;
        }

        try {
            mCommentConfigBean = GsonUtils.fromJson(configListMap.get("appCommentConfig").get(0).getData(), CommentConfigBean.class);
            mCommentConfigBean.setStartTime(configListMap.get("appCommentConfig").get(0).getStartTime());
            mCommentConfigBean.setEndTime(configListMap.get("appCommentConfig").get(0).getEndTime());
        } catch (Exception e) {
            L.i("ConfigService", " gson comment config fail ");
            mCommentConfigBean = null;
        }

        try {
            mPushConfigBean = GsonUtils.fromJson(configListMap.get("pushConfig").get(0).getData(), PushConfigBean.class);
            mPushConfigBean.setStartTime(configListMap.get("pushConfig").get(0).getStartTime());
            mPushConfigBean.setEndTime(configListMap.get("pushConfig").get(0).getEndTime());
        } catch (Exception e) {
            L.i("ConfigService", " gson push config fail ");
            mPushConfigBean = null;
        }

    }

    /**
     * 开启数据解析，在本地与网络数据比对，如有更新则刷新数据，重新随机实验组
     *
     * @param configListMap
     */
    protected void startConfigDataProcess(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configListMap, Class<T> clazz) {
        // Passes a null config name, which reaches handleAfterCalculateConfig unchanged.
        startConfigDataProcess(null, configListMap, clazz);
    }

    /**
     * 开启数据解析，在本地与网络数据比对，如有更新则刷新数据，重新随机实验组
     *
     * @param configListMap
     */
    protected void startConfigDataProcess(String configName, ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configListMap, Class<T> clazz) {
        configDataProcess(configName, configListMap, clazz);
    }

    @Override
    public GrayReleaseConfigBean getGrayReleaseConfig() {
        return mGrayReleaseConfigBean;
    }

    @Override
    public PushConfigBean getPushConfigBean() {
        return mPushConfigBean;
    }

    @Override
    public UpdateConfigBean getUpdateConfig() {
        return mUpdateConfigBean;
    }

    @Override
    public CommentConfigBean getCommentConfigBean() {
        return mCommentConfigBean;
    }

    @Override
    public Map<String, CopyOnWriteArrayList<ServerCommonBean>> getConfig() {
        // Returns null in this class.
        return null;
    }

    /**
     * 配置计算完成后可以在此处处理其他业务逻辑，例如：showData为true时把缓存数据移除等等
     *
     * @param configListMap
     */
    protected void handleAfterCalculateConfig(ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configListMap) {

    }

    /**
     * 配置计算完成后可以在此处处理其他业务逻辑，例如：showData为true时把缓存数据移除等等
     *
     * @param configName
     * @param configListMap
     */
    protected void handleAfterCalculateConfig(String configName, ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configListMap) {
        // The name-aware hook forwards to the nameless one by default, so a subclass may override
        // either.
        handleAfterCalculateConfig(configListMap);
    }

    /**
     * 根据百分比动态更换或者更新配置
     *
     * @param percent
     * @return
     */
    private boolean calculatePercentage(int percent) {

        boolean result = false;

        // nextInt(100) yields 0 to 99, so the test passes with probability percent/100. For
        // example, percent 30 passes for the 30 values 0 to 29; 0 never passes and 100 or more
        // always does.
        int random = new Random().nextInt(100);

        if (random < percent) {
            result = true;
        }

        return result;
    }

    protected void changeOrUpdateConfigData(ConcurrentHashMap<Integer, T> map, ServerCommonBean serverCommonBean, final T localConfigBean) {

        // The draw is stored as 1 or 0 on the row and mirrored as a boolean on the server bean, so
        // callers of the map see the same outcome.
        int showData = calculatePercentage(serverCommonBean.getPercentValue()) ? 1 : 0;

        serverCommonBean.setShowData(showData == 1);

        //如果当前的数据为null,则证明新增的实验组,否则为更新实验组数据;
        T dataBean;

        // A null local row means a newly seen config ID; otherwise the existing stored object is
        // updated in place.
        if (localConfigBean == null) {
            dataBean = assmebleConfigData();
        } else {
            dataBean = localConfigBean;
        }

        dataBean.setIsShow(showData);
        dataBean.setConfigID(serverCommonBean.getConfigID());
        dataBean.setPercentValue(serverCommonBean.getPercentValue());
        dataBean.setConfigVerID(serverCommonBean.getConfigVerID());

        // Putting the row under its config ID makes step 3 save it, whether new or updated.
        map.put(serverCommonBean.getConfigID(), dataBean);
    }

    /**
     * 处理计算逻辑
     *
     * @param configsMap
     * @param clazz
     */
    private void configDataProcess(String configName, final ConcurrentHashMap<String, CopyOnWriteArrayList<ServerCommonBean>> configsMap, final Class<T> clazz) {

        // The timestamp logs bracket each phase and have no effect on the result.
        L.e("数据测试", "方法开始时间：" + System.currentTimeMillis());

        // A null or empty map returns before any database read or write.
        if (configsMap == null || configsMap.isEmpty()) {
            L.e("数据测试", "方法结束时间：" + System.currentTimeMillis());
            return;
        }

        L.e("数据测试", "数据库读数据开始时间：" + System.currentTimeMillis());

        //1.从数据库读取数据，并转换成map
        List<T> dbList = DatabaseManager.where("").find(clazz);
        //集合转换
        ConcurrentHashMap<Integer, T> dbMap = new ConcurrentHashMap<>();
        // Stored rows are keyed by config ID; if two rows share an ID, the later one in the list
        // replaces the earlier.
        if (dbList != null && !dbList.isEmpty()) {
            for (T t : dbList) {
                dbMap.put(t.getConfigID(), t);
            }
        }

        L.e("数据测试", "数据库读数据结束时间：" + System.currentTimeMillis());

        L.e("数据测试", "数据筛选开始时间：" + System.currentTimeMillis());
        //2.比对数据及百分比
        List<T> needRemoveList = new ArrayList<>();
        for (Map.Entry<String, CopyOnWriteArrayList<ServerCommonBean>> entry : configsMap.entrySet()) {
            CopyOnWriteArrayList<ServerCommonBean> list = entry.getValue();
            if (list != null && !list.isEmpty()) {
                for (ServerCommonBean bean : list) {
                    T localDataBean = dbMap.get(bean.getConfigID());
                    //有数据进入判断处理，没有数据进入新增处理
                    if (localDataBean != null) {
                        // Same version keeps the stored show decision without a new draw, so a
                        // user stays in the same group across fetches.
                        if (localDataBean.getConfigVerID() == bean.getConfigVerID()) {
                            //版本一致，不需要更改
                            bean.setShowData(localDataBean.getIsShow() == 1);
                        } else {
                            //版本不一致，根据当前需求进行百分比进入处理
                            if (bean.getIsPercent() == 1) {
                                // A changed version on a percentage config draws again and
                                // rewrites the existing row's version and percent.
                                changeOrUpdateConfigData(dbMap, bean, localDataBean);
                            } else {
                                //每个新版本都要清除缓存旧数据
                                bean.setShowData(true);
                                // A changed version on a non-percentage config is always shown.
                                // Its old row is queued, but it stays in dbMap, so step 3 saves it
                                // before step 4 deletes rows with its config ID.
                                needRemoveList.add(localDataBean);
                            }
                        }

                    } else {
                        //如果按百分比进入，当前数据才生效，否则默认数据都生效
                        if (bean.getIsPercent() == 1) {
                            // A new percentage config gets a fresh row from assmebleConfigData and
                            // its own draw.
                            changeOrUpdateConfigData(dbMap, bean, null);
                        } else {
                            // A new non-percentage config is shown and gets no stored row.
                            bean.setShowData(true);
                        }
                    }
                }
            }
        }

        //最新version的数据处理：数据是否生效
        handleAfterCalculateConfig(configName, configsMap);

        L.e("数据测试", "数据筛选结束时间：" + System.currentTimeMillis());

        L.e("数据测试", "数据库操作开始时间：" + System.currentTimeMillis());
        //3.将dbList的数据重新存入数据库(其中包含版本更新数据)
        if (!dbMap.isEmpty()) {
            // Every row in dbMap is saved, including rows read from the database that were not
            // changed.
            for (Map.Entry<Integer, T> entry : dbMap.entrySet()) {
                T t = entry.getValue();
                if (t != null) {
                    t.save();
                }
            }
            //清除map内存
            dbMap.clear();
        }

        //4.移除旧数据（如果有的话）
        if (!needRemoveList.isEmpty()) {

            // Deletion goes through the database registered for ConfigDataProcess; if none is
            // found nothing is deleted, but the queue is still cleared.
            IDatabase database = DatabaseManager.getInstance().getIDatabaseForClass(ConfigDataProcess.class);
            if (database != null) {
                for (ConfigDataProcess configDataProcess : needRemoveList) {

                    // The first element is the where clause and the second is its bound argument,
                    // so every row with that configid is removed.
                    String[] where2 = new String[2];
                    where2[0] = "configid = ?";
                    where2[1] = String.valueOf(configDataProcess.getConfigID());
                    database.deleteAll(ConfigDataProcess.class, where2);
                }
            }
            needRemoveList.clear();
        }

        L.e("数据测试", "数据库操作结束时间：" + System.currentTimeMillis());


        L.e("数据测试", "方法结束时间：" + System.currentTimeMillis());
    }

}
