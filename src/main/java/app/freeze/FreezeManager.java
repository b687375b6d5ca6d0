/*
 * Runs freezing and thawing on one foreground-priority handler thread. A freeze is requested by
 * posting a what=1 message that carries the app record, delayed by the caller's interval. Before
 * posting, each request method here either drops pending what=1 and what=2 messages for the record
 * or keeps an existing one, so these methods leave at most one pending freeze per record. thaw
 * walks the record's processes and undoes both binder and uid freezing for each one.
 */
package app.freeze;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import cn.fentaria.noactive.enums.LogLevelEnum;

import app.binder.cache.BinderFreezer;
import app.binder.cache.ProcessRecordCache;
import app.driver.FreezeDriver;
import app.log.Logger;
import app.model.AppRecord;
import util.AppStateHolder;

/** Central freeze manager and scheduling coordinator. */
public class FreezeManager {
    public static FreezeDriver freezer;

    public static final Handler handler;

    static {
        var t = new HandlerThread("NoActive-Freeze", Process.THREAD_PRIORITY_FOREGROUND);
        t.start();
        handler = new FreezeHandler(t.getLooper());
    }

    public static void thawTemporarily(AppRecord r, String tag) {
        if (!r.state.frozen) return;
        Logger.log(LogLevelEnum.info, tag, "临时解冻", r.packageName);
        // Pending freezes are cleared before the thaw, and a new freeze is posted 3000 ms later,
        // so a temporary thaw lasts about three seconds.
        cancelPending(r); thaw(r);
        Message message = Message.obtain(handler, 1);
        message.obj = r;
        handler.sendMessageDelayed(message, 3000L);
    }

    public static void thaw(AppRecord r) {
        if (r.isSystem()) return;
        // A result of 0 ends the thaw. Any other value is kept and compared with state.freezeState
        // before each process, so a newer freeze or thaw stops this loop.
        int freezeStateChange = r.state.computeFreezeState(false);
        if (freezeStateChange == 0) return;
        // A thawed app leaves the rotation-thaw queue until its next freeze.
        ThawQueue.apps.remove(r);
        var list = ProcessRecordCache.getProcessesFor(r);
        if (AppStateHolder.isEmptyList(list)) { return; }
        for (var p : list) {
            if (r.state.freezeState != freezeStateChange) return;
            // Exempt processes and processes that are already thawed are skipped. A failure on one
            // process is logged, and the loop moves on to the next.
            if (p.isExempt() || !p.frozen) continue;
            try {
                BinderFreezer.freezeProcess(p, false);
                freezer.thawUid(p.uid, p.pid());
                p.frozen = false;
                Logger.log(LogLevelEnum.debug, "解冻进程", p.processName);
            } catch (Exception e) {
                Logger.log(LogLevelEnum.warn, "进程", p.processName, "解冻失败");
            }
        }
    }

    public static void scheduleFreeze(AppRecord r, long delay) {
        // An already pending freeze wins, so a later call with a shorter delay does not move the
        // freeze earlier.
        if (handler.hasMessages(1, r)) return;
        cancelPending(r);
        Message message = Message.obtain(handler, 1);
        message.obj = r;
        handler.sendMessageDelayed(message, delay);
    }

    public static class FreezeHandler extends Handler {
        public static final int WHAT_FREEZE_CHECK = 0;

        public FreezeHandler(Looper looper) { super(looper); }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message is wrapped in a FreezeMessageTask with code 1 and run through
            // runLogged, which is given a label for logging.
            AppStateHolder.runLogged("冻结处理器处理消息", new FreezeMessageTask(msg, 1));
        }
    }

    public static void cancelPending(AppRecord r) {
        handler.removeMessages(1, r);
        handler.removeMessages(2, r);
    }

    public static void postFreezeDelayed(AppRecord r) {
        cancelPending(r);
        Message message = Message.obtain(handler, 1);
        message.obj = r;
        handler.sendMessageDelayed(message, 3000L);
    }
}
