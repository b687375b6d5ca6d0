// Stand-in for the system's CachedAppOptimizer, whose binder freezer needs a device.
package com.android.server.am;

/** Stand-in: the binder freezer; every call succeeds. */
public class CachedAppOptimizer {

    /** Stand-in: 0, success. */
    public static int freezeBinder(int pid, boolean freeze) {
        return 0;
    }

    /** Stand-in (Android 14 and later form): 0, success. */
    public static int freezeBinder(int pid, boolean freeze, int timeoutMs) {
        return 0;
    }
}
