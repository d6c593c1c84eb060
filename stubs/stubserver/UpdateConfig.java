/*
 * Part of the stand-in for the app's servers (stubserver): the global config's "updateConfig"
 * entry (UpdateConfigBean: targetUpdateVersion, buttonList of ServerButtonBean). None is handed
 * out until set() names a target version; a test chooses force ("MandatoryUpdate") or flexible
 * ("SoftUpdate") with the button's action code.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class UpdateConfig {

    private static volatile String data;

    private UpdateConfig() {
    }

    /** Serves an update to targetUpdateVersion with one visible button of the given action code. */
    public static void set(int targetUpdateVersion, String actionCode) {
        JsonObject button = new JsonObject();
        button.addProperty("actionCode", actionCode);
        button.addProperty("name", "Update");
        button.addProperty("isShow", 1);
        JsonArray buttons = new JsonArray();
        buttons.add(button);
        JsonObject bean = new JsonObject();
        bean.addProperty("targetUpdateVersion", targetUpdateVersion);
        bean.addProperty("title", "New version");
        bean.addProperty("content", "A new version is ready.");
        bean.add("buttonList", buttons);
        data = bean.toString();
    }

    /** Serves no update config. */
    public static void clear() {
        data = null;
    }

    static void addTo(JsonObject configData, long now) {
        String d = data;
        if (d == null) {
            return;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("configID", 120);
        entry.addProperty("configVerID", 1);
        entry.addProperty("isPercent", 0);
        entry.addProperty("percentValue", 100);
        entry.addProperty("abValue", "");
        entry.addProperty("startTime", now - 86_400_000L);
        entry.addProperty("endTime", now + 365L * 86_400_000L);
        entry.addProperty("data", d);
        JsonArray list = new JsonArray();
        list.add(entry);
        configData.add("updateConfig", list);
    }
}
