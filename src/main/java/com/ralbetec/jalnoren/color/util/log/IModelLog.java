/*
 * Tags every log written through an implementing class with the Model main tag by default.
 */
package com.ralbetec.jalnoren.color.util.log;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

public interface IModelLog extends ILog {
    /**
     * @return kids log日志的主tag
     */
    @Override
    default KidsLogTag mainTag() {
        return KidsLogTag.Model;
    }
}
