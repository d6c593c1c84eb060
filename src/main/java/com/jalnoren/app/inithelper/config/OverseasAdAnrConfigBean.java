/*
 * Lists device rules that decide whether ads are hidden on devices prone to ad-related ANRs. Each
 * AdAnrConfigBean first checks the current SDK level against its version string. It then checks
 * the device's total memory against its MB threshold.
 */
package com.jalnoren.app.inithelper.config;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.jalnoren.utils.UIUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.ralbetec.android.base.BBModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：针对海外广告相关crash高频手机分析，不初始化广告SDK防止发送ANr
 */
@Keep
public class OverseasAdAnrConfigBean extends BaseConfigBean {

    //需要屏蔽的海外手机列表（主要是低内存手机）
    private List<AdAnrConfigBean> limitMemoryPhones;

    public List<AdAnrConfigBean> getLimitMemoryPhones() {
        // A missing list is created and stored, so this getter never returns null.
        if (limitMemoryPhones == null) {
            limitMemoryPhones = new ArrayList<>();
        }
        return limitMemoryPhones;
    }

    @Keep
    public static class AdAnrConfigBean {
        private long androidRam = 0;//单位MB，小于等于0时不按内存隐藏
        private String androidSDK = "";//10,11,12

        public long getAndroidRam() {
            return androidRam;
        }

        public String getAndroidSDK() {
            return androidSDK;
        }

        public boolean isHideAd() {
            // If the version string is non-empty and does not contain the current SDK level as a
            // substring, the rule does not apply. An empty or null string applies to every
            // version. With "10,11,12", SDK 11 goes on to the memory test and SDK 13 returns
            // false.
            if (!TextUtils.isEmpty(androidSDK) && !androidSDK.contains("" + Build.VERSION.SDK_INT)) {
                return false;
            }
            //以下是对物理内存做出判断
            long totalMem = UIUtil.getTotalMemory(BBModuleManager.getContext()) / (1024 * 1024);
            KidsLogUtil.d(KidsLogTag.AD_MANAGER, "【总运行内存】totalMem=%s 设置值%s", totalMem, androidRam);
            // totalMem was divided by 1024*1024 above so it compares in androidRam's MB unit. With
            // androidRam 2048 and totalMem 1900, 1900 <= 2048 hides ads. An androidRam of 0 or
            // less never hides ads, whatever the memory.
            if (androidRam > 0 && totalMem <= androidRam) {
                KidsLogUtil.d(KidsLogTag.AD_MANAGER, "【总运行内存】totalMem=%s 小于 设置值%s 隐藏广告", totalMem, androidRam);
                return true;
            }
            return false;
        }

        @Override
        public String toString() {
            return "OverseasAdAnrConfigBean{" +
                    "androidRam=" + androidRam +
                    ", androidSDK='" + androidSDK + '\'' +
                    '}';
        }
    }
}
