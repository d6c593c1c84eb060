/*
 * Bidding outcome holding whether this bid won and the winning price; both are final and fixed at
 * construction.
 */
package com.ralbetec.jalnoren.ad.core.bean;

/**
 * 竞价结果：是否胜出与胜出价格
 */
public class AdBiddingResult {
    private final boolean win;
    private final float winPrice;

    public AdBiddingResult(boolean win, float winPrice) {
        this.win = win;
        this.winPrice = winPrice;
    }

    public boolean isWin() {
        return win;
    }

    public float getWinPrice() {
        return winPrice;
    }
}
