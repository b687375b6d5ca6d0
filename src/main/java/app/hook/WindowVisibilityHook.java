/*
 * Hooks an activity's visibility change and posts a WindowVisibilityTask to
 * WindowHandlerHolder.handler with the app, the new visibility and the activity object.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.UidPackageCache;
import app.freeze.WindowHandlerHolder;
import app.freeze.WindowVisibilityTask;
import app.log.Logger;

/** An activity shown or hidden: a WindowVisibilityTask of its app, the activity as the token. */
public class WindowVisibilityHook extends BaseHook {

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, "监听窗口可见性");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.wm.ActivityRecord";
    }

    @Override
    public String getMethodName() {
        return "setVisibility";
    }

    @Override
    public Object[] getParameterTypes() {
        return new Object[]{boolean.class};
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                Object activity = param.thisObject;
                var app = UidPackageCache.getOrCreateKey(XposedHelpers.getIntField(activity, "mUserId"),
                        (String) XposedHelpers.getObjectField(activity, "packageName"));
                // The activity object is the token, so each activity of an app is counted apart;
                // args[0] is the visibility being set.
                WindowHandlerHolder.handler.post(new WindowVisibilityTask(app, (boolean) param.args[0], activity));
            }
        };
    }
}
