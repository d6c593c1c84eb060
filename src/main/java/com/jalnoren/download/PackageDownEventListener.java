/*
 * Attaches a listener to each OkHttp call created through the API or resource factory. The
 * listener fills a per-call map with the URL without its query, the type, the status code, the
 * error message, the body size and, on failure, the DNS servers. On callEnd or callFailed it adds
 * the latency and hands the map to PackageDownloadManager's sampler when sampling is switched on.
 * Resource calls also add their full URL to a static set shared by every listener.
 */
package com.jalnoren.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jalnoren.helper.BBHelper;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp事件监听辅助类（用于埋点采集数据）
 */
public class PackageDownEventListener extends EventListener {


    private final static String MESSAGE_NULL = "message is null";
    private final static String TYPE_API = "api";
    private final static String TYPE_RES = "res";


    /**
     * Each factory has its own counter, so API and resource calls are numbered separately from 1.
     * The id is used only in the log prefix.
     */
    public static final Factory FACTORY_API = new Factory() {
        final AtomicLong idCounter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long id = idCounter.getAndIncrement();
            return (new PackageDownEventListener(TYPE_API, id, call.request().url(), System.nanoTime()));
        }
    };

    public static final Factory FACTORY_RES = new Factory() {
        final AtomicLong idCounter = new AtomicLong(1);

        @Override
        public EventListener create(Call call) {
            long id = idCounter.getAndIncrement();
            // requestSet is a plain HashSet, so additions synchronize on it. getRequestSet hands
            // out this same live set.
            synchronized (requestSet) {
                requestSetAccess().add(call.request().url().url().toString());
            }
            // callStartNanos is taken when the listener is created, so the reported latency also
            // covers any time before callStart.
            return (new PackageDownEventListener(TYPE_RES, id, call.request().url(), System.nanoTime()));
        }
    };


    private StringBuilder sbLog;
    private final String callType;
    private final long callId;
    private final long callStartNanos;
    private final Map<String, String> sampleParams = new HashMap<>();
    private final static HashSet<String> requestSet = new HashSet<>();

    /**
     * sbLog starts as "<url> <id>:". The sampled URL drops everything from the first "?", so
     * host/path?x=1 is reported as host/path.
     */
    public PackageDownEventListener(String callType, long id, HttpUrl url, long callStartNanos) {
        this.callType = callType;
        callId = id;
        this.callStartNanos = callStartNanos;
        sbLog = new StringBuilder(url.toString());
        sbLog.append(" " + id + ":");
        sampleParams.put("url", url.url().toString().split("\\?")[0]);
        sampleParams.put("type", callType);
    }

    /**
     * Package-private, raw-typed access to the same set that getRequestSet returns; FACTORY_RES
     * uses it.
     */
    static HashSet requestSetAccess() {
        return requestSet;
    }

    public static HashSet<String> getRequestSet() {
        return requestSet;
    }

    private void analysisSampleParams() {
        // Nothing is reported when getSampling() is null or its switch is off. Latency is counted
        // in whole milliseconds from creation: created at 1,000,000,000 ns and ended at
        // 1,250,000,000 ns gives "250".
        if (PackageDownloadManager.getSampling() != null && PackageDownloadManager.getSampling().getSamplingSwitch()) {
            long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - callStartNanos);
            sampleParams.put("latency", String.valueOf(elapsedMillis));
            if (!checkFilterUrl(sampleParams)) {
                PackageDownloadManager.getSampling().onReport("E6F0304EB_F9F3_4731_86D8_51E93F53C1DB", sampleParams);
            }
        }
    }

    private boolean checkFilterUrl(Map<String, String> sampleParams) {
        String url = sampleParams.get("url");
        // This is a substring match on the URL without its query, so every URL containing this
        // path is skipped.
        if (!TextUtils.isEmpty(url) && url.contains("PayClient/SearchOrder")) {
            return true; //此接口不上报采集
        }
        return false;
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        recordEventLog("callStart");
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEventLog("dnsStart");
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEventLog("dnsEnd");
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEventLog("connectStart");
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEventLog("secureConnectStart");
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEventLog("secureConnectEnd");
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEventLog("connectEnd");
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEventLog("connectFailed");
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEventLog("connectionAcquired");
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEventLog("connectionReleased");
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEventLog("requestHeadersStart");
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEventLog("requestHeadersEnd");
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEventLog("requestBodyStart");
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEventLog("requestBodyEnd " + byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEventLog("responseHeadersStart");
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        // The code is always stored. A message is added only for statuses outside 200–299, and
        // MESSAGE_NULL stands in for a blank one.
        String code = String.valueOf(response.code());
        String message = !TextUtils.isEmpty(response.message()) ? response.message() : MESSAGE_NULL;
        sampleParams.put("code", code);
        if (!response.isSuccessful()) {
            sampleParams.put("message", message);
        }
        recordEventLog("responseHeadersEnd");
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEventLog("responseBodyStart");
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        // The size is the number of body bytes read, and it is present only if the body finished.
        sampleParams.put("size", byteCount + "");
        recordEventLog("responseBodyEnd");
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        recordEventLog("callEnd");
        // callEnd and callFailed are the two points that report, each after its own last fields
        // are set.
        analysisSampleParams();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // This overwrites any status message set in responseHeadersEnd; a null exception message
        // is stored as null.
        sampleParams.put("message", ioe.getMessage());
        // This runs on the OkHttp thread, which suits getDnsServer's worker-thread requirement.
        // Thanks to its cache, only the first failure after a Wi-Fi event queries the system.
        sampleParams.put("dns", HttpDnsHelper.getInstance().getDnsServer(BBHelper.getAppContext(), ","));
        recordEventLog("callFailed");
        analysisSampleParams();
    }

    private void recordEventLog(String message) {
    }


}
