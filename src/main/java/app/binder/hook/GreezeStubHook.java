/*
 * Blocks remote calls into the greeze manager stub: onTransact is intercepted before it runs and
 * answered with false for callers whose uid is the system uid or higher. The hook applies only
 * when the stub class exists in the hooked package's class loader, and success is logged once per
 * hook instance.
 */
package app.binder.hook;

import android.os.Binder;
import android.os.Parcel;
import android.os.Process;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.Objects;

import base.BaseHook;
import base.MethodHookAdapter;

import app.log.Logger;

public class GreezeStubHook extends BaseHook {
    public boolean hasLoggedSuccess = false;

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, "屏蔽Millet远程调用");
    }

    @Override
    public String getTargetClassName() {
        return "miui.greeze.IGreezeManager$Stub";
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                // Uids below SYSTEM_UID (1000), such as root at 0, pass through, while an app uid
                // such as 10123 is blocked.
                if (Binder.getCallingUid() < Process.SYSTEM_UID) return;
                param.setResult(false);
                if (hasLoggedSuccess) return;
                hasLoggedSuccess = true;
                Logger.log(LogLevelEnum.info, "屏蔽Millet远程调用成功");
            }
        };
    }

    @Override
    public String getMethodName() {
        return "onTransact";
    }

    @Override
    public Object[] getParameterTypes() {
        // Signatures found by resolveParameterTypes take priority, and the standard onTransact
        // parameters are the fallback when it returns null.
        Object[] parameterTypes = resolveParameterTypes();
        if (Objects.nonNull(parameterTypes)) {
            return parameterTypes;
        }
        return new Object[]{int.class, Parcel.class, Parcel.class, int.class};
    }

    @Override
    public boolean isTargetAvailable(){
        // 判断对应类是否编译进系统
        return XposedHelpers.findClassIfExists("miui.greeze.IGreezeManager$Stub", NoActive.loadPackageParam.classLoader) != null;
    }
}
