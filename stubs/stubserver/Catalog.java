/*
 * Part of the stand-in for the app's servers (stubserver): the content it ships (two theme
 * categories, material colours, dress-up components, stickers, photo frames, pendants) in plain
 * JSON, turned at start into placeholder art, zips and the PageCenter/PageData answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    /** Shapes are in a 0..100 space; see Art.colouringSet. price: free, ad (reward unlock) or pay. */
    static final String DATA = """
            {
              "themeCategories": [
                {"categoryID": 1, "title": "Animals", "color": "#F28C28", "themes": [
                  {"id": "1001", "title": "Cat", "price": "free", "shapes": [
                    "tri 24 40 30 12 44 32 #F5A623", "tri 56 32 70 12 76 40 #F5A623",
                    "oval 20 28 60 56 #F5A623", "oval 34 44 10 10 #4A90E2", "oval 56 44 10 10 #4A90E2",
                    "tri 46 60 54 60 50 66 #E94E77"]},
                  {"id": "1002", "title": "Fish", "price": "ad", "shapes": [
                    "tri 66 50 90 30 90 70 #7ED321", "oval 12 30 60 40 #50E3C2", "oval 24 42 8 8 #000000",
                    "rect 40 34 4 32 #4A90E2"]},
                  {"id": "1003", "title": "Bird", "price": "pay", "shapes": [
                    "rect 0 80 100 20 #8B572A", "oval 26 30 48 44 #D0021B", "oval 58 20 26 24 #D0021B",
                    "tri 82 28 96 32 82 36 #F8E71C", "oval 30 44 26 18 #9013FE"]}
                ]},
                {"categoryID": 2, "title": "Nature", "color": "#4CAF50", "themes": [
                  {"id": "2001", "title": "House", "price": "free", "shapes": [
                    "rect 0 76 100 24 #7ED321", "rect 24 44 52 36 #F8E71C", "tri 18 46 50 18 82 46 #D0021B",
                    "rect 44 58 14 22 #8B572A", "rect 28 52 12 10 #4A90E2", "rect 62 52 12 10 #4A90E2"]},
                  {"id": "2002", "title": "Flower", "price": "free", "shapes": [
                    "rect 47 50 6 46 #417505", "oval 30 14 18 18 #E94E77", "oval 52 14 18 18 #E94E77",
                    "oval 30 36 18 18 #E94E77", "oval 52 36 18 18 #E94E77", "oval 40 25 20 20 #F8E71C"]}
                ]}
              ],
              "materials": [
                {"areaID": "8001", "tab": "Wood", "color": "#A0522D", "pay": false, "ad": false, "items": [
                  {"title": "Oak", "color": "#B5651D"}, {"title": "Pine", "color": "#DEB887"}]},
                {"areaID": "8002", "tab": "Stone", "color": "#808080", "pay": false, "ad": true, "items": [
                  {"title": "Granite", "color": "#696969"}, {"title": "Marble", "color": "#DCDCDC"}]},
                {"areaID": "8003", "tab": "Gold", "color": "#FFD700", "pay": true, "ad": false, "items": [
                  {"title": "Gold leaf", "color": "#D4AF37"}, {"title": "Rose gold", "color": "#B76E79"}]}
              ],
              "components": [
                {"categoryID": "hair", "name": "Hair", "color": "#8B572A", "level": 2, "items": [
                  {"classify": "hair_01", "price": "free", "shapes": ["oval 10 10 80 60 #8B572A", "rect 10 40 80 20 #8B572A"]},
                  {"classify": "hair_02", "price": "ad", "shapes": ["oval 10 10 80 50 #F8E71C", "tri 10 40 30 40 20 90 #F8E71C", "tri 70 40 90 40 80 90 #F8E71C"]}
                ]},
                {"categoryID": "dress", "name": "Dress", "color": "#E94E77", "level": 3, "items": [
                  {"classify": "dress_01", "price": "free", "shapes": ["tri 50 5 5 95 95 95 #E94E77", "rect 35 5 30 20 #E94E77"]},
                  {"classify": "dress_02", "price": "pay", "shapes": ["rect 20 5 60 90 #4A90E2", "rect 20 45 60 8 #FFFFFF"]}
                ]}
              ],
              "stickers": [
                {"title": "3001", "price": "free", "shapes": ["oval 10 10 80 80 #F8E71C", "oval 30 35 10 10 #000000", "oval 60 35 10 10 #000000", "rect 35 65 30 6 #D0021B"]},
                {"title": "3002", "price": "ad", "shapes": ["tri 50 5 10 90 90 90 #7ED321", "oval 40 50 20 20 #FFFFFF"]},
                {"title": "3003", "price": "pay", "shapes": ["rect 20 20 60 60 #9013FE", "oval 40 40 20 20 #F8E71C"]}
              ],
              "frames": [
                {"title": "4001", "price": "free", "color": "#E94E77"},
                {"title": "4002", "price": "ad", "color": "#4A90E2"},
                {"title": "4003", "price": "pay", "color": "#7ED321"}
              ],
              "pendants": [
                {"title": "5001", "price": "free", "color": "#FFD700"},
                {"title": "5002", "price": "pay", "ad": true, "color": "#9013FE"}
              ]
            }
            """;

    private final String base;
    private final Map<String, StubServer.Stored> files;
    private final Map<String, JsonArray> routes = new LinkedHashMap<>();
    private JsonArray themeAreas;
    private long cloudId = 9000;

    /** Builds every file and every page answer; files go into the given store under cdn/. */
    Catalog(String base, Map<String, StubServer.Stored> files) {
        this.base = base;
        this.files = files;
        JsonObject data = JsonParser.parseString(DATA).getAsJsonObject();
        buildThemes(data.getAsJsonArray("themeCategories"));
        buildMaterials(data.getAsJsonArray("materials"));
        buildComponents(data.getAsJsonArray("components"));
        routes.put("Sticker", single("Sticker", stickerItems(data.getAsJsonArray("stickers"))));
        routes.put("Frame", single("Frame", frameItems(data.getAsJsonArray("frames"))));
        routes.put("Pendant", single("Pendant", pendantItems(data.getAsJsonArray("pendants"))));
    }

    /**
     * The PageCenter/PageData answer: the route's areas (the theme list for any pageID), each area's
     * data cut to page pageIndex (from 0) of pageSize.
     */
    JsonObject pageData(String pageId, String routeCode, int pageIndex, int pageSize) {
        JsonArray areas = routeCode != null && !routeCode.isEmpty()
                ? routes.getOrDefault(routeCode, new JsonArray())
                : pageId != null && !pageId.isEmpty() ? themeAreas : new JsonArray();
        JsonArray out = new JsonArray();
        for (JsonElement e : areas) {
            JsonObject area = e.getAsJsonObject().deepCopy();
            JsonArray all = area.getAsJsonArray("data");
            JsonArray page = new JsonArray();
            int size = pageSize > 0 ? pageSize : Math.max(1, all.size()); // no pageSize asked: the whole list
            int from = Math.max(0, pageIndex) * size;
            for (int i = from; i < all.size() && i < from + size; i++) {
                page.add(all.get(i));
            }
            area.add("data", page);
            area.addProperty("total", all.size());
            out.add(area);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("pageID", pageId == null ? "" : pageId);
        resp.addProperty("routeCode", routeCode == null ? "" : routeCode);
        resp.addProperty("pageIndex", pageIndex);
        resp.addProperty("pageSize", pageSize);
        resp.add("fieldData", new JsonObject());
        resp.add("areaData", out);
        return resp;
    }

    private void buildThemes(JsonArray categories) {
        themeAreas = new JsonArray();
        // Category 0 is the home's "All" tab: every theme, and the place of the DIY banners.
        JsonObject allStyle = new JsonObject();
        allStyle.addProperty("title", "All");
        allStyle.addProperty("defaultIcon", put("cdn/icon/category_0_default.png", Art.icon(96, Color.GRAY, true)));
        allStyle.addProperty("selectIcon", put("cdn/icon/category_0_select.png", Art.icon(96, Color.GRAY, false)));
        allStyle.addProperty("defaultWebpIcon", "");
        allStyle.addProperty("categoryID", 0);
        JsonArray all = new JsonArray();
        themeAreas.add(area("theme_0", "All", "CategoryTheme", null, allStyle, all));
        put("cdn/banner/model.png", Art.frame(640, 280, Color.PINK));
        put("cdn/banner/sticker.png", Art.frame(640, 280, Color.ORANGE));
        for (JsonElement c : categories) {
            JsonObject cat = c.getAsJsonObject();
            int categoryId = cat.get("categoryID").getAsInt();
            Color color = Color.decode(cat.get("color").getAsString());
            JsonObject style = new JsonObject();
            style.addProperty("title", cat.get("title").getAsString());
            style.addProperty("defaultIcon", put("cdn/icon/category_" + categoryId + "_default.png", Art.icon(96, color, true)));
            style.addProperty("selectIcon", put("cdn/icon/category_" + categoryId + "_select.png", Art.icon(96, color, false)));
            style.addProperty("defaultWebpIcon", "");
            style.addProperty("categoryID", categoryId);
            JsonArray items = new JsonArray();
            long date = 1_700_000_000_000L;
            for (JsonElement t : cat.getAsJsonArray("themes")) {
                JsonObject theme = t.getAsJsonObject();
                String id = theme.get("id").getAsString();
                Map<String, byte[]> set = Art.colouringSet(512, 512, strings(theme.getAsJsonArray("shapes")));
                byte[] zip = Art.zip(id, set);
                String cover = put("cdn/theme/" + id + "/cover.png", set.get("cover.png"));
                String zipUrl = put("cdn/theme/" + id + ".zip", zip);
                String price = theme.get("price").getAsString();
                JsonObject priceInfo = new JsonObject();
                priceInfo.addProperty("priceType", "free".equals(price) ? -1 : 0);
                priceInfo.addProperty("isAd", "ad".equals(price) ? 1 : 0);
                JsonObject fileUrlData = new JsonObject();
                fileUrlData.addProperty("fileUrl", zipUrl);
                fileUrlData.addProperty("cloudID", ++cloudId);
                fileUrlData.addProperty("fileSize", String.valueOf(zip.length));
                fileUrlData.addProperty("fileMD5", md5(zip));
                JsonArray fileUrls = new JsonArray();
                fileUrls.add(fileUrlData);
                JsonObject field = new JsonObject();
                field.addProperty("description", "{\"version\":1000}");
                field.add("priceInfo", priceInfo);
                field.addProperty("coverDynamicUrl", "");
                field.add("fileUrlData", fileUrls);
                JsonObject item = item(id, theme.get("title").getAsString(), field);
                item.addProperty("picUrl", cover);
                item.addProperty("publicDate", date += 86_400_000L);
                items.add(item);
                all.add(item);
            }
            themeAreas.add(area("theme_" + categoryId, cat.get("title").getAsString(), "CategoryTheme", null, style, items));
        }
    }

    private void buildMaterials(JsonArray tabs) {
        JsonArray areas = new JsonArray();
        int sort = 0;
        for (JsonElement e : tabs) {
            JsonObject tab = e.getAsJsonObject();
            String areaId = tab.get("areaID").getAsString();
            Color color = Color.decode(tab.get("color").getAsString());
            JsonObject style = new JsonObject();
            style.addProperty("defaultIcon", put("cdn/material/" + areaId + "/tab_default.png", Art.icon(96, color, true)));
            style.addProperty("selectIcon", put("cdn/material/" + areaId + "/tab_select.png", Art.icon(96, color, false)));
            style.addProperty("sortIndex", sort++);
            style.addProperty("isAd", tab.get("ad").getAsBoolean());
            style.addProperty("isPay", tab.get("pay").getAsBoolean());
            JsonArray items = new JsonArray();
            int n = 0;
            for (JsonElement i : tab.getAsJsonArray("items")) {
                JsonObject it = i.getAsJsonObject();
                JsonObject field = new JsonObject();
                field.addProperty("icon", put("cdn/material/" + areaId + "/" + (++n) + ".png",
                        Art.swatch(128, Color.decode(it.get("color").getAsString()))));
                items.add(item(areaId + "_" + n, it.get("title").getAsString(), field));
            }
            areas.add(area(areaId, tab.get("tab").getAsString(), "CategoryColor", tab.get("tab").getAsString(), style, items));
        }
        routes.put("Color", areas);
    }

    private void buildComponents(JsonArray classifies) {
        JsonArray areas = new JsonArray();
        boolean first = true;
        for (JsonElement e : classifies) {
            JsonObject cl = e.getAsJsonObject();
            String categoryId = cl.get("categoryID").getAsString();
            Color color = Color.decode(cl.get("color").getAsString());
            JsonObject style = new JsonObject();
            style.addProperty("focus", first);
            style.addProperty("categoryID", categoryId);
            style.addProperty("normalIcon", put("cdn/model001/" + categoryId + "/normal.png", Art.icon(96, color, true)));
            style.addProperty("selectIcon", put("cdn/model001/" + categoryId + "/select.png", Art.icon(96, color, false)));
            first = false;
            JsonArray items = new JsonArray();
            for (JsonElement i : cl.getAsJsonArray("items")) {
                JsonObject it = i.getAsJsonObject();
                String classify = it.get("classify").getAsString();
                Map<String, byte[]> set = new LinkedHashMap<>(Art.colouringSet(256, 256, strings(it.getAsJsonArray("shapes"))));
                // A component package: config.json names its merges, each a sub-folder with the art.
                Map<String, byte[]> pack = new LinkedHashMap<>(set);
                set.forEach((name, bytes) -> pack.put(classify + "/" + name, bytes));
                pack.put("config.json", String.format("{\"id\":\"%s\",\"merges\":[{\"id\":\"%s\",\"name\":\"%s\","
                        + "\"width\":256,\"height\":256,\"offsetX\":128,\"offsetY\":128,\"level\":%d,\"classify\":\"%s\"}]}",
                        classify, classify, categoryId, cl.get("level").getAsInt(), categoryId).getBytes());
                items.add(packageItem(classify, "cdn/model001/" + categoryId + "/" + classify, pack, it.get("price").getAsString()));
            }
            areas.add(area("model_" + categoryId, cl.get("name").getAsString(), "CategoryModel", null, style, items));
        }
        routes.put("model001", areas);
    }

    private JsonArray stickerItems(JsonArray stickers) {
        JsonArray items = new JsonArray();
        for (JsonElement e : stickers) {
            JsonObject s = e.getAsJsonObject();
            String id = s.get("title").getAsString();
            items.add(packageItem(id, "cdn/sticker/" + id,
                    Art.colouringSet(256, 256, strings(s.getAsJsonArray("shapes"))), s.get("price").getAsString()));
        }
        return items;
    }

    private JsonArray frameItems(JsonArray frames) {
        JsonArray items = new JsonArray();
        for (JsonElement e : frames) {
            JsonObject f = e.getAsJsonObject();
            String id = f.get("title").getAsString();
            Color color = Color.decode(f.get("color").getAsString());
            JsonObject field = priced(f.get("price").getAsString());
            field.addProperty("cover", put("cdn/frame/" + id + "/cover.png", Art.frame(128, 128, color)));
            field.addProperty("img", put("cdn/frame/" + id + "/square.png", Art.frame(512, 512, color)));
            field.addProperty("verticalImg", put("cdn/frame/" + id + "/vertical.png", Art.frame(512, 910, color)));
            items.add(item(id, id, field));
        }
        return items;
    }

    private JsonArray pendantItems(JsonArray pendants) {
        JsonArray items = new JsonArray();
        for (JsonElement e : pendants) {
            JsonObject p = e.getAsJsonObject();
            String id = p.get("title").getAsString();
            Color color = Color.decode(p.get("color").getAsString());
            JsonObject field = priced(p.get("price").getAsString());
            if (p.has("ad")) field.addProperty("isAd", p.get("ad").getAsBoolean()); // paid, or a reward ad unlocks it for a while
            field.addProperty("cover", put("cdn/pendant/" + id + "/cover.png", Art.icon(96, color, false)));
            String img = put("cdn/pendant/" + id + "/pendant.png", Art.icon(160, color, true));
            field.addProperty("fileUrl", img);
            field.addProperty("img", img);
            items.add(item(id, id, field));
        }
        return items;
    }

    /** A data item whose fieldData points to a zip of one folder named id holding the set. */
    private JsonObject packageItem(String id, String path, Map<String, byte[]> set, String price) {
        JsonObject field = priced(price);
        field.addProperty("cover", put(path + "/cover.png", set.get("cover.png")));
        byte[] zip = Art.zip(id, set);
        field.addProperty("fileUrl", put(path + ".zip", zip));
        field.addProperty("fileSize", String.valueOf(zip.length));
        field.addProperty("fileMD5", md5(zip));
        return item(id, id, field);
    }

    private static JsonObject priced(String price) {
        JsonObject field = new JsonObject();
        field.addProperty("isPay", "pay".equals(price));
        field.addProperty("isAd", "ad".equals(price));
        return field;
    }

    private static JsonObject item(String id, String title, JsonObject fieldData) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("title", title);
        item.addProperty("picUrl", "");
        item.addProperty("markTag", "");
        item.add("fieldData", fieldData);
        return item;
    }

    private static JsonObject area(String areaId, String name, String moduleCode, String headerTitle,
                                   JsonObject styleFieldData, JsonArray data) {
        JsonObject style = new JsonObject();
        style.addProperty("headerTitle", headerTitle == null ? name : headerTitle);
        style.add("fieldData", styleFieldData);
        JsonObject area = new JsonObject();
        area.addProperty("areaID", areaId);
        area.addProperty("areaName", name);
        area.addProperty("moduleCode", moduleCode);
        area.add("style", style);
        area.add("data", data);
        return area;
    }

    private static JsonArray single(String name, JsonArray items) {
        JsonArray areas = new JsonArray();
        areas.add(area(name.toLowerCase(), name, "Category" + name, null, new JsonObject(), items));
        return areas;
    }

    private String put(String path, byte[] bytes) {
        files.put("/" + path, new StubServer.Stored(bytes, path.endsWith(".zip") ? "application/zip" : "image/png"));
        return base + path;
    }

    private static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsString()));
        return out;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
