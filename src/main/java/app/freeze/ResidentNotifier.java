/*
 * Sets or clears an app's resident state from the set of notifying packages, acting only when
 * setResident returns true. Clearing it asks FreezeManager to freeze the app with a 3000L delay,
 * and setting it thaws an app that is already frozen.
 */
package app.freeze;

import android.os.Handler;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.enums.LogLevelEnum;
import app.log.Logger;
import app.model.AppRecord;

import java.util.Set;

public class ResidentNotifier {
    public static final Handler notificationHandler = NoActive.createHandler("Notification");

    public static void updateResidentNotification(AppRecord ar, Set<String> notifyPkg) {
        // Only emptiness matters: any non-empty set marks the app resident, whatever packages it
        // holds.
        if (notifyPkg.isEmpty()) {
            if (ar.state.setResident(false)) {
                Logger.log(LogLevelEnum.debug, "应用", ar.packageName, "取消常驻");
                FreezeManager.scheduleFreeze(ar, 3000L);
            }
        } else if (ar.state.setResident(true)) {
            Logger.log(LogLevelEnum.debug, "应用", ar.packageName, "通知常驻");
            // A resident app that is already frozen is thawed.
            if (ar.state.isFrozen()) {
                FreezeManager.thaw(ar);
            }
        }
    }
}
