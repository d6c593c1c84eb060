package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

/**
 * @desc : 海外广告配置 ("overseasAdConfig"); no fields are read yet, only its presence.
 */
@Keep
public class OverseasAdConfigBean extends BaseConfigBean {
}
