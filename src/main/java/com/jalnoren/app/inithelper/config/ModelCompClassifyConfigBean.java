/*
 * Groups the component categories available for one model code, which defaults to model001.
 */
package com.jalnoren.app.inithelper.config;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：文件模型组件配置
 */
@Keep
public class ModelCompClassifyConfigBean extends BaseConfigBean {

    public String modelType = "model001";//模型编码
    private List<ModelCompClassifyBean> classifyList;//模型可用的分类

    @NotNull
    public List<ModelCompClassifyBean> getClassifyList() {
        // An empty list is created and stored, so the result is never null and edits to it
        // persist.
        if (classifyList == null) {
            classifyList = new ArrayList<>();
        }
        return classifyList;
    }

    /**
     * Creates the list on the first add, then appends entries without checking for null or
     * duplicates.
     */
    public void addModelCompClassifyBean(ModelCompClassifyBean modelCompClassifyBean) {
        if (classifyList == null) {
            classifyList = new ArrayList<>();
        }
        classifyList.add(modelCompClassifyBean);
    }

}
