package com.ralbetec.android.browser.route.routetable;

/**
 * Bridge classify "analysis" (page analytics). This app serves none of its interfaces, so every call of it is
 * answered "not found" by BBRouteTableManger.
 */
public class AnalysisRouteTable extends BBRouteTable {
    public AnalysisRouteTable(String classify) {
        super(classify);
    }
}
