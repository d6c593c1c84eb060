/*
 * Parses a URL that carries a protocol query into a TurnToInfo and dispatches on its client field
 * to the matching IDeeplinkProtocolInterface callback. The query after the first '?' must start
 * with "Client=", otherwise protocolAnalysisError is reported. If the info asks for a parent check
 * (a type other than "default") and obj is empty, the action waits on idpi.parentCheck. On success
 * the check type is cleared, the dispatch runs again, and removeCache is called for the URL.
 * Target links open either in the in-app browser from BB.getBrowser or through an ACTION_VIEW
 * intent, which falls back to a bottom page URL if the intent fails.
 */
package com.ralbetec.android.protocollibrary;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ralbetec.android.base.BB;
import com.ralbetec.android.base.BBModuleManager;
import com.ralbetec.android.base.module.IBrowser;
import com.ralbetec.android.base.util.L;
import com.ralbetec.android.protocollibrary.ifs.IParentCheckResult;
import com.ralbetec.android.protocollibrary.pojo.TurnToInfo;

@Keep
public class BBProtocolLibraryManager {

    //点击防抖
    private static long clickDebouncing;

    /**
     * Same as the three-argument overload with obj empty, so a parent check is requested whenever
     * the info asks for one.
     */
    public static void analysisUrlAndExecProtocoll(String urlHaveProtocol, IDeeplinkProtocolInterface idpi) {
        analysisUrlAndExecProtocoll(urlHaveProtocol, idpi, "");
    }

    /**
     * A non-empty obj skips the parent check entirely. On the dispatch branch idpi must be
     * non-null, which the public entry point ensures.
     */
    private static void doDeeplinkProtocol(String urlHaveProtocol, TurnToInfo info, IDeeplinkProtocolInterface idpi, String obj) {
        /**
         * 处理家长验证标注，然后执行对应的和协议交互逻辑，具体的跳转由IDeeplinkProtocolInterface接口中的对应方法处理
         */
        if (!TextUtils.isEmpty(info.parentchecktype) && TextUtils.isEmpty(obj) && idpi != null
                && !"default".equals(info.parentchecktype)) {

            // Checks within 500 ms of the last prompt are dropped, not queued. Taps at 1000 and
            // 1300 ms prompt once, and a third tap at 1600 ms prompts again. The field starts at
            // 0, so the first request always passes.
            if (System.currentTimeMillis() - clickDebouncing > 500) {
                clickDebouncing = System.currentTimeMillis();
                idpi.parentCheck(info.parentchecktype, new IParentCheckResult() {
                    @Override
                    public void onFail() {
                        L.e("===BrowserX5WebViewClient===家长验证验证失败，不执行对应操作");
                    }

                    @Override
                    public void onSuccess() {
                        L.e("===BrowserX5WebViewClient===家长验证验证成功，执行对应操作");
                        // Clearing the type first makes the recursive call take the dispatch
                        // branch, so the check is not asked for again.
                        info.parentchecktype = "";
                        doDeeplinkProtocol(urlHaveProtocol, info, idpi, obj);
                        TurnToInfo.removeCache(urlHaveProtocol);
                    }
                }, info.parentchecktitle, info.client);
            }
        } else {
                // info.client must be non-null, since switching on a null String throws
                // NullPointerException. Every case returns, so no case falls through.
                switch (info.client) {
                    case "target": {
                        // With a non-empty obj the target case does nothing.
                        if (TextUtils.isEmpty(obj)) {
                            //处理外跳
                            idpi.onJumpUrl(info.type, info.url, urlHaveProtocol);
                            //存在内部和外部两种url
                            if ("inner".equals(info.type)) {
                                // true means the interface handled the inner URL itself, so the
                                // built-in browser is not opened; onJumpUrl has already been
                                // called either way.
                                if (idpi.jumpUrlInterceptor(info.title, info.url, "1".equals(info.isnewwindow), urlHaveProtocol)) {
                                    return;
                                }
                                openUrlInner(info, info.url);
                            } else {
                                // Any type other than "inner" goes to the system through
                                // ACTION_VIEW. NEW_TASK is required when an activity is started
                                // from a non-Activity context.
                                try {
                                    Uri uri = Uri.parse(info.url);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BBModuleManager.getContext().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //跳转系统浏览器失败
                                    if (!TextUtils.isEmpty(info.bottompageurl)) {
                                        // Reached when parsing or starting the activity throws,
                                        // for example when no activity handles the URL. The
                                        // fallback page uses the same window flags as an inner
                                        // URL.
                                        openUrlInner(info, info.bottompageurl);
                                    }
                                }
                            }
                            return;
                        }
                    }
                    return;
                    case "share": {
                        if (TextUtils.isEmpty(info.type)) {
                            // The default is written into info itself, so it stays on that object.
                            info.type = "share_all";
                        }
                        idpi.onShare(info.type, info.image, info.url, info.title, info.describe, info.appletusername, info.appletpath, false);
                    }
                    return;
                    case "saveimage": {
                        idpi.onSaveImage(info.image);
                    }
                    return;
                    case "vippackage":
                        idpi.vipPackage(info.packageid, info.processid, info.processobjectid, obj, info.callbackfun);
                        return;
                    case "vip": {
                        //处理vip打开操作
                        if ("details".equals(info.type)) {
                            idpi.openVipDetails();
                        } else if ("buygoods".equals(info.type)) {
                            idpi.buyGoods(info.orderbean, obj, info.callbackfun);
                        }
                    }
                    return;
                    case "openmini": {
                        //小程序打开操作
                        if ("wxmini".equals(info.type)) {
                            idpi.onOpenApplet(info.appletusername, info.url);
                        }
                    }
                    return;
                    case "appdown": {
                        if ("market".equals(info.type)) {
                            idpi.turnToMarket(info.packagename, info.oppopackage);
                        } else {
                            // isconfirm and nonconsume are read with equals on the field, so they
                            // must be non-null, unlike the "1".equals checks used elsewhere.
                            boolean isconfirm = info.isconfirm.equals("1");
                            idpi.onAppDownload(info.type, info.packagename, info.url, info.title, isconfirm, info.oppopackage);
                        }
                    }
                    return;
                    case "coursepackage": {
                        //跳转课程包详情
                        if ("1".equals(info.isbuy)) {
                            idpi.CoursePackage(true, info.packageid, info.stageid, false);
                        } else {
                            boolean isTrial = info.nonconsume.equals("1");
                            idpi.CoursePackage(false, info.packageid, info.stageid, isTrial);
                        }

                    }
                    return;
                    case "login":
                        idpi.onLogin();//处理登录
                        return;
                    case "loginauto":
                        idpi.loginAuto();
                        return;
                    case "loginrefresh"://触发vip刷新
                        idpi.vipRefresh();
                        return;
                    case "openapp"://打开app
                        idpi.openApp(info.opentype, info.packagename, info.appkey, info.secretkey, info.schemeurl, info.url, info.appname, info.title);
                        return;
                    case "openlightcourse"://开通小班课
                        idpi.openLightCourse();
                        return;
                    case "lightcoursepackage": //跳转小班课课程包
                        // Bought only when isbuy is "1"; needbuy counts as true for any value
                        // other than "0", including null.
                        idpi.lightCoursePackage("1".equals(info.isbuy), !"0".equals(info.needbuy), urlHaveProtocol);
                        return;
                    default://处理未知的client
                        // Unmatched clients go to the same callback that is used when TurnToInfo
                        // cannot be loaded.
                        idpi.unknowClientProtocol(urlHaveProtocol);
                        return;
                }

        }
    }

