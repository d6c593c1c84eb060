package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * 描述：搜索功能配置开关
 */
@Keep
public class SearchSwitchConfigBean extends BaseConfigBean {
}
