// Library-package class the project imports but Retrofit lacks: a builder copied from an existing
// Retrofit (base URL, call factory, converter and call adapter factories).
package retrofit2;

public final class RetrofitByCloned {

    private RetrofitByCloned() {
    }

    public static Retrofit.Builder getBuilder(Retrofit retrofit) {
        return retrofit.newBuilder();
    }
}
