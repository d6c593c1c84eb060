package com.jalnoren.plugin.ump.manager;

import android.app.Activity;

/**
 * UMP 前置家长（年龄）验证结果
 */
public interface OnVerifyResult {
    /**
     * @param isVerify 是否验证通过
     * @param isClose  是否为用户点击关闭
     */
    void onVerifyResult(Activity activity, boolean isVerify, boolean isClose);
}
