/*
 * Adds a dynamic cover URL, a list of file URL entries and a theme version to FieldDataBean.
 * getThemeVersion parses the inherited description as JSON into DescriptionData once and caches
 * it. It falls back to DEFAULT_VERSION (1000) when the description is empty or the parse yields
 * null. FileUrlData entries compare and hash on all four of their fields.
 */
package com.jalnoren.ralbetec.jalnoren.color.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.utils.JsonUtils;
import com.ralbetec.android.engine.bean.FieldDataBean;

import java.util.ArrayList;
import java.util.Objects;

@Keep
public class ColorThemeFieldDataBean extends FieldDataBean {

    public static final int DEFAULT_VERSION = 1000;
    private String coverDynamicUrl;
    /**
     * Transient cache of the parsed description. It is filled on first use and not refreshed if
     * the description later changes.
     */
    private transient DescriptionData descriptionData;
    private ArrayList<FileUrlData> fileUrlData;

    public String getCoverDynamicUrl() {
        return coverDynamicUrl;
    }

    public ArrayList<FileUrlData> getFileUrlData() {
        return fileUrlData;
    }

    public int getThemeVersion(){
        if (TextUtils.isEmpty(getDescription())) {
            return DEFAULT_VERSION;
        }
        if (descriptionData == null) {
            // e.g. a description of {"version":1002} makes this method return 1002.
            descriptionData = JsonUtils.fromJson(getDescription(), DescriptionData.class);
        }
        if (descriptionData != null) {
            return descriptionData.version;
        }
        // Reached when parsing returned null.
        return DEFAULT_VERSION;
    }

    public void setCoverDynamicUrl(String coverDynamicUrl) {
        this.coverDynamicUrl = coverDynamicUrl;
    }

    @Keep
    public static class DescriptionData{

        public int version;

    }



    @Keep
    public static class FileUrlData {
        public String fileUrl;
        public long cloudID;
        public String fileSize;
        public String fileMD5;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares exact classes, so a subclass instance is never equal to a FileUrlData.
            if (o == null || getClass() != o.getClass()) return false;
            FileUrlData that = (FileUrlData) o;
            return cloudID == that.cloudID
                    && Objects.equals(fileUrl, that.fileUrl)
                    && Objects.equals(fileSize, that.fileSize)
                    && Objects.equals(fileMD5, that.fileMD5);
        }

        @Override
        public int hashCode() {
            return Objects.hash(fileUrl, cloudID, fileSize, fileMD5);
        }

        @Override
        public String toString() {
            return "FileUrlData{" +
                    "fileUrl='" + fileUrl + '\'' +
                    ", cloudID=" + cloudID +
                    ", fileSize='" + fileSize + '\'' +
                    ", fileMD5='" + fileMD5 + '\'' +
                    '}';
        }
    }
}
