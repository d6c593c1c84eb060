package com.ralbetec.android.engine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page from PageCenter/PageData: its areas (areaData).
 */
public class PageServerBean<T extends FieldDataBean, S extends StyleFieldDataBean> {
    private String pageID;
    private List<AreaDataBean<T, S>> areaData = new ArrayList<>();

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public List<AreaDataBean<T, S>> getAreaData() {
        return areaData;
    }

    public void setAreaData(List<AreaDataBean<T, S>> areaData) {
        this.areaData = areaData;
    }

    /**
     * The page's own field data; pages that carry some override this (see NewPageServerBean).
     */
    public PageFieldData getFieldData() {
        return null;
    }
}
