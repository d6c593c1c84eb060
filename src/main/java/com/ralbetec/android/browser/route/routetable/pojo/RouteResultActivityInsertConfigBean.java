package com.ralbetec.android.browser.route.routetable.pojo;

import androidx.annotation.Keep;

/**
 * Answer of the bridge's ActivityInsertPictureConfig: the picture an activity page inserts and
 * where it links.
 */
@Keep
public class RouteResultActivityInsertConfigBean {
    public String picUrl;
    public String linkUrl;
}
