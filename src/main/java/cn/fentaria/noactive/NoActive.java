package cn.fentaria.noactive;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import app.context.AppContext;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class NoActive extends Application {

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

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

}
