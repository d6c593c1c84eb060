/*
 * Every implementer of the ad-module log interface takes its main tag from AdLogTagHelper, which
 * looks it up for that object.
 */
package com.jalnoren.plugin.adbase;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

/**
 * 广告模块的日志接口，主标签固定为广告日志标签
 */
public interface IAdLog extends ILog {
    @Override
    default KidsLogTag mainTag() {
        return AdLogTagHelper.getLogTag(this);
    }
}
