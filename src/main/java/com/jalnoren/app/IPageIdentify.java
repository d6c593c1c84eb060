package com.jalnoren.app;

/**
 * 页面识别接口定义
 */
public interface IPageIdentify {
    
    /**
     * 绘画页面
     */
    interface IPaintPage {}
    
    /**
     * 开屏页面
     */
    interface IPageSplash {}
    
    /**
     * 订阅页面
     */
    interface IPageSubscribe {}
    
    /**
     * 首页
     */
    interface IPageMain {}
}
