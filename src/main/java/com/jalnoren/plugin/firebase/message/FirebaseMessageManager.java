/*
 * Holds one pending push URL between an incoming Intent and the moment the app routes it, and
 * registers the messaging token. saveMessage stores the Intent's "url" extra. handleMessage later
 * reads the routeInfo parameter from that URL, routes to it, and clears the URL so it is handled
 * only once. init fetches the current messaging token and submits it through SharjahAssistHelper.
 */
package com.jalnoren.plugin.firebase.message;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoren.utils.KidsUrlUtil;
import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.scheme.KidsRouteUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ralbetec.android.analysis.helper.SharjahAssistHelper;

/**
 * @describe 推送
 */
public class FirebaseMessageManager {

    private volatile static FirebaseMessageManager INSTANCE;
    /**
     * Holds at most one pending URL.
     */
    private String url;

    public static FirebaseMessageManager getInstance() {
        if (null == INSTANCE) {
            synchronized (FirebaseMessageManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new FirebaseMessageManager();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 执行推送
     */
    public void handleMessage() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        KidsLogUtil.d(KidsLogTag.Push, "执行推送 url=" + url);
        String routeInfo = KidsUrlUtil.getUrlParamsMap(url).get("routeInfo");
        if (!TextUtils.isEmpty(routeInfo)) {
            KidsRouteUtil.go(routeInfo);
        }
        // The URL is cleared even when it carries no routeInfo, so such a URL is discarded without
        // routing.
        url = null;
    }

    /**
     * getToken
     */
    public void init() {
        // 获取token
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed token fetch is ignored here with no retry.
            if (!task.isSuccessful()) {
                return;
            }

            String token = task.getResult();
            SharjahAssistHelper.submitToken(token, 1000);
            KidsLogUtil.d(KidsLogTag.Push, "【getToken】" + token);
        });
    }

    /**
     * 保存消息
     */
    public void saveMessage(Intent intent) {
        if (intent == null) {
            return;
        }
        String extra = intent.getStringExtra("url");
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        KidsLogUtil.d(KidsLogTag.Push, "保存推送 url=" + extra);
        // A later call overwrites a URL that has not been handled yet, so only the most recent
        // push is routed.
        url = extra;
    }

}
