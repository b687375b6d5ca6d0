/*
 * Tracks which location listeners each app holds by hooking registration additions and removals in
 * the system's location provider. Because the hook runs before the system updates mRegistrations,
 * the code rebuilds the app's listener set from the current map and then applies the pending
 * change by hand. The finished set is handed to LocationTracker on its own handler, so the tracker
 * sees each app's listeners as a whole set per event.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.UidPackageCache;
import app.freeze.LocationTracker;
import app.log.Logger;
import app.model.AppRecord;

/**
 * A location listener added or removed: LocationTracker learns, on its handler, the listeners
 * that the provider now holds for that app.
 */
public class LocationRegistrationHook extends BaseHook {
    /** true hooks the addition, false the removal. */
    public final boolean added;

    public LocationRegistrationHook(boolean added) {
        this.added = added;
    }

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, added ? "监听定位开始" : "监听定位结束");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.location.provider.LocationProviderManager";
    }

    @Override
    public String getMethodName() {
        return added ? "onRegistrationAdded" : "onRegistrationRemoved";
    }

    @Override
    public Object[] getParameterTypes() {
        // The second parameter is the nested Registration class, given by name as
        // findAndHookMethod accepts.
        return new Object[]{Object.class, getTargetClassName() + "$Registration"};
    }

    /** The app of a registration's caller. */
    private static AppRecord appOf(Object registration) {
        Object identity = XposedHelpers.callMethod(registration, "getIdentity");
        // Creates the app record if missing, so appOf never returns null for a valid identity.
        return UidPackageCache.getOrCreateKey((int) XposedHelpers.callMethod(identity, "getUserId"),
                (String) XposedHelpers.callMethod(identity, "getPackageName"));
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                Object registration = param.args[1];
                AppRecord app = appOf(registration);
                Set<Object> listeners = new HashSet<>();
                // Records are single per key, so == finds the registrations belonging to the same
                // app.
                for (Object other : ((Map<?, ?>) XposedHelpers.getObjectField(param.thisObject, "mRegistrations")).values()) {
                    if (appOf(other) == app) listeners.add(other);
                }
                // Example: an app holding two listeners removes one; the map still lists both, and
                // the removal leaves a set of one.
                if (added) listeners.add(registration);
                else listeners.remove(registration);
                // A new set is built for each event, so the posted lambda never shares it with
                // another event.
                LocationTracker.handler.post(() -> LocationTracker.updateLocation(app, listeners));
            }
        };
    }
}
