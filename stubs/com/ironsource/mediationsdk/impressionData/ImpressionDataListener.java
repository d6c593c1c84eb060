// Stand-in for the ironSource / Unity LevelPlay mediation SDK (com.ironsource.mediationsdk.impressionData.ImpressionDataListener): impression callback.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
