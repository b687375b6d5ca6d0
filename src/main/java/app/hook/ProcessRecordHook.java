/*
 * Keeps ProcessRecordCache in step with the system's process list by hooking process start and
 * removal in ProcessList. A start builds a ProcessRecord from the system's record and the pid in
 * args[1], then files it under its name and its uid. A removal finds the cached record for the
 * system record and takes it out of both maps. All changes run under ProcessRecordCache.lock so
 * readers never see one map updated without the other.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;

import java.util.HashMap;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.ProcessRecordCache;
import app.log.Logger;
import app.model.ProcessRecord;

/**
 * Keeps ProcessRecordCache in step with the system's process list: a started process is added
 * to both maps, a removed one taken out of both.
 */
public class ProcessRecordHook extends BaseHook {
    /** true hooks the process start, false its removal. */
    public final boolean started;

    public ProcessRecordHook(boolean started) {
        this.started = started;
    }

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, started ? "监听进程启动" : "监听进程移除");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.am.ProcessList";
    }

    @Override
    public String getMethodName() {
        return started ? "handleProcessStartedLocked" : "removeLruProcessLocked";
    }

    @Override
    public Object[] getParameterTypes() {
        String processRecord = "com.android.server.am.ProcessRecord";
        return started ? new Object[]{processRecord, int.class, boolean.class, long.class, boolean.class}
                : new Object[]{processRecord};
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                Object raw = param.args[0];
                // Both maps change within one lock, so processesByName and processesByUid always
                // hold the same records.
                synchronized (ProcessRecordCache.lock) {
                    if (started) {
                        var record = new ProcessRecord(ProcessRecord.getProcessName(raw), ProcessRecord.getUid(raw), (int) param.args[1]);
                        // processesByName maps name to uid to record; a second start with the same
                        // name and uid replaces the first entry.
                        ProcessRecordCache.processesByName.computeIfAbsent(record.processName, k -> new HashMap<>()).put(record.uid, record);
                        // processesByUid keeps every process of a uid, e.g. uid 10123 with "app"
                        // and "app:push" holds two records.
                        ProcessRecordCache.processesByUid.computeIfAbsent(record.uid, ProcessRecordCache.uidListFactory).add(record);
                        return;
                    }
                    var record = ProcessRecordCache.findProcess(raw);
                    // Processes started before the hook, or already removed, are not cached and
                    // are skipped.
                    if (record == null) return;
                    ProcessRecordCache.processesByName.get(record.processName).remove(record.uid);
                    ProcessRecordCache.processesByUid.get(record.uid).remove(record);
                }
            }
        };
    }
}
