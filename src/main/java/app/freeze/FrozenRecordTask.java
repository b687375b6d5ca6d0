/*
 * Runs the follow-up of a freeze on whichever handler it is posted to, choosing the work by kind.
 */
package app.freeze;

import cn.fentaria.noactive.config.MasterConfig;

import app.model.AppRecord;

/** Follow-up of a freeze, posted to the Alarm (kind 0), Net (1) and Broadcast (2) handlers. */
public class FrozenRecordTask implements Runnable {
    public final AppRecord record;
    public final int kind;

    public FrozenRecordTask(AppRecord record, int kind) {
        this.record = record;
        this.kind = kind;
    }

    /**
     * Kind 0 moves the app to the tail of the rotation-thaw queue while rotation thaw is on. Other
     * kinds run after the handler's queued work and thaw the app if it became active meanwhile.
     */
    @Override
    public void run() {
        var r = record;
        switch (kind) {
            case 0 -> {
                if (MasterConfig.boot.getRotationThaw()) {
                    // Removing first keeps each app in the queue once; re-adding puts it at the
                    // tail. Each call copies the list, since it is copy-on-write.
                    ThawQueue.apps.remove(r);
                    ThawQueue.apps.add(r);
                }
            }
            default -> {
                if (r.state.isActive()) FreezeManager.thaw(r);
            }
        }
    }
}
