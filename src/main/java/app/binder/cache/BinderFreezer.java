/*
 * Freezes or thaws the binder of a process by calling a static freezeBinder method, through
 * reflection, on the class of the object held in freezeService, which must be set before any call.
 * freezeProcess does nothing unless the boot config enables binder freezing, retries a non-zero
 * status and logs on success.
 */
package app.binder.cache;

import android.os.Build;

import cn.fentaria.noactive.config.MasterConfig;
import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XposedHelpers;

import app.log.Logger;

import app.model.ProcessRecord;

public class BinderFreezer {

    public static Object freezeService;

    public static void freezeProcess(ProcessRecord processRecord, boolean freeze) {
        if (!MasterConfig.boot.getFreezeBinder()) {
            return;
        }

        int pid = processRecord.pid();
        String operation = freeze ? "冻结" : "解冻";

        // 失败时重试,最多3次,出现异常则停止
        int tryTime = 3;
        // Post-decrement lets the body run with tryTime at 2, 1 and 0, so there are at most three
        // attempts.
        while (tryTime-- > 0) {
            try {
                int binderFreezeStatus = callFreezeBinder(pid, freeze);
                if (binderFreezeStatus == 0) {
                    Logger.log(LogLevelEnum.debug, operation + "进程", processRecord.processName, "Binder");
                    break;
                }
            } catch (Throwable throwable) {
                break;
            }
        }
    }

    public static int callFreezeBinder(int pid, boolean freeze) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) { // Android 14及以上
            return (int) XposedHelpers.callStaticMethod(freezeService.getClass(), "freezeBinder", pid, freeze, 100);
        } else {
            return (int) XposedHelpers.callStaticMethod(freezeService.getClass(), "freezeBinder", pid, freeze);
        }
    }
}
