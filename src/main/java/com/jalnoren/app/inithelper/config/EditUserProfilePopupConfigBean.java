package com.jalnoren.app.inithelper.config;

/**
 * 描述：对编辑后台资料弹窗进行配置
 */
public class EditUserProfilePopupConfigBean extends BaseConfigBean {
}
