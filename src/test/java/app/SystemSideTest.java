package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.ShellCommand;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.config.MasterConfig;
import cn.fentaria.noactive.enums.FreezerTypeEnum;

import com.miui.server.greeze.GreezeManagerService;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import miui.greeze.IGreezeManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sun.reflect.ReflectionFactory;

import app.binder.cache.BinderFreezer;
import app.binder.cache.BinderRecordCache;
import app.binder.cache.ProcessRecordCache;
import app.binder.cache.UidPackageCache;
import app.context.AppContext;
import app.freeze.AlarmHandlerHolder;
import app.freeze.AudioPlaybackTask;
import app.freeze.FreezeManager;
import app.freeze.LocationTracker;
import app.freeze.MediaController;
import app.freeze.RecordUpdateTask;
import app.freeze.ThawQueue;
import app.freeze.UiActionTask;
import app.freeze.WindowVisibilityTask;
import app.model.AppRecord;
import app.model.ComponentRecord;
import app.model.ProcessRecord;
import model.BinderRecord;
import util.AppStateHolder;
import util.AppStateHolderTest;

/** The system side, freezing a real process through the cgroup v1 freezer (state D frozen, S running). */
@RunWith(RobolectricTestRunner.class)
public class SystemSideTest {
    static final String PKG = "com.example.i4.app", BG = PKG + ":bg", SYS = "com.example.i4.sys";
    static final String AM = "com.android.server.am.ActivityManagerShellCommand";
    static final int UID = 10401;
    static Process sleep;
    static int pid;
    ProcessRecord process;

    /** A binder freezer that always fails, counting its calls. */
    public static class FailingOptimizer {
        static int calls;

        public static int freezeBinder(int pid, boolean freeze, int timeout) {
            return ++calls;
        }
    }

    @BeforeClass
    public static void startProcess() throws Exception {
        sleep = new ProcessBuilder("sleep", "600").start();
        pid = (int) sleep.pid();
    }

    @AfterClass
    public static void killProcess() {
        sleep.destroy();
    }

    @Before
    public void setUp() {
        AppStateHolderTest.clearStore();
        MasterConfig.boot = AppStateHolder.load(MasterConfig.class);
        AppContext.context = RuntimeEnvironment.getApplication();
        FreezeManager.freezer = FreezerTypeEnum.cgroupV1.getFreezer();
        install(PKG, UID);
        install(SYS, 1000);
        process = new ProcessRecord(BG, UID, pid);
        ProcessRecordCache.processesByName.put(BG, Map.of(UID, process));
        ProcessRecordCache.processesByUid.put(UID, List.of(process));
        UidPackageCache.uidPackageCache.clear();
        ThawQueue.apps.clear();
    }

    @After
    public void tearDown() {
        FreezeManager.handler.removeCallbacksAndMessages(null);
        AlarmHandlerHolder.handler.removeCallbacksAndMessages(null);
        FreezerTypeEnum.cgroupV1.getFreezer().thawUid(UID, pid);
        MasterConfig.boot = AppStateHolder.load(MasterConfig.class);
        AppContext.context = null;
        NoActive.loadPackageParam = null;
        FreezeManager.freezer = null;
        BinderFreezer.freezeService = null;
    }

    static void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Drops every hook, then loads the module for that package. */
    static void load(String pkg) throws Throwable {
        Field hooks = XposedBridge.class.getDeclaredField("HOOKS");
        hooks.setAccessible(true);
        ((Map<?, ?>) hooks.get(null)).clear();
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = pkg;
        param.classLoader = SystemSideTest.class.getClassLoader();
        new NoActive().handleLoadPackage(param);
    }

    static Method method(String type, String name) throws ClassNotFoundException {
        for (Method m : Class.forName(type).getDeclaredMethods()) if (m.getName().equals(name)) return m;
        return null;
    }

    static void idle(Handler handler, int seconds) {
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static char state() throws Exception {
        return Files.readString(Path.of("/proc/" + pid + "/stat")).split(" ")[2].charAt(0);
    }

    /** "am args..." through the hooked onCommand of the system's own class; its answer. */
    static String am(String... args) throws Throwable {
        File out = File.createTempFile("am-", null);
        out.deleteOnExit();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            ShellCommand command = (ShellCommand) ReflectionFactory.getReflectionFactory()
                    .newConstructorForSerialization(Class.forName(AM), Object.class.getDeclaredConstructor()).newInstance();
            command.init(null, null, stream.getFD(), stream.getFD(), args, 1);
            XposedBridge.invokeHookedMethod(method(AM, "onCommand"), command, args[0]);
            command.getOutPrintWriter().flush();
        }
        return Files.readString(out.toPath());
    }

