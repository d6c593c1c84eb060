// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo): which ad instance an event is about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String instanceId;
    private final String adUnit;

    public AdInfo(String instanceId, String adUnit) {
        this.instanceId = instanceId;
        this.adUnit = adUnit;
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** Revenue of the ad; nothing is paid in this stand-in. */
    public Double getRevenue() {
        return 0.0;
    }

    public String getAdUnit() {
        return adUnit;
    }
}
