package com.ralbetec.android.engine.bean;

/**
 * Style of an area: header "more" link and the area's style field data.
 */
public class StyleBean<S extends StyleFieldDataBean> {
    private int headerMore;
    private String headerMoreID;
    private String headerMoreTag;
    private S fieldData;

    public int getHeaderMore() {
        return headerMore;
    }

    public void setHeaderMore(int headerMore) {
        this.headerMore = headerMore;
    }

    public String getHeaderMoreID() {
        return headerMoreID;
    }

    public void setHeaderMoreID(String headerMoreID) {
        this.headerMoreID = headerMoreID;
    }

    public String getHeaderMoreTag() {
        return headerMoreTag;
    }

    public void setHeaderMoreTag(String headerMoreTag) {
        this.headerMoreTag = headerMoreTag;
    }

    public S getFieldData() {
        return fieldData;
    }

    public void setFieldData(S fieldData) {
        this.fieldData = fieldData;
    }
}
