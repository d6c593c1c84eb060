package app.log.model;

import com.jalnoren.utils.log.KidsLogTag;
import com.ralbetec.jalnoren.color.util.log.IModelLog;

/**
 * Supplies the log tag used by {@link IModelLog}.
 */
public final class ModelLogTagProvider {

    /**
     * Always returns KidsLogTag.Model. modelLog is never read, so a null modelLog is accepted.
     */
    public static KidsLogTag getModelLogTag(IModelLog modelLog) {
        return KidsLogTag.Model;
    }
}