    /**
     * isnewwindow "1" opens a new browser window, otherwise the current one is used;
     * isremovenavigate "1" is passed as the flag.
     */
    private static void openUrlInner(TurnToInfo info, String url) {
        IBrowser browser = BB.getBrowser();
        boolean isRemoveNavigate = "1".equals(info.isremovenavigate);
        if ("1".equals(info.isnewwindow)) {
            browser.openNewWindow(url, info.title, isRemoveNavigate);
        } else {
            browser.open(url, info.title, isRemoveNavigate);
        }
    }

    /**
     * An empty URL or a null idpi returns silently. "p?Client=share" passes the format check,
     * while "p", or "p?type=1&Client=share", goes to protocolAnalysisError.
     */
    public static void analysisUrlAndExecProtocoll(String urlHaveProtocol, IDeeplinkProtocolInterface idpi, String obj) {
        if (TextUtils.isEmpty(urlHaveProtocol) || idpi == null) {
            return;
        }
        String[] split = urlHaveProtocol.split("\\?");
        if (split.length < 2 || !split[1].startsWith("Client=")) {
            idpi.protocolAnalysisError(urlHaveProtocol);
            return;
        }
        TurnToInfo info = TurnToInfo.loadInfo(urlHaveProtocol);
        if (info != null) {
            // deeplink协议执行处理
            doDeeplinkProtocol(urlHaveProtocol, info, idpi, obj);
        } else {
            // A null result from loadInfo is treated as an unknown client.
            idpi.unknowClientProtocol(urlHaveProtocol);
        }
    }
}
