package com.ralbetec.android.browser.route.routetable;

/**
 * Bridge classify "app" (other apps). This app serves none of its interfaces, so every call of it is
 * answered "not found" by BBRouteTableManger.
 */
public class APPRouteTable extends BBRouteTable {
    public APPRouteTable(String classify) {
        super(classify);
    }
}
