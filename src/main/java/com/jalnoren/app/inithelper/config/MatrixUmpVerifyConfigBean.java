/*
 * Holds the UMP verification popup settings: the age threshold, input type, the two close buttons
 * and where the popup may show. Public constants supply defaults and bounds, and createDefault
 * builds an instance from them.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * 描述：UMP验证弹窗配置
 */
@Keep
public class MatrixUmpVerifyConfigBean extends BaseConfigBean {

    /**
     * 默认年龄设置
     */
    public final static int UMP_VERIFY_DEFAULT_AGE = 16;
    /**
     * 默认最大年龄设置
     */
    public final static int UMP_VERIFY_DEFAULT_MAX_AGE = 200;
    /**
     * 默认类型
     */
    public final static int UMP_VERIFY_DEFAULT_TYPE = 1;

    /**
     * 出生年份最小的值
     */
    public final static int UMP_VERIFY_MIN_YEAR = 1900;

    public int age;//限制年龄，超出这个年龄，展示ump验证最外层的关闭按钮，为0时候展示
    public int type = UMP_VERIFY_DEFAULT_TYPE;//限制type值，为0时候隐藏输入框
    public boolean showClose;//是否显示弹窗内部关闭按钮
    public boolean showNormalClose;//是否显示弹窗内部的次级关闭按钮
    public int showLimit;//是否显示认证验证弹窗【0=都显示，1=内置展示，2=非内置模型展示】

    /**
     * Unlike the no-argument constructor, this sets age to 16 instead of 0 and showNormalClose to
     * true; showLimit stays 0.
     */
    public static MatrixUmpVerifyConfigBean createDefault() {
        MatrixUmpVerifyConfigBean bean = new MatrixUmpVerifyConfigBean();
        bean.age = UMP_VERIFY_DEFAULT_AGE;
        bean.showClose = false;
        bean.showNormalClose = true;
        bean.type = UMP_VERIFY_DEFAULT_TYPE;
        return bean;
    }

}
