/*
 * Runnable that temporarily thaws the first app in ThawQueue.apps and does nothing when the list
 * is empty.
 */
package app.freeze;

import java.util.List;

import app.model.AppRecord;
import util.AppStateHolder;

/**
 * 轮番解冻队列中的第一个应用
 */
public final class RoundRobinUnlocker implements Runnable {
    public static final RoundRobinUnlocker INSTANCE = new RoundRobinUnlocker();

    @Override
    public final void run() {

        List<AppRecord> list = ThawQueue.apps;
        AppRecord first = null;
        // The head is only read, never removed, so each run picks the same app until the list
        // changes.
        if (!AppStateHolder.isEmptyList(list))
            first = list.get(0);

        if (first != null) {
            FreezeManager.thawTemporarily(first, "轮番解冻");
        }
    }

}
