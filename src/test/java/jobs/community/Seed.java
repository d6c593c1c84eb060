package jobs.community;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Other users' actions on the stand-in server, sent as their devices would send them. */
final class Seed {

    static int seq;

    /** Another device publishes a creation in a category; returns the server's answer. */
    static String publish(String device, int category, String nick) throws Exception {
        seq++;
        String cover = stubserver.StubServer.baseUrl() + "color-oss/creation/seed" + seq + ".png";
        call("PUT", cover, device, png());
        call("POST", stubserver.StubServer.baseUrl() + "BabyColour/User/SetInfo", device,
                ("{\"nickName\":\"" + nick + "\"}").getBytes(StandardCharsets.UTF_8));
        return call("POST", stubserver.StubServer.baseUrl() + "BabyColour/Paint/Publish", device,
                ("{\"categoryType\":" + category + ",\"paintID\":\"" + (100 + seq) + "\",\"coverUrl\":\"" + cover
                        + "\",\"coverWidth\":64,\"coverHeight\":64,\"nickName\":\"" + nick + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** Items a list shows (a list adapter's state view, e.g. its loading spinner, is not one). */
    static int count(androidx.recyclerview.widget.RecyclerView rv) {
        if (rv == null || rv.getAdapter() == null) return -1;
        if (rv.getAdapter() instanceof com.chad.library.adapter4.BaseQuickAdapter) {
            return ((com.chad.library.adapter4.BaseQuickAdapter<?, ?>) rv.getAdapter()).getItems().size();
        }
        return rv.getAdapter().getItemCount();
    }

    /** This app's own device, as its calls name it to the server (ClientHeaderInfo's DeviceID). */
    static String me() {
        return com.ralbetec.android.analysis.helper.AiolosAssistHelper.getDeviceID();
    }

    /** The server's user id of a device. */
    static int userId(String device) throws Exception {
        String info = call("GET", stubserver.StubServer.baseUrl() + "BabyColour/User/GetInfo", device, null);
        return com.google.gson.JsonParser.parseString(info).getAsJsonObject().getAsJsonObject("Data").get("userID").getAsInt();
    }

    static String call(String method, String url, String device, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Cookie", "jalnoren_device=" + device);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static byte[] png() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }
}
