package com.jalnoren.ralbetec.jalnoren.color.ui.activity.main.adapter;

/**
 * 曝光事件监听
 */
public interface ExposeListener {
    /**
     * 曝光事件改变
     *
     * @param exposed  true 曝光，false 不曝光
     * @param position
     */
    void onExposeChanged(boolean exposed, int position);


}
