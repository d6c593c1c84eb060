package app.arouter.helper;

import android.content.Context;

import com.jalnoren.service.api.arouter.interfaces.IARouteBaseProvider;

/**
 * Every method returns at once and never reads provider or context.
 */
public final class ARouteProviderHelper {

    public static void initProvider(IARouteBaseProvider provider, Context context) {

    }

    public static void onProviderReady(IARouteBaseProvider provider) {

    }

    public static void releaseProvider(IARouteBaseProvider provider) {

    }
}
