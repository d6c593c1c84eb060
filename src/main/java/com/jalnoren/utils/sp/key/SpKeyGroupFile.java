/*
 * Declares preference keys for a downloaded file's size, MD5 and path, two model-config JSON
 * strings and an unzip flag. All of them live in the "KidsSP_DOWN_GROUP_FILE" file. Each constant
 * wraps a SpKeyBean built from its type, that file name, key and default, and delegates getKey and
 * getDefaultValue to it.
 */
package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 文件类型
 */
public enum SpKeyGroupFile implements ISpKey {
    DownFileSize(Long.class, "DownFileSize", 0L),
    DownFileMD5(String.class, "DownFileMD5", ""),
    DownFilePath(String.class, "DownFilePath", ""),
    ModelConfigInstallJson(String.class, "ModelConfigInstallJson", ""),
    ModelConfigServerJson(String.class, "ModelConfigServerJson", ""),
    ModelConfigLocalUnzip(Boolean.class, "ModelConfigLocalUnzip", false);

    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyGroupFile(Class<T> clazz, String value, T defValue) {
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }

    @Override
    public String getFileName() {
        return "KidsSP_DOWN_GROUP_FILE";
    }

    @Override
    public String getKey() {
        return spKeyBean.getKey();
    }

    @Override
    public Object getDefaultValue() {
        return spKeyBean.getDefaultValue();
    }
}
