package com.jalnoren.utils.imageloader.glide;

import com.jalnoren.utils.log.ILog;
import com.jalnoren.utils.log.KidsLogTag;

/**
 * Log source of the image loading code: logs under the ImageLoad tag.
 */
public interface IImageLog extends ILog {

    @Override
    default KidsLogTag mainTag() {
        return ImageLogHelper.getMainTag(this);
    }
}
