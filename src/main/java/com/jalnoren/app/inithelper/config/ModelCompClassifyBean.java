/*
 * Describes one component category: its id, directory, name, normal and selected icons, focus flag
 * and item list. The icon MD5 getters pass each icon URL to FileUrlMd5ValueHelper on every call.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

import com.jalnoren.download.FileUrlMd5ValueHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：模型组件分类bean
 *
 */
@Keep
public class ModelCompClassifyBean {

    public String id;//分类id
    public String classifyDir;//分类目录
    public String name;//分类名称
    public String normalIcon;//默认icon
    public String selectIcon;//选中的icon
    public boolean focus;//是否选中该分类，默认false
    private List<ModelCompItemBean> items;//分类的所有模型组件数据

    public String getNormalIconMd5() {
        return FileUrlMd5ValueHelper.getUrlMd5Value(normalIcon);
    }

    public String getSelectIconMd5() {
        return FileUrlMd5ValueHelper.getUrlMd5Value(selectIcon);
    }

    @NotNull
    public List<ModelCompItemBean> getItems() {
        // Creates and keeps an empty list when the field is null, so items a caller adds to the
        // returned list are seen later.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<ModelCompItemBean> items) {
        this.items = items;
    }

}
