package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.ShellCommand;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.config.FreezerConfig;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileDescriptor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;

import sun.reflect.ReflectionFactory;

import app.binder.cache.ProcessRecordCache;
import app.binder.cache.UidPackageCache;
import app.freeze.FreezeManager;
import app.freeze.WindowHandlerHolder;
import app.freeze.WindowVisibilityTask;
import app.model.AppRecord;
import app.model.ProcessRecord;

/**
 * The host's part: an app with a real process, the module loaded for android, a window of the app
 * shown and gone, then am query and am temporaryThaw through the hooked shell command.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSideExample {
    static final String PKG = "com.example.i4.demo";

    public static void main(String[] a) {
        var result = new JUnitCore().run(SystemSideExample.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Throwable {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.uid = 10123;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Process process = new ProcessBuilder("sleep", "600").start();
        int pid = (int) process.pid();
        // What the system's process tracking records for the app's process.
        ProcessRecord record = new ProcessRecord(PKG, 10123, pid);
        ProcessRecordCache.processesByName.computeIfAbsent(PKG, k -> new HashMap<>()).put(10123, record);
        ProcessRecordCache.processesByUid.computeIfAbsent(10123, ProcessRecordCache.uidListFactory).add(record);

        FreezerConfig.instance.setFreezeMode("cgroupV1"); // the cgroup v1 freezer these machines have
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = "android";
        param.classLoader = getClass().getClassLoader();
        new NoActive().handleLoadPackage(param);

        AppRecord app = UidPackageCache.getOrCreateKey(0, PKG);
        Object token = new Object();
        WindowHandlerHolder.handler.post(new WindowVisibilityTask(app, true, token));
        WindowHandlerHolder.handler.post(new WindowVisibilityTask(app, false, token));
        shadowOf(WindowHandlerHolder.handler.getLooper()).idle();
        shadowOf(FreezeManager.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("window gone, 3 s later: " + state(pid));
        am("query", "0#" + PKG);
        am("temporaryThaw", PKG);
        System.out.println("after temporaryThaw: " + state(pid));
        shadowOf(FreezeManager.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("3 s later: " + state(pid));

        FreezeManager.freezer.thawUid(10123, pid);
        process.destroy();
    }

    /** The process state of /proc/<pid>/stat: S sleeping, D frozen by the cgroup v1 freezer. */
    static String state(int pid) throws Exception {
        return Files.readString(Path.of("/proc/" + pid + "/stat")).split(" ")[2];
    }

    /** Runs "am args..." through the hooked onCommand, its answer going to stdout. */
    static void am(String... args) throws Throwable {
        System.out.println("$ am " + String.join(" ", args));
        // The system's own class (android-all has it), made without its constructor, which needs
        // the running ActivityManagerService.
        Class<?> type = Class.forName("com.android.server.am.ActivityManagerShellCommand");
        ShellCommand command = (ShellCommand) ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(type, Object.class.getDeclaredConstructor()).newInstance();
        command.init(null, null, FileDescriptor.out, FileDescriptor.err, args, 1);
        XposedBridge.invokeHookedMethod(type.getMethod("onCommand", String.class), command, args[0]);
        command.getOutPrintWriter().flush();
    }
}
