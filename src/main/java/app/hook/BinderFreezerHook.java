/*
 * Captures the system's CachedAppOptimizer by hooking its init, storing the instance in
 * BinderFreezer.freezeService for later binder freezing.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.BinderFreezer;
import app.log.Logger;

/** Hands the system's CachedAppOptimizer, which freezes binders, to BinderFreezer when it starts. */
public class BinderFreezerHook extends BaseHook {

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, "获取Binder冻结服务");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.am.CachedAppOptimizer";
    }

    @Override
    public String getMethodName() {
        return "init";
    }

    @Override
    public Object[] getParameterTypes() {
        return new Object[0];
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                // Stored before init runs; if init is called again, the last instance replaces the
                // earlier one.
                BinderFreezer.freezeService = param.thisObject;
            }
        };
    }
}
