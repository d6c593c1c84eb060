package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * An ad strategy whose interstitial placement (21) holds the given units in waterfall order: an
 * own (direct) ad with its material in adOwnDataList, and/or the IronSource network. A test turns
 * it on with {@link #serve}; {@link #off} goes back to the plain strategy.
 */
public final class OwnAds {

    /** Units of placement 21, in order: "OWN" or "IRONSOURCE". Null: not served. */
    private static volatile String[] units;
    private static volatile int hybridType;

    private OwnAds() {
    }

    /** @param hybridType the units' hybrid type (0: shown as an interstitial, else as a native page) */
    public static void serve(int hybridType, String... providers) {
        OwnAds.hybridType = hybridType;
        units = providers;
    }

    public static void off() {
        units = null;
    }

    static boolean on() {
        return units != null;
    }

    static JsonObject strategy(String base) {
        JsonObject config = new JsonObject();
        config.addProperty("canShowTimesByDay", -1);
        config.addProperty("showIntervalLimit", 0);
        config.addProperty("interstitialFirstTime", 0);
        JsonArray list = new JsonArray();
        for (String provider : units) {
            JsonObject unit = new JsonObject();
            unit.addProperty("adProviderType", provider);
            unit.addProperty("unitId", "local-" + provider.toLowerCase() + "-21");
            unit.addProperty("hybridType", hybridType);
            if ("OWN".equals(provider)) {
                JsonObject material = new JsonObject();
                material.addProperty("picType", 1);
                material.addProperty("title", "Own ad");
                material.addProperty("imgUrl", base + "cdn/banner/model.png");
                material.addProperty("url", base + "cdn/banner/model.png");
                JsonObject data = new JsonObject();
                data.addProperty("isShowMark", 1);
                data.addProperty("selfConfigValue", material.toString());
                JsonArray own = new JsonArray();
                own.add(data);
                unit.add("adOwnDataList", own);
            } else {
                unit.addProperty("appId", "local-app");
            }
            list.add(unit);
        }
        JsonObject item = new JsonObject();
        item.addProperty("placementId", 21);
        item.add("config", config);
        item.add("units", list);
        JsonArray data = new JsonArray();
        data.add(item);
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.add("data", data);
        return r;
    }
}
