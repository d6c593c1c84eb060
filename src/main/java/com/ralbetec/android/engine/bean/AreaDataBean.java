/*
 * Holds one page area: its id, name and module code, its style and its list of content items,
 * typed by the item field data T and the style field data S.
 */
package com.ralbetec.android.engine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One area of a page: its style and its content items.
 */
public class AreaDataBean<T extends FieldDataBean, S extends StyleFieldDataBean> {
    private String areaID;
    private String areaName;
    private String moduleCode;
    /**
     * Null until set or parsed.
     */
    private StyleBean<S> style;
    /**
     * Starts as an empty list so getData is non-null on a fresh object, but setData can still
     * store null.
     */
    private List<DataBean<T>> data = new ArrayList<>();

    public String getAreaID() {
        return areaID;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public StyleBean<S> getStyle() {
        return style;
    }

    public void setStyle(StyleBean<S> style) {
        this.style = style;
    }

    public List<DataBean<T>> getData() {
        return data;
    }

    public void setData(List<DataBean<T>> data) {
        this.data = data;
    }
}
