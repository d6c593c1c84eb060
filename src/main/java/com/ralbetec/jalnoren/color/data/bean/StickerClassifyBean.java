/*
 * A named group of stickers; the list starts empty rather than null, so it can be iterated before
 * anything is added.
 */
package com.ralbetec.jalnoren.color.data.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class StickerClassifyBean implements IStickerClassify {

    /**
     * 名称
     */
    public String name;

    /**
     * 贴纸列表
     */
    public List<StickerBean> stickers = new ArrayList<>();


}
