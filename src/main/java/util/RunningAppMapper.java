/*
 * Turns a ps user string into a uid and asks the PackageManager which package owns that uid. It
 * then builds a HookTarget from that package, its label and the process list the map holds under
 * the same user string. The label falls back to the package name when the package cannot be looked
 * up.
 */
package util;

import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

import model.HookTarget;
import model.ProcessInfo;

/**
 * Maps a ps user such as u0_a123 to the running app of that uid, null where no package has it.
 */
public final class RunningAppMapper implements Function<String, HookTarget> {
    private final PackageManager pm;
    private final Map<String, List<ProcessInfo>> processMap;

    /**
     * The map is stored as given, not copied, so later changes to it show up in later apply calls.
     */
    public RunningAppMapper(PackageManager pm, Map<String, List<ProcessInfo>> processMap) {
        this.pm = pm;
        this.processMap = processMap;
    }

    /**
     * u10_a5 -> 10 * 100000 + 10000 + 5
     */
    private static int toUid(String user) {
        int split = user.indexOf("_a");
        // substring(1, split) skips the leading u; a string without _a leaves split at -1 and
        // substring throws.
        int userId = Integer.parseInt(user.substring(1, split));
        int appId = Integer.parseInt(user.substring(split + 2));
        // FIRST_APPLICATION_UID is 10000, so u0_a123 gives 0 + 10000 + 123 = 10123.
        return userId * 100000 + Process.FIRST_APPLICATION_UID + appId;
    }

    @Override
    public HookTarget apply(String user) {
        String name = pm.getNameForUid(toUid(user));
        if (name == null) {
            return null;
        }
        // 共享 uid 的名字形如 name:uid
        String packageName = name.split(":")[0];
        String appName;
        try {
            appName = pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName = packageName;
        }
        // processMap.get gives null when no processes were listed under this exact user string.
        return new HookTarget(packageName, appName, processMap.get(user));
    }
}
