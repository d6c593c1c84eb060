// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.impressionData.ImpressionData): revenue of one shown ad.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String instanceId;
    private final Double revenue;

    public ImpressionData(String instanceId, Double revenue) {
        this.instanceId = instanceId;
        this.revenue = revenue;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Double getRevenue() {
        return revenue;
    }
}
