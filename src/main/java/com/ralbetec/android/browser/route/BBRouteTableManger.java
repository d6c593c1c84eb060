/*
 * Keeps the ordered list of route tables and dispatches each request to the tables whose classify
 * matches. A single instance is built when the class initializes and registers eight built-in
 * tables; extension tables are inserted at the front, so they are tried before built-in ones.
 */
package com.ralbetec.android.browser.route;

import android.text.TextUtils;

import com.ralbetec.android.browser.route.routetable.APKRouteTable;
import com.ralbetec.android.browser.route.routetable.APPRouteTable;
import com.ralbetec.android.browser.route.routetable.AnalysisRouteTable;
import com.ralbetec.android.browser.route.routetable.BBRouteTable;
import com.ralbetec.android.browser.route.routetable.BusinessRouteTable;
import com.ralbetec.android.browser.route.routetable.ShopRouteTable;
import com.ralbetec.android.browser.route.routetable.UserRouteTable;
import com.ralbetec.android.browser.route.routetable.UtilRouteTable;
import com.ralbetec.android.browser.route.routetable.WorldRouteTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由列表管理类
 */
public class BBRouteTableManger {
    private static BBRouteTableManger routeTableManger = new BBRouteTableManger();
    private List<BBRouteTable> routeTableList = new ArrayList<>();

    private BBRouteTableManger() {
        initRouteTable();
    }

    public static BBRouteTableManger get() {
        return routeTableManger;
    }

    private void initRouteTable() {
        routeTableList.add(new APKRouteTable(CLASSIFY_APK));
        routeTableList.add(new APPRouteTable(CLASSIFY_APP));
        routeTableList.add(new UserRouteTable(CLASSIFY_ACCOUNT));
        routeTableList.add(new AnalysisRouteTable(CLASSIFY_ANALYSUS));
        routeTableList.add(new BusinessRouteTable(CLASSIFY_BUSINESS));
        routeTableList.add(new UtilRouteTable(CLASSIFY_UTIL));
        routeTableList.add(new ShopRouteTable(CLASSIFY_SHOP));
        routeTableList.add(new WorldRouteTable(CLASSIFY_WORLD));
    }

    public void addExtendRouteTable(BBRouteTable bbRouteTable) {
        // Inserted at index 0, so the most recently added extension is consulted first.
        routeTableList.add(0, bbRouteTable);
    }

    public void removeExtendRouteTable(BBRouteTable bbRouteTable) {
        routeTableList.remove(bbRouteTable);
    }

    /**
     * Each table with a matching classify is tried in list order until one sets a response; when
     * none does, the result is REQUEST_UNFIND (404). Example: with two tables for "util" where the
     * first leaves the response null, the second one answers.
     */
    public void doRoute(BBRouteRequest routeRequest) {
        String classify = routeRequest.classify;
        if (TextUtils.isEmpty(classify)) {
            // An empty classify can never match a table, so it is reported as a format error.
            routeRequest.bbRouteResponse = BBRouteConstant.getRequestFormatError();
            return;
        }
        for (BBRouteTable bbRouteTable : routeTableList) {
            if (classify.equals(bbRouteTable.classify)) {
                bbRouteTable.doRoute(routeRequest);
                if (routeRequest.bbRouteResponse != null) {
                    return;
                }
            }
        }
        routeRequest.bbRouteResponse = BBRouteConstant.getRequestUnfind();
    }

    /**
     * These are compile-time constants, so their values are already in place when the singleton
     * above is built during class initialization, even though they are declared after it.
     */
    private static final String CLASSIFY_BUSINESS = "business";
    private static final String CLASSIFY_SHOP = "shop";
    private static final String CLASSIFY_APK = "apk";
    private static final String CLASSIFY_APP = "app";
    private static final String CLASSIFY_WORLD = "world";
    private static final String CLASSIFY_ACCOUNT = "account";
    private static final String CLASSIFY_ANALYSUS = "analysis";
    private static final String CLASSIFY_UTIL = "util";
}
