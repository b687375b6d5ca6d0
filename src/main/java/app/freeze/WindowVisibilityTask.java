/*
 * Runnable that adds or removes one window token for an app, then flips the window-visible flag.
 * When the token set empties, it schedules a freeze in 3000 ms. When the set becomes non-empty, it
 * thaws the app if state.isActive() holds.
 */
package app.freeze;

import cn.fentaria.noactive.enums.LogLevelEnum;

import app.log.Logger;
import app.model.AppRecord;
import app.model.AppState;

/** Window visibility change handler. */
public final class WindowVisibilityTask implements Runnable {
    public final AppRecord record;
    public final boolean visible;
    public final Object token;

    public WindowVisibilityTask(AppRecord record, boolean visible, Object token) {
        this.record = record;
        this.visible = visible;
        this.token = token;
    }

    @Override
    public void run() {
        AppState s = record.state;
        if (visible) s.windowTokens.add(token);
        else s.windowTokens.remove(token);
        if (s.windowTokens.isEmpty()) {
            if (s.setWindowVisible(false)) {
                Logger.log(LogLevelEnum.debug, "应用", record.packageName, "窗口不可见");
                // If a freeze is already pending, scheduleFreeze keeps the earlier deadline
                // instead of restarting the 3000 ms.
                FreezeManager.scheduleFreeze(record, 3000L);
            }
        } else if (s.setWindowVisible(true)) {
            Logger.log(LogLevelEnum.debug, "应用", record.packageName, "窗口可见");
            if (record.state.isActive()) FreezeManager.thaw(record);
        }
    }
}
