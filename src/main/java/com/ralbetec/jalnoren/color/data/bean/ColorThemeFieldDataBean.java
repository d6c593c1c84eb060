/*
 * Parses theme configuration fields on top of FieldDataBean: a dynamic cover URL, a list of file
 * link records, and a theme version read from the inherited description text. The description is
 * treated as JSON holding a version number and parsed lazily into a cache on first use.
 * FileUrlData compares by content, so two lists of these can be compared element by element.
 */
package com.ralbetec.jalnoren.color.data.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.utils.KidsGsonUtil;
import com.ralbetec.android.engine.bean.FieldDataBean;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Describe:  主题配置字段解析类
 * <p>
 */
@Deprecated
@Keep
public class ColorThemeFieldDataBean extends FieldDataBean {

    /**
     * 主题的配置版本，默认为1000
     */
    public static final int DEFAULT_VERSION = 1000;

    /**
     * 封面动态图
     */
    private String coverDynamicUrl;

    /**
     * 文件链接信息
     */
    private ArrayList<FileUrlData> fileUrlData;

    /**
     * Cache of the parsed description; marked transient, which Java serialization and Gson's
     * default settings skip.
     */
    private transient DescriptionData descriptionData;

    public String getCoverDynamicUrl() {
        return coverDynamicUrl;
    }

    public ArrayList<FileUrlData> getFileUrlData() {
        return fileUrlData;
    }

    /**
     * Returns DEFAULT_VERSION (1000) when the description is empty or parses to null, otherwise
     * the parsed version; if the parser leaves version unset, the int default 0 comes back rather
     * than 1000.
     */
    public int getThemeVersion() {
        if (TextUtils.isEmpty(getDescription())) {
            return DEFAULT_VERSION;
        }
        // Only a non-null parse result stays cached, so a description that fails to parse is
        // parsed again on every call.
        if (descriptionData == null) {
            descriptionData = KidsGsonUtil.fromJson(getDescription(), DescriptionData.class);
        }
        if (descriptionData != null) {
            return descriptionData.version;
        }
        return DEFAULT_VERSION;
    }


    public void setCoverDynamicUrl(String coverDynamicUrl) {
        this.coverDynamicUrl = coverDynamicUrl;
    }

    @Keep
    public static class DescriptionData {

        /**
         * 主题配置的版本，默认1000
         */
        public int version;
    }

    /**
     * One file link entry from the theme configuration.
     */
    @Keep
    public static class FileUrlData {
        public String fileUrl;
        public long cloudID;
        /**
         * The size is kept as text, not a number.
         */
        public String fileSize;
        public String fileMD5;

        /**
         * Compares all four fields, matching the fields hashed in hashCode so equal entries hash
         * alike.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            FileUrlData that = (FileUrlData) o;
            return cloudID == that.cloudID &&
                    Objects.equals(fileUrl, that.fileUrl) &&
                    Objects.equals(fileSize, that.fileSize) &&
                    Objects.equals(fileMD5, that.fileMD5);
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
