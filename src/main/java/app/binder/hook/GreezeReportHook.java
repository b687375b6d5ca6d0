/*
 * Hooks reportBinderTrans on GreezeManagerService so that each reported binder transaction
 * temporarily thaws the app owning the source uid, unless its sixth argument is true. The first
 * call also sets reportEnabled and logs that the notification works, and hook errors are ignored.
 */
package app.binder.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;

import base.BaseHook;
import base.MethodHookAdapter;

import app.binder.cache.UidPackageCache;
import app.freeze.FreezeManager;

import app.log.Logger;

import app.model.AppRecord;

public class GreezeReportHook extends BaseHook {
    public static boolean reportEnabled = false;

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, "监听Millet专属Binder通知");
    }

    @Override
    public void onError(Throwable throwable) {
        // 不做处理
    }

    @Override
    public String getTargetClassName() {
        return "com.miui.server.greeze.GreezeManagerService";
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                // The flag only moves from false to true, so the log line appears once, after the
                // hook first fires.
                if (!reportEnabled) {
                    reportEnabled = true;
                    Logger.log(LogLevelEnum.info, "Millet专属Binder通知正常");
                }
                Object[] args = param.args;
                int srcUid = (int) args[0];
                // 第6个参数为true时不处理
                if ((boolean) args[5]) return;

                // This is null for the system uid or a uid that cannot be resolved, and in that
                // case nothing is thawed.
                AppRecord srcKey = UidPackageCache.getCallerKey(srcUid);
                if (srcKey == null) return;

                FreezeManager.thawTemporarily(srcKey, "Millet专属Binder通知");
            }
        };
    }

    @Override
    public String getMethodName() {
        return "reportBinderTrans";
    }

    @Override
    public Object[] getParameterTypes() {
        return new Object[] {
                int.class, int.class, int.class, int.class, int.class, boolean.class, long.class, int.class
        };
    }
}
