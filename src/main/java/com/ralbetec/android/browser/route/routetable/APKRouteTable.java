package com.ralbetec.android.browser.route.routetable;

/**
 * Bridge classify "apk" (installing and opening APKs). This app serves none of its interfaces, so every call of it is
 * answered "not found" by BBRouteTableManger.
 */
public class APKRouteTable extends BBRouteTable {
    public APKRouteTable(String classify) {
        super(classify);
    }
}