    /** Freezes the app's cached record, the one commands and binder reports find. */
    static void freeze() throws Exception {
        FreezeManager.scheduleFreeze(UidPackageCache.getOrCreateKey(0, PKG), 0);
        idle(FreezeManager.handler, 0);
        assertEquals('D', state());
    }

    static void assertThawedFor3s() throws Exception {
        assertEquals('S', state());
        idle(FreezeManager.handler, 3);
        assertEquals('D', state());
    }

    @Test
    public void startHooksTheSystemProcessOnlyWithTheConfiguredFreezer() throws Throwable {
        FreezerConfig.instance.setFreezeMode("signal");
        FreezeManager.freezer = null;
        Method[] hooked = {method(AM, "onCommand"), method("miui.greeze.IGreezeManager$Stub", "onTransact"),
                method("com.miui.server.greeze.GreezeManagerService", "reportBinderTrans")};
        load("com.example.i4.other");
        for (Method m : hooked) assertFalse(XposedBridge.isHooked(m));
        assertNull(FreezeManager.freezer);

        load("android");
        for (Method m : hooked) assertTrue(XposedBridge.isHooked(m));
        assertSame(FreezerTypeEnum.signal.getFreezer(), FreezeManager.freezer);
        assertEquals("android", AppContext.get().getPackageName());
    }

    /** Active, inactive: frozen after that many seconds, not before; active again: thawed. */
    static void cycle(int seconds, Runnable active, Runnable inactive) throws Exception {
        active.run();
        inactive.run();
        idle(FreezeManager.handler, seconds - 1);
        assertEquals('S', state());
        idle(FreezeManager.handler, 1);
        assertEquals('D', state());
        active.run();
        assertEquals('S', state());
    }

    static void media(AppRecord r, int type) {
        MediaController.postMediaState(r, "session", type);
        idle(MediaController.handler, 0);
    }

    @Test
    public void eachTrackerFreezesAfterInactivityAndThawsOnActivity() throws Exception {
        AppRecord w = new AppRecord(0, PKG), a = new AppRecord(0, PKG), m = new AppRecord(0, PKG);
        AppRecord l = new AppRecord(0, PKG), n = new AppRecord(0, PKG);
        Object token = new Object();
        ComponentRecord c = new ComponentRecord("notification", true);
        cycle(3, new WindowVisibilityTask(w, true, token), new WindowVisibilityTask(w, false, token));
        cycle(10, new AudioPlaybackTask(a, 2, pid), new AudioPlaybackTask(a, 0, pid));
        cycle(10, () -> media(m, PlaybackState.STATE_PLAYING), () -> media(m, PlaybackState.STATE_PAUSED));
        cycle(3, () -> LocationTracker.updateLocation(l, Set.of(token)), () -> LocationTracker.updateLocation(l, Set.of()));
        cycle(3, new RecordUpdateTask(c, n), new UiActionTask(n, c, 0));
    }

    @Test
    public void systemAppsWhitelistedAppsAndExemptProcessesStayRunning() throws Exception {
        FreezerConfig.instance.getWhiteAppSet().add("0#" + BG);
        AppRecord app = new AppRecord(0, PKG), system = new AppRecord(0, SYS);
        FreezeManager.scheduleFreeze(app, 0);
        FreezeManager.scheduleFreeze(system, 0);
        idle(FreezeManager.handler, 0);
        assertTrue(app.state.frozen);
        assertEquals('S', state());
        assertFalse(system.state.frozen);

        AppRecord white = new AppRecord(0, PKG);
        FreezerConfig.instance.getWhiteAppSet().add(white.key);
        FreezeManager.scheduleFreeze(white, 0);
        idle(FreezeManager.handler, 0);
        assertFalse(white.state.frozen);
    }

    @Test
    public void shellCommandsAnswerThroughTheHookAndOthersReachTheSystem() throws Throwable {
        load("android");
        for (String c : new String[]{"query", "temporaryThaw"}) {
            assertTrue(am(c).startsWith("usage: " + c + " [userId#]packageName\n"));
            assertEquals("pkg is blank\n", am(c, " "));
            assertEquals("application not found\n", am(c, "com.example.i4.none"));
            assertEquals("For input string: \"x\"\n", am(c, "x#" + PKG));
        }
        assertEquals("Unknown command: nosuch\n", am("nosuch"));
        String query = am("query", "0#" + PKG);
        assertTrue(query, query.contains("key: 0#" + PKG + "\n") && query.contains(BG + " pid: " + pid + " frozen: false\n"));

        freeze();
        assertEquals("success\n", am("temporaryThaw", PKG));
        assertThawedFor3s();
    }

