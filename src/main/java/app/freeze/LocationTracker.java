/*
 * Turns an app's current set of location listeners into its locating flag. An empty set clears the
 * flag and schedules a freeze in 3000 ms. A non-empty set sets the flag and thaws the app if
 * state.isActive() holds.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.enums.LogLevelEnum;

import java.util.Set;

import app.log.Logger;
import app.model.AppRecord;

/** Location update coordinator. */
public class LocationTracker {
    public static final Handler handler = NoActive.createHandler("Location");

    public static void updateLocation(AppRecord r, Set<Object> listeners) {
        if (listeners.isEmpty()) {
            if (r.state.setLocating(false)) {
                Logger.log(LogLevelEnum.debug, "应用", r.packageName, "结束定位");
                FreezeManager.scheduleFreeze(r, 3000L);
            }
        } else if (r.state.setLocating(true)) {
            Logger.log(LogLevelEnum.debug, "应用", r.packageName, "正在定位");
            if (r.state.isActive()) FreezeManager.thaw(r);
        }
    }
}
