/*
 * Declares preference keys for theme data and DIY sticker downloads: paths, MD5 values, a version
 * number and last-updated IDs. The file name depends on KidsAppUtil.isDomainDebug(). Each constant
 * delegates getKey and getDefaultValue to the SpKeyBean it builds.
 */
package com.jalnoren.utils.sp.key;

import com.jalnoren.utils.KidsAppUtil;
import com.jalnoren.utils.sp.ISpKey;
import com.jalnoren.utils.sp.SpKeyBean;

/**
 * 主题信息
 */
public enum SpKeyTheme implements ISpKey {
    ThemeDataPath(String.class, "ThemeDataPath", ""), //主题数据包下载的文件路径
    ThemeDataMD5(String.class, "ThemeDataMD5", ""), //下载的主题数据包的MD5值
    ThemeDataVersion(Integer.class, "ThemeDataVersion", 1000), //存储的主题数据版本号
    LastUpdateThemeId(String.class, "LastUpdateThemeId", ""), //上次更新的主题ID
    DiyStickerDataPath(String.class, "StickerPaintDataPath", ""), //diy贴画数据的下载的文件路径
    DiyStickerDataMD5(String.class, "StickerPaintDataMD5", ""), //diy贴画数据的下载的文件的MD5值
    DiyStickerLastUpdateId(String.class, "DiyStickerLastUpdateId", ""), //diy贴纸上次更新的ID
    ;

    private final SpKeyBean<?> spKeyBean;

    <T> SpKeyTheme(Class<T> clazz, String value, T defValue) {
        // getFileName() runs here while the enum class initializes, so the bean gets the file name
        // that isDomainDebug() selects at that moment, whereas getFileName() checks again on every
        // call.
        spKeyBean = new SpKeyBean<>(clazz, getFileName(), value, defValue);
    }


    public static String getThemeSpFileName() {
        if (KidsAppUtil.isDomainDebug()) {
            return "KidsSP_ThemeData";
        }
        return "KidsSP_ThemeDataRes";
    }

    @Override
    public String getFileName() {
        return getThemeSpFileName();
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
