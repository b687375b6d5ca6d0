/*
 * Runs the freeze check that FreezeHandler schedules for one app. It leaves system, whitelisted
 * and active apps, and apps with no processes, untouched. For the rest it flips the app's frozen
 * flag and passes the app, its processes and the resulting freezeState to the process-freezing
 * consumer.
 */
package app.freeze;

import android.os.Message;

import cn.fentaria.noactive.enums.LogLevelEnum;

import app.binder.cache.ProcessRecordCache;
import app.log.Logger;
import app.model.AppRecord;
import app.model.ProcessGroup;
import util.AppStateHolder;

/** The work FreezeHandler runs for a message, chosen by kind. */
public final class FreezeMessageTask implements Runnable {
    public final Message msg;
    public final int kind;

    public FreezeMessageTask(Message msg, int kind) {
        this.msg = msg;
        this.kind = kind;
    }

    /**
     * Kind 1 handles FreezeHandler's messages: what=1 is the freeze check of the AppRecord in obj;
     * other what values do nothing.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                if (msg.what != 1) return;
                var r = (AppRecord) msg.obj;
                // System, whitelisted and active apps stay as they are.
                if (r.isSystem() || r.isIgnored() || r.state.isActive()) return;
                // An app with no process is not marked frozen.
                var processes = ProcessRecordCache.getProcessesFor(r);
                if (AppStateHolder.isEmptyList(processes)) return;
                // Returns 0 when the app is already frozen, so a repeated message freezes nothing
                // twice; the nonzero value marks which pass the freeze belongs to.
                int state = r.state.computeFreezeState(true);
                if (state == 0) return;
                Logger.log(LogLevelEnum.debug, "冻结应用", r.packageName);
                // The ProcessGroup carries that state so the freezing work can stop once a later
                // thaw changes it.
                ProcessActionConsumer.FREEZE_PROCESSES.accept(new ProcessGroup(r, processes, state));
                return;
            default:
                return;
        }
    }
}
