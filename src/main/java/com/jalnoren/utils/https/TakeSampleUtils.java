/*
 * Supplies the network layer's ISampling hooks. The sampling switch comes from stored config, the
 * URL blacklist from BlackUrlSource, and reports are recorded as JSON through AiolosSingleThread.
 */
package com.jalnoren.utils.https;

import sampling.BlackUrlSource;

import com.jalnoren.analytics.aiolos.AiolosSingleThread;
import com.jalnoren.utils.FirebaseDeveloperConfig;
import com.jalnoren.utils.KidsGsonUtil;
import com.ralbetec.jalnoren.network.sampling.ISampling;

import java.util.List;
import java.util.Map;

/**
 * 处理采集信息
 **/
public class TakeSampleUtils {

    /**
     * 取采样开关
     *
     * @return 是否开启采样
     */
    static boolean isSamplingEnabled() {
        return getConfigSamplingSwitch();
    }

    private static boolean getConfigSamplingSwitch() {
        // Any exception while reading the stored switch is printed and treated as sampling
        // disabled.
        boolean isSamplingSwitch = false;
        try {
            isSamplingSwitch = FirebaseDeveloperConfig.isSamplingSwitchFromSp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSamplingSwitch;
    }

    public static ISampling getSampling() {
        // Each call returns a new instance, and the switch is queried again on every
        // getSamplingSwitch call.
        return new ISampling() {
            @Override
            public List getBlackUrlList() {
                // Passes this ISampling instance itself to BlackUrlSource.
                return BlackUrlSource.getBlackUrlList(this);
            }

            @Override
            public boolean getSamplingSwitch() {
                //是否进行采样埋点
                return isSamplingEnabled();
            }

            @Override
            public void onReport(String eventId, Map<String, String> param) {
                // The param map is serialized to JSON; a failure in serializing or recording is
                // printed and never reaches the caller.
                try {
                    AiolosSingleThread.recordEvent(eventId, KidsGsonUtil.toJson(param));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

}
