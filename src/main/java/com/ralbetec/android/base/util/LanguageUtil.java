/*
 * Works out the app's language code. getAndroidLanguage reads a string resource through
 * BBModuleManager's context. The value "default" is replaced by the configured default language.
 * An empty or missing value falls back to the device locale, where zh is split into zh or zht by
 * country. getLanguage turns the legacy in into id, and getLanguageChinese and getLanguageInt map
 * the result to a Chinese label or an integer. getAppLanguage and getAcceptAppLanguage instead
 * format the value stored by setAppLanguage together with the device country.
 */
package com.ralbetec.android.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.baselibrary.R;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Script-tagged forms written in place of zht and zh in the formatted outputs.
     */
    public static final String HANS = "zh-Hans";
    public static final String HANT = "zh-Hant";

    /**
     * Set by setDefaultLanguage. It is only consulted when the resource value is "default".
     */
    private static String mDefaultLanguage;

    /**
     * Set by setAppLanguage. While it is null or empty, getAppLanguage and getAcceptAppLanguage
     * return "".
     */
    private static String sAppLanguage;

    /**
     * Example: app language zht and device country TW give zh-Hant-TW;q=1, in gives id-TW;q=1, and
     * ko gives ko-TW;q=1. An empty device country gives ko-;q=1.
     */
    public static String getAcceptAppLanguage(){
        if(TextUtils.isEmpty(sAppLanguage)) {
            return "";
        }
        String country = Locale.getDefault().getCountry();    //取得国家
        if(TextUtils.equals(sAppLanguage, LanguageCodes.CHINESE_TRADITIONAL)) {
            return LanguageUtil.HANT + "-" + country + ";q=1";
        }else if(TextUtils.equals(sAppLanguage, LanguageCodes.CHINESE)) {
            return LanguageUtil.HANS + "-" + country + ";q=1";
        }else if(TextUtils.equals(sAppLanguage, LanguageCodes.INDONESIAN_LEGACY)){
            return LanguageCodes.INDONESIAN + "-" + country + ";q=1";
        }
        return sAppLanguage + "-" + country + ";q=1";
    }

    /**
     * Codes compared against. zht stands for traditional Chinese and in is the legacy code for
     * Indonesian.
     */
    private interface LanguageCodes {
        String ENGLISH = "en";
        String CHINESE = "zh";
        String CHINESE_TRADITIONAL = "zht";
        String KOREAN = "ko";
        String RUSSIAN = "ru";
        String MALAY = "ms";
        String INDONESIAN = "id";
        String INDONESIAN_LEGACY = "in";
        String TURKISH = "tr";
        String GERMAN = "de";
        String FRENCH = "fr";
        String JAPANESE = "ja";
        String ARABIC = "ar";
        String PORTUGUESE = "pt";
        String SPANISH = "es";
        String VIETNAMESE = "vi";
        String HINDI = "hi";
        String THAI = "th";
        String POLISH = "pl";
        String ITALIAN = "it";
        String DEFAULT = "default";
    }

    public static String getAndroidLanguage() {
        String androidLanguage = null;
        try {
            // getContext throws IllegalStateException before BBModuleManager is initialised, and
            // this try does not catch that.
            androidLanguage = BBModuleManager.getContext().getResources().getString(R.string.bb_app_language);
            if (TextUtils.equals(LanguageCodes.DEFAULT, androidLanguage)) {
                androidLanguage = getDefaultLanguage();
            }
        } catch (Resources.NotFoundException e) {
            // A missing resource leaves the value null, so the device locale is used.
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(androidLanguage)) {
            androidLanguage = Locale.getDefault().getLanguage();

            //有可能设置的语言不对，需要根据国家转换一下
            try {
                // Example: a device locale of zh with country CN stays zh, and with country TW it
                // becomes zht. If this throws, the plain locale language is kept.
                androidLanguage = getLanguageTransformZH(androidLanguage, Locale.getDefault().getCountry());
            } catch (Throwable throwable) {
            }
        }
        return androidLanguage;
    }

    public static String getAppLanguage() {
        if (TextUtils.isEmpty(sAppLanguage)) {
            return "";
        }
        // Same mapping as getAcceptAppLanguage, but without the ;q=1 suffix. Example: zh with CN
        // gives zh-Hans-CN.
        String country = Locale.getDefault().getCountry();    //取得国家
        if(TextUtils.equals(sAppLanguage, LanguageCodes.CHINESE_TRADITIONAL)) {
            return LanguageUtil.HANT + "-" + country;
        }else if(TextUtils.equals(sAppLanguage, LanguageCodes.CHINESE)) {
            return LanguageUtil.HANS + "-" + country;
        }else if(TextUtils.equals(sAppLanguage, LanguageCodes.INDONESIAN_LEGACY)){
            return LanguageCodes.INDONESIAN + "-" + country;
        }
        return sAppLanguage + "-" + country;
    }

    //系统认同的默认语言，自己都不认识的话，就默认是使用英语
    private static String getDefaultLanguage() {
        // Only en, zh and zht are accepted. A null or any other configured default falls back to
        // en.
        if (TextUtils.equals(mDefaultLanguage, LanguageCodes.ENGLISH)
                || TextUtils.equals(mDefaultLanguage, LanguageCodes.CHINESE)
                || TextUtils.equals(mDefaultLanguage, LanguageCodes.CHINESE_TRADITIONAL)
        ) {
            return mDefaultLanguage;
        } else {
            return LanguageCodes.ENGLISH;
        }
    }

    public static String getLanguage() {
        // Example: a device locale of in becomes id here.
        return getServerCorrectLanguage(getAndroidLanguage());
    }

    public static String getLanguageChinese() {
        // Any code not listed, including an empty one, gets the same label as English.
        String language = getLanguage();
        String str;
        if (LanguageCodes.CHINESE.equals(language)) {
            str = "简体";
        } else if (LanguageCodes.CHINESE_TRADITIONAL.equals(language)) {
            str = "繁体";
        } else if (LanguageCodes.ENGLISH.equals(language)) {
            str = "英语";
        } else if (LanguageCodes.GERMAN.equals(language)) {
            str = "德语";
        } else if (LanguageCodes.JAPANESE.equals(language)) {
            str = "日语";
        } else if (LanguageCodes.FRENCH.equals(language)) {
            str = "法语";
        } else if (LanguageCodes.RUSSIAN.equals(language)) {
            str = "俄语";
        } else if (LanguageCodes.KOREAN.equals(language)) {
            str = "韩语";
        } else if(LanguageCodes.ARABIC.equals(language) ){
            str = "阿拉伯语";
        } else if(LanguageCodes.PORTUGUESE.equals(language)){
            str = "葡萄牙语";
        } else if(LanguageCodes.SPANISH.equals(language)){
            str = "西班牙语";
        } else if(LanguageCodes.VIETNAMESE.equals(language)) {
            str = "越南语";
        } else if (LanguageCodes.HINDI.equals(language)) {
            str = "印度语";
        } else if (LanguageCodes.INDONESIAN.equals(language) || LanguageCodes.INDONESIAN_LEGACY.equals(language)) {
            str = "印尼语";
        } else if (LanguageCodes.THAI.equals(language)) {
            str = "泰语";
        } else if (LanguageCodes.TURKISH.equals(language)) {
            str = "土耳其语";
        } else if (LanguageCodes.ITALIAN.equals(language)) {
            str = "意大利语";
        } else if (LanguageCodes.POLISH.equals(language)) {
            str = "波兰语";
        } else if (LanguageCodes.MALAY.equals(language)) {
            str = "马来语";
        }else {
            str = "英语";
        }

        return str;
    }

    public static int getLanguageInt() {
        // Starts at English's value 3, so an unmatched code returns 3. Example: ms returns 22.
        int languageInt = 3;
        String language = getLanguage();
        if (LanguageCodes.CHINESE.equals(language)) {
            languageInt = 1;
        } else if (LanguageCodes.CHINESE_TRADITIONAL.equals(language)) {
            languageInt = 2;
        } else if (LanguageCodes.ENGLISH.equals(language)) {
            languageInt = 3;
        } else if (LanguageCodes.GERMAN.equals(language)) {
            languageInt = 4;
        } else if (LanguageCodes.JAPANESE.equals(language)) {
            languageInt = 5;
        } else if (LanguageCodes.FRENCH.equals(language)) {
            languageInt = 6;
        } else if (LanguageCodes.RUSSIAN.equals(language)) {
            languageInt = 7;
        } else if (LanguageCodes.KOREAN.equals(language)) {
            languageInt = 8;
        } else if(LanguageCodes.ARABIC.equals(language) ){
            languageInt = 9;
        } else if(LanguageCodes.PORTUGUESE.equals(language)){
            languageInt = 10;
        } else if(LanguageCodes.SPANISH.equals(language)){
            languageInt = 11;
        } else if(LanguageCodes.VIETNAMESE.equals(language)) {
            languageInt = 12;
        } else if (LanguageCodes.HINDI.equals(language)) {
            languageInt = 13;
        } else if (LanguageCodes.INDONESIAN.equals(language) || LanguageCodes.INDONESIAN_LEGACY.equals(language)) {
            languageInt = 14;
        } else if (LanguageCodes.THAI.equals(language)) {
            languageInt = 15;
        } else if (LanguageCodes.TURKISH.equals(language)) {
            languageInt = 16;
        } else if (LanguageCodes.ITALIAN.equals(language)) {
            languageInt = 18;
        } else if (LanguageCodes.POLISH.equals(language)) {
            languageInt = 19;
        } else if (LanguageCodes.MALAY.equals(language)) {
            languageInt = 22;
        }
        return languageInt;
    }

    /**
     * 如果获取到简体中文，再根据所处国家判定是简体中文还是繁体中文
     * (获取语种，Java和Android API一致)
     */
    public static String getLanguageTransformZH(String language, String country) {
        //计算方法可以参考Locale.SIMPLIFIED_CHINESE.equals(Locale.getDefault())
        if (TextUtils.equals("zh", language)) {
            // Locale.SIMPLIFIED_CHINESE has country CN, and the comparison ignores case. Any other
            // country, including an empty one, gives zht; a language other than zh is returned
            // unchanged.
            if (Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(country)) {
                language = "zh";
            } else {
                language = "zht";
            }
        }
        return language;
    }

    /**
     * 获取SIM卡运营商代码(MCC+MNC)
     *
     */
    public static String getMNC() {
        // Throws IllegalStateException if BBModuleManager has no context yet. It returns "" only
        // when no telephony service is available.
        TelephonyManager telephonyManager = (TelephonyManager) BBModuleManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null)
            return telephonyManager.getSimOperator();
        return "";
    }

    private static String getServerCorrectLanguage(String androidLanguage) {
        // Android can report Indonesian as in, and it is changed to id here.
        if (TextUtils.equals(androidLanguage, LanguageCodes.INDONESIAN_LEGACY)) {
            return LanguageCodes.INDONESIAN;
        }
        return androidLanguage;
    }

    public static void setAppLanguage(String language){
        // Read on each getAppLanguage or getAcceptAppLanguage call; null or "" makes both return
        // "".
        sAppLanguage = language;
    }

    public static void setDefaultLanguage(String language) {
        // Read by getDefaultLanguage only when the resource value is "default".
        LanguageUtil.mDefaultLanguage = language;
    }
}
