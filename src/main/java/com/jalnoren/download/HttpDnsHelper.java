/*
 * Returns the active network's DNS server addresses as one joined string and caches it until a
 * NET_WIFI event on KidsRxBus clears the cache. getDnsServer is synchronized, so concurrent
 * callers do one lookup between them. The cache field is volatile, so a reset made by the event
 * callback is seen by the next call.
 */
package com.jalnoren.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.jalnoren.utils.log.KidsLogTag;
import com.jalnoren.utils.log.KidsLogUtil;
import com.jalnoren.utils.rxbus.KidsEvent;
import com.jalnoren.utils.rxbus.KidsRxBus;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class HttpDnsHelper {
    private volatile String lastDnsServer = "";
    private static volatile HttpDnsHelper httpDnsHelper;

    private HttpDnsHelper() {
        // The registration happens once, in the private constructor, so the singleton keeps
        // listening. Every NET_WIFI event empties the cache, whatever its payload.
        KidsRxBus.register(this, KidsEvent.NET_WIFI, object -> {
            lastDnsServer = "";
        });
    }

    public static HttpDnsHelper getInstance() {
        if (httpDnsHelper == null) {
            // This locks on PackageDownloadManager.class, so it shares that monitor with any code
            // synchronizing on that class.
            synchronized (PackageDownloadManager.class) {
                if (httpDnsHelper == null) {
                    httpDnsHelper = new HttpDnsHelper();
                }
            }
        }
        return httpDnsHelper;
    }

    /**
     * @param dnsSeparator dns地址拼接分隔符
     */
    @WorkerThread
    public synchronized String getDnsServer(Context context, String dnsSeparator) {
        // A cache hit returns the earlier string even if dnsSeparator differs. For example,
        // servers a and b first joined with "," give "a,b", and a later call with ";" still gets
        // "a,b".
        if (!TextUtils.isEmpty(lastDnsServer)) {
            KidsLogUtil.d(KidsLogTag.Network, "PackageDownEvent 直接网络返回 lastDnsServer=%s", lastDnsServer);
            return lastDnsServer;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a connected Wi-Fi or mobile network is read. Anything else returns "" and
            // leaves the cache empty, so the next call looks again.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                // Wi-Fi 或移动网络
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
                    if (linkProperties != null) {
                        List<InetAddress> dnsServers = linkProperties.getDnsServers();
                        List<String> dnsServerStrings = new ArrayList<>();
                        for (InetAddress address : dnsServers) {
                            dnsServerStrings.add(address.getHostAddress());
                        }
                        // An empty DNS list joins to "", which is stored but still counts as no
                        // cache on the next call.
                        lastDnsServer = String.join(dnsSeparator, dnsServerStrings);
                        KidsLogUtil.i(KidsLogTag.Network, "PackageDownEvent 获取最新的 lastDnsServer=%s", lastDnsServer);
                        return lastDnsServer;
                    }
                }
            }
            return "";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
