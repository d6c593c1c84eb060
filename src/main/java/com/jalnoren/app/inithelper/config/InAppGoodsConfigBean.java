/*
 * Pairs an in-app purchase product ID with its discount value.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * 描述：支付商品的配置信息
 */
@Keep
public class InAppGoodsConfigBean extends BaseConfigBean {

    public String goodsID;//商品ID
    public int discount;//商品折扣
}
