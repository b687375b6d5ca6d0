package cn.fentaria.noactive;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.binder.hook.GreezeReportHook;
import app.binder.hook.GreezeStubHook;
import app.context.AppContext;
import app.freeze.AlarmHandlerHolder;
import app.freeze.FreezeManager;
import app.freeze.RoundRobinUnlocker;
import app.hook.ShellCommandHook;

import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.config.MasterConfig;
import cn.fentaria.noactive.enums.FreezerTypeEnum;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Arrays;

public class NoActive extends Application implements IXposedHookLoadPackage {

    public static NoActive instance;

    public static XC_LoadPackage.LoadPackageParam loadPackageParam;

    /**
     * Handler() binds to the Looper of the thread that initializes this class and throws if that
     * thread has none.
     */
    public final static Handler mainHandler = new Handler();

    /**
     * Uses AppContext when it is available. Otherwise it uses the Application, which is null until
     * onCreate runs.
     */
    public static Context getAppContext() {
        if (AppContext.isAvailable()) {
            return AppContext.get();
        } else {
            return instance;
        }
    }

    public static Handler createHandler(String name) {
        // Each call starts a new foreground-priority thread named "NoActive-" plus name.
        HandlerThread handlerThread = new HandlerThread("NoActive-" + name, Process.THREAD_PRIORITY_FOREGROUND);
        handlerThread.start();
        return new Handler(handlerThread.getLooper());
    }

    /**
     * The module start: in the system process (package android) sets up the freeze engine and its
     * hooks; any other package is left alone.
     */
    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam param) {
        if (!"android".equals(param.packageName)) return;
        loadPackageParam = param;
        AppContext.context = ActivityThread.currentActivityThread().getSystemContext();
        String mode = FreezerConfig.instance.getFreezeMode();
        FreezeManager.freezer = Arrays.stream(FreezerTypeEnum.values()).filter(e -> e.getValue().equals(mode)).findFirst().get().getFreezer();
        new GreezeStubHook().hook();
        new GreezeReportHook().hook();
        new ShellCommandHook().hook();
        rotate();
    }

    /** 轮番解冻: RoundRobinUnlocker every rotationInterval seconds while rotationThaw is on. */
    public static void rotate() {
        if (MasterConfig.boot.getRotationThaw()) AlarmHandlerHolder.handler.postDelayed(
                () -> { RoundRobinUnlocker.INSTANCE.run(); rotate(); }, MasterConfig.boot.getRotationInterval() * 1000L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
