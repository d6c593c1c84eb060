/*
 * Gives every ad log source the same main tag, whatever IAdLog is passed.
 */
package com.jalnoren.plugin.adbase;

import com.jalnoren.utils.log.KidsLogTag;

/**
 * 描述：广告日志的主标签
 */
public final class AdLogTagHelper {

    public static KidsLogTag getLogTag(IAdLog iAdLog) {
        return KidsLogTag.KIS_AD_LOG;
    }

}
