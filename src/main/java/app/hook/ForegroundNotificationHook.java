/*
 * Hooks a foreground service's ongoing notification being posted or cancelled. The service's user
 * and package name identify its app, created in the cache when absent, and its short instance name
 * becomes a ComponentRecord. A posting sends a RecordUpdateTask and a cancellation a UiActionTask
 * to ResidentNotifier.notificationHandler, so both run there in the order they were posted.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.UidPackageCache;
import app.freeze.RecordUpdateTask;
import app.freeze.ResidentNotifier;
import app.freeze.UiActionTask;
import app.log.Logger;
import app.model.ComponentRecord;

/**
 * A foreground service's ongoing notification posted or removed: the service, by its short
 * name, joins or leaves the components that keep its app resident.
 */
public class ForegroundNotificationHook extends BaseHook {
    /** true hooks the posting, false the removal. */
    public final boolean posted;

    public ForegroundNotificationHook(boolean posted) {
        this.posted = posted;
    }

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, posted ? "监听常驻通知发布" : "监听常驻通知取消");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.am.ServiceRecord";
    }

    @Override
    public String getMethodName() {
        return posted ? "postNotification" : "cancelNotification";
    }

    @Override
    public Object[] getParameterTypes() {
        return posted ? new Object[]{boolean.class} : new Object[0];
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                Object service = param.thisObject;
                // getOrCreateKey makes the record on first sight, so a service of an app not seen
                // before is still counted.
                var app = UidPackageCache.getOrCreateKey(XposedHelpers.getIntField(service, "userId"),
                        (String) XposedHelpers.getObjectField(service, "packageName"));
                // Both paths build the component with isActive true; which task is posted decides
                // whether it joins or leaves the app's components.
                var component = new ComponentRecord((String) XposedHelpers.getObjectField(service, "shortInstanceName"), true);
                ResidentNotifier.notificationHandler.post(posted ? new RecordUpdateTask(component, app)
                        : new UiActionTask(app, component, 0));
            }
        };
    }
}
