package com.jalnoren.base.constants;

/**
 * Description：SharePreference文件名称的常量类
 */
public class SpNameConstants {

    /** 程序常量文件、运行时缓存文件名 */
    public static final String SP_DEFAULT_CONFIG = "Cocos2dxPrefsFile";
    /** 程序配置文件名 */
    public static final String SP_APP_CONFIG = "AppPrefsFile";
    /** 程序配置文件名  res*/
    public static final String SP_APP_CONFIG_RES = "AppPrefsFileRes";
    /** 记录全球风格文件名 */
    public static final String SP_WORLD_PREFS_FILE_CONFIG = "WorldPrefsFile";

}
