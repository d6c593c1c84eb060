package com.ralbetec.jalnoren.color.constant;

public interface PriceType {
    /**
     * FREE is -1 and CHARGE is 0, so zero does not mean free.
     */
    int FREE = -1;//免费
    int CHARGE = 0;//收费
    int TIME_FREE = 1;//限时免费
    int TIME_OFFER = 2;//限时特价
    int DISCOUNT = 3;//折扣

    public @interface Type {
    }
}
