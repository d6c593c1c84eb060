package com.jalnoren.download.theme;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

/**
 * Log source for theme downloads; implementers must supply the main tag.
 */
public interface IThemeDownLog extends ILog {

    /**
     * 主 Tag
     */
    @Override
    KidsLogTag mainTag();
}
