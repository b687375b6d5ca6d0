/*
 * Base for Xposed hooks that only act before the hooked method. Subclasses override beforeMethod,
 * and beforeHookedMethod wraps it so that a failure is logged together with the hooked member
 * while the hooked call still goes ahead.
 */
package base;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;

import app.log.Logger;

/**
 * An XC_MethodHook whose before-hook runs beforeMethod; what that throws is logged, not passed to
 * the hooked method's caller.
 */
public class MethodHookAdapter extends XC_MethodHook {

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        try {
            beforeMethod(param);
        } catch (Throwable throwable) {
            Logger.log(LogLevelEnum.error, "Hook执行失败", param.method, throwable);
        }
    }

    /** Does nothing unless overridden. */
    public void beforeMethod(MethodHookParam param) throws Throwable {
    }
}
