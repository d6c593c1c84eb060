package com.ralbetec.jalnoren.color.ui.activity.main.adapter;

/**
 * Receives each exposure check's result per position. False means the item was on screen but below
 * 80% or gated off.
 */
public interface OnItemExposeListener {
    /**
     * @param exposabled 是否曝光
     * @param pos        position
     */
    void onItemViewVisible(boolean exposabled, int pos);
}
