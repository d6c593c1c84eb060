package app.log.model;

import com.jalnoren.utils.log.KidsLogTag;
import com.ralbetec.jalnoren.color.util.log.IModelLog;

/**
 * Supplies the log tag used by {@link IModelLog}.
 */
public final class ModelLogTagProvider {

    /**
     * Always returns KidsLogTag.Model. ctx is never read, so a null ctx is accepted.
     */
    public static KidsLogTag getModelLogTag(IModelLog ctx) {
        return KidsLogTag.Model;
    }
}
