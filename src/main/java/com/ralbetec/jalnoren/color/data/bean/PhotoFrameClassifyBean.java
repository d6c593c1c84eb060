/*
 * Groups photo frames under a category name; frames starts as an empty, mutable list.
 */
package com.ralbetec.jalnoren.color.data.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片框带分类
 */
@Keep
public class PhotoFrameClassifyBean implements IStickerClassify{
    public String name;
    public List<PhotoFrameBean> frames = new ArrayList<>();
}
