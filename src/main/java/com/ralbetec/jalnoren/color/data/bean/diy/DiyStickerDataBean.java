/*
 * DIY sticker data whose paint id is just the inherited data id.
 */
package com.ralbetec.jalnoren.color.data.bean.diy;

import org.jetbrains.annotations.NotNull;

public final class DiyStickerDataBean extends BaseDiyDataBean {

    @NotNull
    public final String getPaintId() {
        return getDataId();
    }

}
