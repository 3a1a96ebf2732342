// Stand-in for the ad SDK (no ad network here): per ad id, load marks it loaded and show uses it
// up; the queries read that state.
package adsdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AdManager {
    private static final Set<Integer> sLoaded = new HashSet<>();
    /** Whether the ad was loaded when it was last shown, per shown id. */
    private static final Map<Integer, Boolean> sLoadedWhenShown = new HashMap<>();

    public static synchronized void load(int id) {
        sLoaded.add(id);
    }

    public static synchronized void show(int id) {
        sLoadedWhenShown.put(id, sLoaded.remove(id));
    }

    public static synchronized boolean isLoaded(int id) {
        return sLoaded.contains(id);
    }

    public static synchronized boolean isLoadedWhenShow(int id) {
        return Boolean.TRUE.equals(sLoadedWhenShown.get(id));
    }

    /** True once a shown ad is used up and not loaded again. */
    public static synchronized boolean isLoadOnVideoClose(int id) {
        return sLoadedWhenShown.containsKey(id) && !sLoaded.contains(id);
    }
}
