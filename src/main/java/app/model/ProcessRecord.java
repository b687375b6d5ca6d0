/*
 * Represents one process of an app with its name, uid and pid. The frozen flag holds the
 * per-process freeze status. Static helpers read the same fields from the system's ProcessRecord
 * by reflection.
 */
package app.model;

import cn.fentaria.noactive.config.FreezerConfig;

import de.robv.android.xposed.XposedHelpers;

import util.AppKeys;

/** One process of an app, as the freezer sees it. */
public class ProcessRecord {
    public final String processName;
    public final int uid;
    private final int pid;
    /**
     * volatile, so a change is seen at once by other threads.
     */
    public volatile boolean frozen;

    public ProcessRecord(String processName, int uid, int pid) {
        this.processName = processName;
        this.uid = uid;
        this.pid = pid;
    }

    public int pid() {
        return pid;
    }

    /** A process whose userId#processName is whitelisted is never frozen. */
    public boolean isExempt() {
        // uid / 100000 gives the user id, e.g. 1010123 / 100000 = 10; the key uses the process
        // name, so "app:push" needs its own whitelist entry.
        return FreezerConfig.instance.getWhiteAppSet().contains(AppKeys.packageKey(uid / 100_000, processName));
    }

    /** Reads processName of the system's ProcessRecord. */
    public static String getProcessName(Object processRecord) {
        return (String) XposedHelpers.getObjectField(processRecord, "processName");
    }

    /** Reads uid of the system's ProcessRecord. */
    public static int getUid(Object processRecord) {
        return XposedHelpers.getIntField(processRecord, "uid");
    }
}
