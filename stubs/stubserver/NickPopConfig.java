/*
 * Part of the stand-in for the app's servers (stubserver): the config server's modifyNickPopConfig
 * entry, which makes the app offer its profile popup (avatar + nickname) before a first publish.
 * The entry carries no fields (EditUserProfilePopupConfigBean has none): being listed turns it on.
 * Off by default so publishing runs straight through; a test switches it on.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class NickPopConfig {

    /** Whether the config server lists modifyNickPopConfig. */
    public static volatile boolean enabled;

    private NickPopConfig() {
    }

    static void addTo(JsonObject configData, long now) {
        if (!enabled) return;
        JsonObject entry = new JsonObject();
        entry.addProperty("configID", 120);
        entry.addProperty("configVerID", 1);
        entry.addProperty("isPercent", 0);
        entry.addProperty("percentValue", 100);
        entry.addProperty("abValue", "");
        entry.addProperty("startTime", now - 86_400_000L);
        entry.addProperty("endTime", now + 365L * 86_400_000L);
        entry.addProperty("data", "{}");
        JsonArray list = new JsonArray();
        list.add(entry);
        configData.add("modifyNickPopConfig", list);
    }
}
