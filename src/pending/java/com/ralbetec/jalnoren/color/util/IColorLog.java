package com.ralbetec.jalnoren.color.util;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

/**
 * Implementers must supply the log tag; the inherited mainTag is redeclared here.
 */
public interface IColorLog extends ILog {
    @Override
    KidsLogTag mainTag();
}
