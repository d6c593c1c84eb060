/*
 * Output parameter for client-side bidding, into which a helper writes its bid price.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * 客户端竞价取价参数：Helper 把可给出的价格写入其中
 */
public interface IC2sGetPriceParam {
    void setPrice(float price);
}
