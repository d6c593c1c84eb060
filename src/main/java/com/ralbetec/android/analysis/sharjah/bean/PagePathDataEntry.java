/*
 * Holds a page's four location codes, which Gson writes under the PascalCase names given, so
 * renaming a field keeps its JSON key. clone gives a separate copy of a position. Because every
 * field is a String, the shallow super.clone copy shares nothing that can change.
 */
package com.ralbetec.android.analysis.sharjah.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Where a page sits for the page-path report: page, section, navigation and area codes.
 */
public class PagePathDataEntry implements Cloneable {
    @SerializedName("PageCode")
    private String pageCode;
    @SerializedName("SectionCode")
    private String sectionCode;
    @SerializedName("NavCode")
    private String navCode;
    @SerializedName("AreaCode")
    private String areaCode;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getSectionCode() {
        return sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this.sectionCode = sectionCode;
    }

    public String getNavCode() {
        return navCode;
    }

    public void setNavCode(String navCode) {
        this.navCode = navCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable. It is wrapped so clone declares
            // no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
