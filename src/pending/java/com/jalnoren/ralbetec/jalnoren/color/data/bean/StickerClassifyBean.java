/*
 * Groups stickers under a category name; stickers starts as an empty, mutable list ready for
 * adding.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.bean;

import model.ClassifyBean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸数据，带分类
 */
@Keep
public class StickerClassifyBean implements ClassifyBean{
    public String name;
    public List<StickerBean> stickers = new ArrayList<>();
}
