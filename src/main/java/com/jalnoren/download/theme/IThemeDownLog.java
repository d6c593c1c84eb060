package com.jalnoren.download.theme;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

/**
 * Log source for theme downloads; logs under the tag ThemeDownLogTags gives.
 */
public interface IThemeDownLog extends ILog {

    /**
     * 主 Tag
     */
    @Override
    default KidsLogTag mainTag() {
        return ThemeDownLogTags.getLogTag(this);
    }
}
