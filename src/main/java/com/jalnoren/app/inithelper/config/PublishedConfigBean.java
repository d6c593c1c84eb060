/*
 * Turns redirectType into a yes/no answer: only 1 sends the publish-success popup link to built-in
 * model details.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * 描述：点击发布作品成功弹窗链接跳转配置
 */
@Keep
public class PublishedConfigBean extends BaseConfigBean {

    //是否跳转到内置模型详情：0=关闭（默认），1=开启
    private int redirectType = 0;

    public boolean isDumpDetail() {
        return redirectType == 1;
    }
}
