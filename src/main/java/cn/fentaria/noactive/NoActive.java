/*
 * Sets up a background-app freezer inside the system process through Xposed. handleLoadPackage
 * stores the load parameter and system context in statics, picks the freezer from the freezer
 * config, installs the hook set, then starts the rotation loop and the config watcher. Later work
 * runs on Handlers: rotation on the alarm handler and config reloads on the config handler. The
 * class is also the Application of the module's own app, and its onCreate stores the fallback
 * context.
 */
package cn.fentaria.noactive;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.binder.hook.GreezeReportHook;
import app.binder.hook.GreezeStubHook;
import app.context.AppContext;
import app.freeze.AlarmHandlerHolder;
import app.freeze.ConfigHandlerHolder;
import app.freeze.FreezeManager;
import app.freeze.RoundRobinUnlocker;
import app.hook.AudioPlayerHook;
import app.hook.BinderFreezerHook;
import app.hook.ForegroundNotificationHook;
import app.hook.LocationRegistrationHook;
import app.hook.MediaSessionHook;
import app.hook.ProcessRecordHook;
import app.hook.ShellCommandHook;
import app.hook.WindowVisibilityHook;

import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.config.MasterConfig;
import cn.fentaria.noactive.enums.FreezerTypeEnum;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Arrays;

import util.AppStateHolder;

public class NoActive extends Application implements IXposedHookLoadPackage {

    public static NoActive instance;

    public static XC_LoadPackage.LoadPackageParam loadPackageParam;

    /** Watches the config store in the system process; held so that it keeps watching. */
    public static FileObserver configObserver;

    public final static Handler mainHandler = new Handler();

    /**
     * Returns the system context once AppContext has one, otherwise this Application instance,
     * which stays null until onCreate runs.
     */
    public static Context getAppContext() {
        if (AppContext.isAvailable()) {
            return AppContext.get();
        } else {
            return instance;
        }
    }

    public static Handler createHandler(String name) {
        // Each call starts a new thread. start() must come before getLooper(), which waits until
        // that thread's looper exists.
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
        // Set before the freezer is resolved and the hooks are installed, so the code they reach
        // runs with the system context already stored.
        AppContext.context = ActivityThread.currentActivityThread().getSystemContext();
        String mode = FreezerConfig.instance.getFreezeMode();
        // Takes the enum entry whose value equals the configured or probed mode. If none matches,
        // get() throws NoSuchElementException and no hook below is installed.
        FreezeManager.freezer = Arrays.stream(FreezerTypeEnum.values()).filter(e -> e.getValue().equals(mode)).findFirst().get().getFreezer();
        new GreezeStubHook().hook();
        new GreezeReportHook().hook();
        new ShellCommandHook().hook();
        // Each hook that takes a boolean is installed twice, once per flag value.
        new ProcessRecordHook(true).hook();
        new ProcessRecordHook(false).hook();
        new AudioPlayerHook(true).hook();
        new AudioPlayerHook(false).hook();
        new LocationRegistrationHook(true).hook();
        new LocationRegistrationHook(false).hook();
        new ForegroundNotificationHook(true).hook();
        new ForegroundNotificationHook(false).hook();
        new BinderFreezerHook().hook();
        new WindowVisibilityHook().hook();
        new MediaSessionHook().hook();
        rotate();
        watchConfig();
    }

    /**
     * Reloads the configs on the Config handler whenever a file of the store changes, so that what
     * the app saves reaches the system side; MasterConfig.boot and the freezer stay as loaded.
     */
    public static void watchConfig() {
        AppStateHolder.DIR.mkdirs();
        configObserver = new FileObserver(AppStateHolder.DIR.getPath(), FileObserver.MODIFY | FileObserver.CREATE | FileObserver.DELETE) {
            @Override
            public void onEvent(int event, String path) {
                // Each event, even one of several from a single save, posts its own reload; the
                // reloads run one at a time on the config handler's thread, not on the observer's.
                ConfigHandlerHolder.handler.post(() -> AppStateHolder.runLogged("配置重载", AppStateHolder::refresh));
            }
        };
        configObserver.startWatching();
    }

    /** 轮番解冻: RoundRobinUnlocker every rotationInterval seconds while rotationThaw is on. */
    public static void rotate() {
        // The flag is checked at scheduling time and each run reschedules itself, so the loop
        // lasts while MasterConfig.boot reports it on. With the default of 360 seconds the delay
        // is 360 * 1000L = 360000 ms; the long literal keeps the product in long arithmetic.
        if (MasterConfig.boot.getRotationThaw()) AlarmHandlerHolder.handler.postDelayed(
                () -> { RoundRobinUnlocker.INSTANCE.run(); rotate(); }, MasterConfig.boot.getRotationInterval() * 1000L);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
