/*
 * Lists the int codes allowed for VerifyParams.verifyType. With source retention, the @IntDef only
 * lets lint flag other values while editing or building. It adds no runtime check, so any int
 * still compiles into the field.
 */
package com.jalnoren.service.api.verify.bean;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({VerifyType.VERIFY_MULTI,
        VerifyType.VERIFY_IMAGE,
        VerifyType.VERIFY_AGE_SELECT,
        VerifyType.VERIFY_AGE_INPUT,
        VerifyType.VERIFY_HYBRID})
@Retention(RetentionPolicy.SOURCE)
public @interface VerifyType {

    /**
     * 启动二级验证
     */
    int VERIFY_MULTI = 1;
    /**
     * 解锁图片验证
     */
    int VERIFY_IMAGE = 3;
    /**
     * 年龄选择
     */
    int VERIFY_AGE_SELECT = 4;
    /**
     * 年龄输入
     */
    int VERIFY_AGE_INPUT = 5;
    /**
     * 混合模式
     */
    int VERIFY_HYBRID = 6;
}
