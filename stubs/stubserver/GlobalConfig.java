/*
 * Part of the stand-in for the app's servers (stubserver): the global config that the config
 * server (SDKClientConfig/*) hands out, in the form BBConfig reads: configData maps a config name
 * to a list of entries whose "data" is the config bean's JSON.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class GlobalConfig {

    private GlobalConfig() {
    }

    /** Config name, config id and the bean JSON (fields of the app's config beans). */
    private static final String[][] CONFIGS = {
            {"communityConfig", "101", "{\"entrySwtich\":1}"},
            {"shareConfig", "102", "{\"shareSwitch\":1}"},
            {"publishedConfig", "103", "{\"redirectType\":0}"},
            {"stickerConfig", "104", "{\"isClose\":0}"},
            {"developConfig", "105", "{\"bigImageProcess\":\"\",\"apiCacheEnable\":true}"},
            // home banners of the "All" tab: type 1 opens the model dress-up, type 2 the sticker page
            {"diyIndexBannerConfig", "106", "{\"slideInterval\":4,\"banners\":[{\"type\":1,\"img\":\"{base}cdn/banner/model.png\"},"
                    + "{\"type\":2,\"img\":\"{base}cdn/banner/sticker.png\"}]}"},
    };

    static JsonObject serverData(String base) {
        long now = System.currentTimeMillis();
        JsonObject configData = new JsonObject();
        for (String[] c : CONFIGS) {
            JsonObject entry = new JsonObject();
            entry.addProperty("configID", Integer.parseInt(c[1]));
            entry.addProperty("configVerID", 1);
            entry.addProperty("isPercent", 0);
            entry.addProperty("percentValue", 100);
            entry.addProperty("abValue", "");
            entry.addProperty("startTime", now - 86_400_000L);
            entry.addProperty("endTime", now + 365L * 86_400_000L);
            entry.addProperty("data", c[2].replace("{base}", base));
            JsonArray list = new JsonArray();
            list.add(entry);
            configData.add(c[0], list);
        }
        UpdateConfig.addTo(configData, now);
        NickPopConfig.addTo(configData, now);
        JsonObject verData = new JsonObject();
        verData.addProperty("verID", 1);
        verData.addProperty("updateTime", now);
        JsonObject serverData = new JsonObject();
        serverData.add("configData", configData);
        serverData.add("verData", verData);
        return serverData;
    }
}
