/*
 * Indexes tracked ProcessRecord objects by process name then uid, and separately by uid, and
 * answers lookups from these maps. getProcessesFor turns a package and user into an app uid
 * through AppContext, while findProcess reads the name and uid from a framework process object.
 */
package app.binder.cache;

import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.context.AppContext;

import app.model.AppRecord;
import app.model.ProcessRecord;

import function.EnumAccessors;

public class ProcessRecordCache {

    public static final Map<String, Map<Integer, ProcessRecord>> processesByName = new HashMap<>();
    public static final Map<Integer, List<ProcessRecord>> processesByUid = new HashMap<>();
    public static final Function<Integer, List<ProcessRecord>> uidListFactory = EnumAccessors.processListFactory;

    public static Object cachedProcess;
    public static final Object lock = new Object();

    public static List<ProcessRecord> getProcessesFor(AppRecord appRecord) {
        ApplicationInfo applicationInfo = AppContext.getApplicationInfo(appRecord.userId, appRecord.packageName);
        if (applicationInfo == null)
            return null;

        // Yields null both when the package is unknown and when no list is stored for its uid.
        return processesByUid.get(applicationInfo.uid);
    }

    public static ProcessRecord findProcess(Object processRecord){
        if (processRecord == null) {
            return null;
        }

        String name = ProcessRecord.getProcessName(processRecord);
        Map<Integer, ProcessRecord> uidProcessesMap = processesByName.get(name);
        if (uidProcessesMap == null)
            return null;

        // The name alone is not enough; the inner map picks the process by uid.
        int uid = ProcessRecord.getUid(processRecord);
        return uidProcessesMap.get(uid);
    }
}
