package com.jalnoren.service.api.ad.interfaces;

import com.jalnoren.service.api.arouter.interfaces.IARouteActivityLifecycle;

/**
 * 基类广告接口
 */
public interface IAdBase extends IAdSDKBanner, IAdSDKInterstitial, IAdSDKRewordVideo, IARouteActivityLifecycle {

    /**
     * 初始化
     */
    void initAdSdk(String UMPKey);

    /**
     * 监听广告配置
     */
    void requestAdConfig();

    /**
     * 是否初始化完成并且请求广告配置成功
     */
    boolean hasInit();

    /**
     * 退出时发送数据
     */
    void sendDataWhenExit(IADSendDataCallback sendDataCallback);

    /**
     * 判断广告是否可以加载
     */
    boolean isAdCanLoad(int model);

}
