// Library-package class the project imports but OkHttp lacks: builders cloned from one shared
// client, so every client built from them shares its connection pool and dispatcher.
package okhttp3;

public final class OkHttpClientByCloned {
    private static final OkHttpClient SHARED = new OkHttpClient();

    private OkHttpClientByCloned() {
    }

    public static OkHttpClient.Builder getBuilder() {
        return SHARED.newBuilder();
    }
}
