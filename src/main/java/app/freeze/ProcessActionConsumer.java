/*
 * One Consumer class keyed by a type code. Type 0 takes a ProcessGroup and freezes each of its
 * processes at both binder and uid level. If the group's target state still holds afterwards, it
 * posts follow-up tasks for the record to the net, broadcast and alarm handlers. Types 1 to 3
 * unlock a Lock or print a fixed reply, and types 4 to 6 reload an IConfigCom.
 */
package app.freeze;

import cn.fentaria.noactive.enums.LogLevelEnum;
import cn.fentaria.noactive.ui.com.IConfigCom;

import java.io.PrintWriter;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import app.binder.cache.BinderFreezer;
import app.log.Logger;
import app.model.ProcessGroup;
import app.model.ProcessRecord;

/** Freezes a process group and handles shell output, unlocks and config reloads. */
public final class ProcessActionConsumer implements Consumer {
    public static final ProcessActionConsumer FREEZE_PROCESSES = new ProcessActionConsumer(0);
    public static final ProcessActionConsumer UNLOCK_PROCESSES = new ProcessActionConsumer(1);
    public static final ProcessActionConsumer PRINT_SUCCESS = new ProcessActionConsumer(2);
    public static final ProcessActionConsumer PRINT_BLANK_PACKAGE = new ProcessActionConsumer(3);
    public static final ProcessActionConsumer RELOAD_CONFIG_A = new ProcessActionConsumer(4);
    public static final ProcessActionConsumer RELOAD_CONFIG_B = new ProcessActionConsumer(5);
    public static final ProcessActionConsumer RELOAD_CONFIG_C = new ProcessActionConsumer(6);

    public final int type;

    public ProcessActionConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object arg) {
        switch (type) {
            case 0 -> {
                var g = (ProcessGroup) arg;
                var freezer = FreezeManager.freezer;
                for (ProcessRecord p : g.processes) {
                    // If the record's freezeState moves away from the group's target during the
                    // loop, another freeze or thaw has taken over. The method then returns, so no
                    // follow-up tasks are posted.
                    if (g.record.state.freezeState != g.targetState) return;
                    // Processes that are already frozen or exempt are skipped, so running the
                    // group again leaves them untouched. A failure on one process is logged, and
                    // the rest still run.
                    if (p.frozen || p.isExempt()) continue;
                    try {
                        // The binder freeze comes before the uid freeze. frozen is set only after
                        // both succeed.
                        BinderFreezer.freezeProcess(p, true);
                        freezer.freezeUid(p.uid, p.pid());
                        p.frozen = true;
                        Logger.log(LogLevelEnum.debug, "冻结进程", p.processName);
                    } catch (Exception e) {
                        Logger.log(LogLevelEnum.warn, "进程", p.processName, "冻结失败");
                    }
                }
                // Checked again because the state can change during the freeze calls for the last
                // process.
                if (g.record.state.freezeState == g.targetState) {
                    NetHandlerHolder.handler.post(new FrozenRecordTask(g.record, 1));
                    BroadcastHandlerHolder.handler.post(new FrozenRecordAction(g.record, 2));
                    AlarmHandlerHolder.handler.post(new FrozenRecordTask(g.record, 0));
                }
            }
            case 1 -> ((Lock) arg).unlock();
            case 2 -> ((PrintWriter) arg).println("success");
            case 3 -> ((PrintWriter) arg).println("pkg is blank");
            default -> ((IConfigCom) arg).reload();
        }
    }
}
