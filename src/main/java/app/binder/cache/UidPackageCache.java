/*
 * Keeps one AppRecord per user id and package name, creating the per-user map and the record on
 * first request with double-checked locking; getCallerKey maps a binder caller uid to that record
 * through the package manager.
 */
package app.binder.cache;

import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context.AppContext;

import exception.IllegalStateFail;

import app.model.AppRecord;

public class UidPackageCache {

    public static final Map<Integer, Map<String, AppRecord>> uidPackageCache = new ConcurrentHashMap<>();

    public static AppRecord getOrCreateKey(Integer userId, String packageName) {
        // Rechecking under the lock stops a second thread from replacing a map that already holds
        // records.
        if (!uidPackageCache.containsKey(userId)) {
            synchronized (UidPackageCache.class) {
                if (!uidPackageCache.containsKey(userId)) {
                    uidPackageCache.put(userId, new ConcurrentHashMap<>());
                }
            }
        }
        Map<String, AppRecord> packageCache = uidPackageCache.get(userId);
        if (packageCache == null)
            throw new IllegalStateFail("不可能出现的异常");

        if (!packageCache.containsKey(packageName)) {
            synchronized (UidPackageCache.class) {
                if (!packageCache.containsKey(packageName)) {
                    packageCache.put(packageName, new AppRecord(userId, packageName));
                }
            }
        }
        return packageCache.get(packageName);
    }

    public static AppRecord getCallerKey(int callerUid) {
        // The system uid never gets a record.
        if (callerUid == Process.SYSTEM_UID)
            return null;

        String callingPkg = AppContext.get().getPackageManager().getNameForUid(callerUid);
        if (callingPkg == null)
            return null;

        // The name for a shared uid can carry a colon suffix, so only the part before the colon is
        // used as the package name.
        String[] callingPkgParts = callingPkg.split(":");
        try {
            // Dividing by 100000 gives the user id; for example, uid 1010123 yields user 10.
            return getOrCreateKey(callerUid / 100_000, callingPkgParts[0]);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
