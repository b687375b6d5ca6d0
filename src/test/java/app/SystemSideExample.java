/*
 * Runs the system-side flow once and prints the real process's state after each step instead of
 * asserting, so it reads as a walk-through. main runs it under JUnit without a build tool. It
 * reuses SystemSideTest's helpers to build system objects without their constructors and to call
 * the hooked methods. The looper time it idles on each handler stands in for the waiting a real
 * system would do.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import static app.SystemSideTest.bare;
import static app.SystemSideTest.system;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.config.FreezerConfig;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import app.freeze.FreezeManager;
import app.freeze.WindowHandlerHolder;

/**
 * The host's part, through the module's hooks: the module loaded for android, the app's real
 * process started, a window of the app shown and gone, then am query and am temporaryThaw through
 * the hooked shell command.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSideExample {
    static final String PKG = "com.example.i4.demo";

    public static void main(String[] a) {
        var result = new JUnitCore().run(SystemSideExample.class);
        // Prints each failure's stack trace, then exits with 0 only when every test passed and
        // with 1 otherwise.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Throwable {
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // This uid must match the one given to the process record below and to thawUid at the end.
        info.applicationInfo.uid = 10123;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        FreezerConfig.instance.setFreezeMode("cgroupV1"); // the cgroup v1 freezer these machines have
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = "android";
        param.classLoader = getClass().getClassLoader();
        // Loading as android installs the system hooks that the calls below go through.
        new NoActive().handleLoadPackage(param);

        // The system starts the app's process, then shows and hides one of its activities.
        Process process = new ProcessBuilder("sleep", "600").start();
        int pid = (int) process.pid();
        String processList = "com.android.server.am.ProcessList", activityRecord = "com.android.server.wm.ActivityRecord";
        // The real sleep pid is handed to the hook, so this is the process the freezer acts on.
        system(processList, "handleProcessStartedLocked", bare(processList),
                bare("com.android.server.am.ProcessRecord", "processName", PKG, "uid", 10123), pid, false, 0L, false);
        Object activity = bare(activityRecord, "packageName", PKG, "mUserId", 0);
        system(activityRecord, "setVisibility", activity, true);
        system(activityRecord, "setVisibility", activity, false);
        // The window handler must run first so the hidden-window report reaches the freeze manager
        // before its 3 seconds are stepped.
        shadowOf(WindowHandlerHolder.handler.getLooper()).idle();
        shadowOf(FreezeManager.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("window gone, 3 s later: " + state(pid));
        // query prints the app's key and its processes; temporaryThaw takes the package without a
        // user prefix.
        am("query", "0#" + PKG);
        am("temporaryThaw", PKG);
        System.out.println("after temporaryThaw: " + state(pid));
        // Another 3 seconds of freeze-handler time, after which the temporary thaw is expected to
        // have ended.
        shadowOf(FreezeManager.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("3 s later: " + state(pid));

        // Thaw first so the process is no longer held by the freezer when it is destroyed.
        FreezeManager.freezer.thawUid(10123, pid);
        process.destroy();
    }

    /** The process state of /proc/<pid>/stat: S sleeping, D frozen by the cgroup v1 freezer. */
    static String state(int pid) throws Exception {
        // Index 2 of the space-split stat line is the state letter; sleep's command name has no
        // spaces, so the split stays aligned.
        return Files.readString(Path.of("/proc/" + pid + "/stat")).split(" ")[2];
    }

    /** Runs "am args..." through the hooked onCommand, its answer going to stdout. */
    static void am(String... args) throws Throwable {
        System.out.print("$ am " + String.join(" ", args) + "\n" + SystemSideTest.am(args));
    }
}
