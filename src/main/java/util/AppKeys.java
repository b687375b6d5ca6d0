/*
 * Builds the userId#package strings used as members of the config sets, and filters packages for
 * the user app list.
 */
package util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/**
 * Keys of the FreezerConfig sets, and which packages the app list leaves out.
 */
public class AppKeys {

    /**
     * 0 and com.tencent.mm give "0#com.tencent.mm".
     */
    public static String packageKey(int userId, String packageName) {
        return userId + "#" + packageName;
    }

    /**
     * System apps and packages without an ApplicationInfo are left out of the user app list.
     */
    public static boolean isExcluded(PackageInfo packageInfo) {
        ApplicationInfo ai = packageInfo.applicationInfo;
        // Updated system apps keep FLAG_SYSTEM, so they are left out as well; apps the user
        // installed pass.
        return ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }
}
