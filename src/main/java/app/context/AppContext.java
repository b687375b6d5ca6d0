/*
 * Holds the system process's Context in a static field and answers package lookups for a given
 * user through its PackageManager. Callers check isAvailable before use, because every method
 * reads the field as set.
 */
package app.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The system process's Context, set by the module start.
 */
public class AppContext {
    public static Context context;

    public static boolean isAvailable() {
        return context != null;
    }

    public static Context get() {
        return context;
    }

    /**
     * Null when the package is not installed for that user.
     */
    public static ApplicationInfo getApplicationInfo(int userId, String packageName) {
        try {
            // Flags 0 asks for no extra data; context must already be set, since it is read
            // without a check.
            return context.getPackageManager().getApplicationInfoAsUser(packageName, 0, userId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
