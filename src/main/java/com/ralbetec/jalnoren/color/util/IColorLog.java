package com.ralbetec.jalnoren.color.util;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

/**
 * Logs under the colouring tag unless an implementer supplies its own.
 */
public interface IColorLog extends ILog {
    @Override
    default KidsLogTag mainTag() {
        return KidsLogTag.DrawColor;
    }
}
