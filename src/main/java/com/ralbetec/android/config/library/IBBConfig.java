/*
 * Declares the configuration SDK's contract: module setup, reading the last saved server config,
 * requesting fresh config as a whole or by category, getters for individual config sections, and
 * the data-process switch. R is the result type handed to request callbacks; BBConfigV2Impl's
 * request methods take callbacks of its category map.
 */
package com.ralbetec.android.config.library;

import com.ralbetec.android.config.library.bean.BasicPackageInfoBean;
import com.ralbetec.android.config.library.bean.CommentConfigBean;
import com.ralbetec.android.config.library.bean.GrayReleaseConfigBean;
import com.ralbetec.android.config.library.bean.PushConfigBean;
import com.ralbetec.android.config.library.bean.ServerCommonBean;
import com.ralbetec.android.config.library.bean.UpdateConfigBean;
import com.ralbetec.android.config.library.interfaces.IConfigCallback;
import com.ralbetec.android.config.library.mode.AppPackageTypeMode;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IBBConfig<R> {


    /**
     * 获取服务器数据（上次已保存的）
     *
     * @return
     */
    Map<String, CopyOnWriteArrayList<ServerCommonBean>> getConfig();

    /**
     * 直接请求服务器
     *
     * @param callback
     */
    void request(IConfigCallback<R> callback);

    /**
     * BBConfigV2Impl passes this value unchanged to the fetch, together with a null category.
     */
    void request(IConfigCallback<R> callback, String radomValue);

    /**
     * Asks for one config group. BBConfigV2Impl treats a null or empty code as a full initial load
     * and answers already-fetched codes from memory.
     */
    void request(String categoryCode, IConfigCallback<R> callback);

    void request(String categoryCode, String randomValue, IConfigCallback<R> callback);

    /**
     * BBConfigV2Impl implements this as an empty method.
     */
    void initWorldNoOp();

    /**
     * 模块化初始化配置sdk
     *
     * @param packageType      当前包的类型，参见AppPackageTypeMode注解
     * @param isOpenLog        是否开启日志
     * @param isSupportLocalIp 是否支持读取配置本地ip，开发版包支持测试ip切换
     */
    void initModuleApp(@AppPackageTypeMode.PackageType int packageType, boolean isOpenLog, boolean isSupportLocalIp);


    /**
     * 模块化初始化配置sdk
     *
     * @param packageType       当前包的类型，参见AppPackageTypeMode注解
     * @param isOpenLog         是否开启日志
     * @param isSupportLocalIp  是否支持读取配置本地ip，开发版包支持测试ip切换
     * @param isUserDevUrl
     */
    void initModuleApp(@AppPackageTypeMode.PackageType int packageType, boolean isOpenLog, boolean isSupportLocalIp, boolean isUserDevUrl);

    /**
     * 获取基本的包信息配置
     *
     * @return
     */
    BasicPackageInfoBean getBasicPackageInfoBean();


    /**
     * 获取评论配置
     *
     * @return
     */
    CommentConfigBean getCommentConfigBean();

    /**
     * 获取更新配置
     *
     * @return
     */
    UpdateConfigBean getUpdateConfig();

    /**
     * 获取灰度发布配置
     *
     * @return
     */
    GrayReleaseConfigBean getGrayReleaseConfig();


    /**
     * 获取Push配置信息
     *
     * @return
     */
    PushConfigBean getPushConfigBean();

    /**
     * 控制数据预处理开关
     *
     * @param isDataProcessSwitch
     */
    void setConfigDataProcessSwitch(boolean isDataProcessSwitch);
}
