/*
 * Represents one app of one user, carrying its mutable freeze state. isSystem asks the
 * PackageManager on each call, and isIgnored checks the whitelist on each call, so changes show up
 * at once.
 */
package app.model;

import android.content.pm.ApplicationInfo;
import android.os.Process;

import cn.fentaria.noactive.config.FreezerConfig;

import app.context.AppContext;
import util.AppKeys;

/**
 * One app of one user. UidPackageCache keeps a single instance per key, so records compare by
 * identity.
 */
public class AppRecord {
    public final int userId;
    public final String packageName;
    /** userId#packageName, the form of the FreezerConfig sets. */
    public final String key;
    public final AppState state = new AppState();

    public AppRecord(int userId, String packageName) {
        this.userId = userId;
        this.packageName = packageName;
        // Built once, so the key always matches userId and packageName.
        this.key = AppKeys.packageKey(userId, packageName);
    }

    /**
     * True for a package not installed for that user, a system app, or a uid below 10000.
     */
    public boolean isSystem() {
        ApplicationInfo info = AppContext.getApplicationInfo(userId, packageName);
        // Example: a package with uid 1000 is below Process.FIRST_APPLICATION_UID (10000) and
        // counts as system.
        return info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.uid < Process.FIRST_APPLICATION_UID;
    }

    /** Whitelisted apps are never frozen. */
    public boolean isIgnored() {
        return FreezerConfig.instance.getWhiteAppSet().contains(key);
    }
}
