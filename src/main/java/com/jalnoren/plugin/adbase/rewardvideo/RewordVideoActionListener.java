package com.jalnoren.plugin.adbase.rewardvideo;

/**
 * 激励视频关闭回调
 */
public interface RewordVideoActionListener {
    /**
     * @param isAward 是否获得了奖励
     */
    void onADDismiss(boolean isAward);
}
