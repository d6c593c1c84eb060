package com.ralbetec.jalnoren.network.sampling;

import java.util.List;
import java.util.Map;

/**
 * Sampling of request reports: URLs not to report, the on/off switch, and the report sink.
 */
public interface ISampling {
    List getBlackUrlList();

    boolean getSamplingSwitch();

    void onReport(String eventName, Map<String, String> params);
}
