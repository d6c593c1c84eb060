/*
 * Supplies the business secret key, XXTEA key and product ID from ProjectHelper to the BaseHeader
 * request-header machinery, and adds two fixed SDK version entries to a parameter map.
 * headerInject leaves its map unchanged; ConfigXXTeaHeaderAspect calls it after
 * BaseHeader.appendHeadAspectMethod runs.
 */
package com.ralbetec.android.config.library.head;

import androidx.annotation.Keep;

import com.ralbetec.android.apt_annotation.HeadShot;
import com.ralbetec.jalnoren.network.IHeaderInject;
import com.ralbetec.jalnoren.network.header.BaseHeader;
import com.ralbetec.jalnoren.network.util.ProjectHelper;

import java.util.Map;

@Keep
@HeadShot
public class ConfigXXTeaHeader extends BaseHeader implements IHeaderInject {
    public static final String CONFIG_XXTEA_HEAD_STR = "dynamic-header:com.ralbetec.android.config.library.head.ConfigXXTeaHeader";

    @Override
    public String getSecretKey() {
        return ProjectHelper.getBusinessSecretKey();
    }

    @Override
    public String getXXteaKey() {
        return ProjectHelper.getBusinessXxteaKey();
    }

    @Override
    public String getProductID() {
        return String.valueOf(ProjectHelper.getBusinessProductID());
    }

    @Override
    public void appendOrEditParam(Map<String, String> map) {
        // A null map is skipped; otherwise both entries are put, replacing any values already
        // stored under the same keys.
        if (map != null) {
            map.put("SdkVerID", String.valueOf(-1));
            map.put("SdkVer", "2.1.0.1-world");
        }
    }

    @Override
    public void headerInject(Map<String, String> map) {

    }

}
