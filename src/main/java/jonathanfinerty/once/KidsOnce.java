package jonathanfinerty.once;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KidsOnce {

    /**
     * Process-wide and in memory only, so marks are lost when the process ends. ConcurrentHashMap
     * rejects null keys, so a null tag throws.
     */
    private static final Map<String, Long> appLastDoneMap = new ConcurrentHashMap<>();

    /**
     * Has this Tag been triggered before within the given time period? E.g. if a 20 seconds window
     * is provided, this method returns true if the tag has been triggered in the past 20 seconds.
     */
    public static boolean beenDone(String tag, long interval) {
        Long lastTime = appLastDoneMap.get(tag);
        if (lastTime == null) {
            return false;
        } else {
            // The window is inclusive. Marked at 1000 ms with interval 20, this is true up to 1020
            // and false from 1021.
            return System.currentTimeMillis() - lastTime <= interval;
        }
    }

    /**
     * Same as {@link #beenDone(String, long)} while also marking the tag as done.
     */
    public static boolean beenDoneOrMark(String tag, long interval) {
        boolean triggered = beenDone(tag, interval);
        // Marks only on a miss, so calls inside the window keep the first timestamp rather than
        // extending it.
        if (!triggered) {
            markDone(tag);
        }
        return triggered;
    }

    public static void clearDone(String tag) {
        appLastDoneMap.remove(tag);
    }

    public static void markDone(String tag) {
        appLastDoneMap.put(tag, System.currentTimeMillis());
    }

    /**
     * Has this Label been triggered before?
     */
    public static boolean beenDone(String label) {
        // Ignores age, so a label stays done until clearDone removes it.
        return appLastDoneMap.get(label) != null;
    }

    /**
     * Same as {@link #beenDone(String)} while also marking the label as done.
     */
    public static boolean beenDoneOrMark(String label) {
        boolean beenHere = beenDone(label);
        if (!beenHere) {
            markDone(label);
        }
        return beenHere;
    }

}
