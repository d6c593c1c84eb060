package com.jalnoren.service.api.verify.bean;

/**
 * 描述：占位类
 */
public final class PlaceholderBean {
}
