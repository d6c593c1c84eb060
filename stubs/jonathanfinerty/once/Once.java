// Stand-in for the Once library (jonathanfinerty.once): remembers when tags were marked done, kept
// in SharedPreferences ("once_tags") once initialise() has run (in memory before that). Includes
// the project-specific todayBeenDoneReal and clearAndMarkDone. Unlike KidsOnce (in-memory,
// millisecond windows), these marks survive restarts.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Once {

    public interface CountChecker {
        boolean check(int count);
    }

    private static final String PREFS_NAME = "once_tags";
    private static final Map<String, List<Long>> tags = new HashMap<>();
    private static SharedPreferences prefs;

    private Once() {
    }

    /** Loads the stored marks; marks made before this call are kept and stored too. */
    public static synchronized void initialise(Context context) {
        Map<String, List<Long>> early = new HashMap<>(tags);
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!(entry.getValue() instanceof String)) continue;
            List<Long> times = new ArrayList<>();
            for (String part : ((String) entry.getValue()).split(",")) {
                try {
                    times.add(Long.parseLong(part));
                } catch (NumberFormatException ignored) {
                }
            }
            tags.put(entry.getKey(), times);
        }
        for (Map.Entry<String, List<Long>> entry : early.entrySet()) {
            List<Long> times = new ArrayList<>(times(entry.getKey()));
            times.addAll(entry.getValue());
            Collections.sort(times);
            store(entry.getKey(), times);
        }
    }

    private static List<Long> times(String tag) {
        List<Long> times = tags.get(tag);
        return times == null ? new ArrayList<>() : times;
    }

    private static void store(String tag, List<Long> times) {
        if (times.isEmpty()) {
            tags.remove(tag);
            if (prefs != null) prefs.edit().remove(tag).apply();
            return;
        }
        tags.put(tag, times);
        if (prefs != null) {
            StringBuilder sb = new StringBuilder();
            for (Long time : times) {
                if (sb.length() > 0) sb.append(',');
                sb.append(time);
            }
            prefs.edit().putString(tag, sb.toString()).apply();
        }
    }

    private static synchronized int countSince(String tag, long since) {
        int count = 0;
        for (Long time : times(tag)) {
            if (time >= since) count++;
        }
        return count;
    }

    public static synchronized void markDone(String tag) {
        List<Long> times = new ArrayList<>(times(tag));
        times.add(System.currentTimeMillis());
        store(tag, times);
    }

    public static synchronized void clearDone(String tag) {
        store(tag, new ArrayList<>());
    }

    public static synchronized void clearAndMarkDone(String tag) {
        clearDone(tag);
        markDone(tag);
    }

    /** Ever marked. */
    public static synchronized boolean beenDone(String tag) {
        return !times(tag).isEmpty();
    }

    /** Marked within the last amount of timeUnit. */
    public static boolean beenDone(TimeUnit timeUnit, long amount, String tag) {
        return countSince(tag, System.currentTimeMillis() - timeUnit.toMillis(amount)) > 0;
    }

    /** Marked within the last timeSpanInMillis. */
    public static boolean beenDone(long timeSpanInMillis, String tag) {
        return countSince(tag, System.currentTimeMillis() - timeSpanInMillis) > 0;
    }

    /** The checker decides on the number of marks ever made. */
    public static boolean beenDone(String tag, CountChecker checker) {
        return checker.check(countSince(tag, Long.MIN_VALUE));
    }

    /** The checker decides on the number of marks made within the last timeSpanInMillis. */
    public static boolean beenDone(long timeSpanInMillis, String tag, CountChecker checker) {
        return checker.check(countSince(tag, System.currentTimeMillis() - timeSpanInMillis));
    }

    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** Marked at least once since local midnight. */
    public static boolean todayBeenDoneReal(String tag) {
        return countSince(tag, startOfToday()) > 0;
    }

    /** The checker decides on the number of marks made since local midnight. */
    public static boolean todayBeenDoneReal(String tag, CountChecker checker) {
        return checker.check(countSince(tag, startOfToday()));
    }
}