    @Test
    public void binderReportThawsItsFrozenCallerFor3s() throws Throwable {
        load("android");
        freeze();
        XposedBridge.invokeHookedMethod(method("com.miui.server.greeze.GreezeManagerService", "reportBinderTrans"),
                new GreezeManagerService(), UID, 0, 0, 0, 0, false, 0L, 0);
        assertThawedFor3s();
    }

    @Test
    public void binderStubAnswersFalseToUid1000AndAbove() throws Throwable {
        load("android");
        Method onTransact = method("miui.greeze.IGreezeManager$Stub", "onTransact");
        ShadowBinder.setCallingUid(1000);
        assertEquals(false, XposedBridge.invokeHookedMethod(onTransact, new IGreezeManager.Stub(), 1, null, null, 0));
        ShadowBinder.setCallingUid(999);
        assertEquals(true, XposedBridge.invokeHookedMethod(onTransact, new IGreezeManager.Stub(), 1, null, null, 0));
    }

    @Test
    public void rotationThawThawsTheHeadOfTheQueueReachingEachFrozenAppInTurn() throws Throwable {
        MasterConfig.boot.setRotationThaw(true);
        MasterConfig.boot.setRotationInterval(60);
        FreezerConfig.instance.setFreezeMode("signal");
        AppRecord b = new AppRecord(0, "com.example.i4.b"), c = new AppRecord(0, "com.example.i4.c");
        install(b.packageName, 10402);
        install(c.packageName, 10403);
        ProcessRecordCache.processesByUid.put(10402, List.of(new ProcessRecord(b.packageName, 10402, pid)));
        ProcessRecordCache.processesByUid.put(10403, List.of(new ProcessRecord(c.packageName, 10403, pid)));
        load("android");
        FreezeManager.scheduleFreeze(b, 0);
        FreezeManager.scheduleFreeze(c, 0);
        idle(FreezeManager.handler, 0);

        idle(AlarmHandlerHolder.handler, 60);
        assertFalse(b.state.frozen);
        assertTrue(c.state.frozen);
        idle(FreezeManager.handler, 3);
        idle(AlarmHandlerHolder.handler, 57);
        assertTrue(b.state.frozen);
        assertFalse(c.state.frozen);
    }

    @Test
    public void binderFreezingRunsOnlyWhenOnAndTriesAtMostThreeTimes() {
        BinderFreezer.freezeService = new FailingOptimizer();
        BinderFreezer.freezeProcess(process, true);
        assertEquals(0, FailingOptimizer.calls);
        MasterConfig.boot.setFreezeBinder(true);
        BinderFreezer.freezeProcess(process, true);
        assertEquals(3, FailingOptimizer.calls);
    }

    @Test
    public void cachesKeepOneRecordAKeyAndFindTheSystemsProcess() {
        AppRecord r = UidPackageCache.getOrCreateKey(0, PKG);
        assertSame(r, UidPackageCache.getOrCreateKey(0, PKG));
        assertNotSame(r, UidPackageCache.getOrCreateKey(10, PKG));
        assertSame(r, UidPackageCache.getCallerKey(UID));
        assertNull(UidPackageCache.getCallerKey(1000));
        assertNull(UidPackageCache.getCallerKey(10499));

        Object key = new Object();
        assertNull(BinderRecordCache.lookupRecord(5, key));
        BinderRecord record = BinderRecordCache.lookupRecord(1, key);
        assertNotNull(record);
        assertSame(record, BinderRecordCache.lookupRecord(1, key));
        assertSame(record, BinderRecordCache.lookupRecord(5, key));
        assertSame(record, BinderRecordCache.lookupRecord(23, key));
        assertNull(BinderRecordCache.lookupRecord(5, key));
        record = BinderRecordCache.lookupRecord(1, key);
        assertSame(record, BinderRecordCache.lookupRecord(24, key));
        assertNull(BinderRecordCache.lookupRecord(24, key));

        assertSame(process, ProcessRecordCache.findProcess(new ProcessRecord(BG, UID, 0)));
        assertNull(ProcessRecordCache.findProcess(new ProcessRecord(BG, 10499, 0)));
        assertNull(ProcessRecordCache.findProcess(new ProcessRecord("com.example.i4.none", UID, 0)));
        assertNull(ProcessRecordCache.findProcess(null));
    }
}
