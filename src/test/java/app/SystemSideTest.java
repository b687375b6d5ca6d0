/*
 * Drives the module's system-side hooks end to end against one real sleep process shared by every
 * test, reading its /proc state letter to see whether it is frozen. setUp empties the saved config
 * and caches, reloads the module as android and reports the app's background process through the
 * hooked process-start method. tearDown thaws the uid and clears handlers and statics so no test
 * leaks into the next. Time moves only when a test idles a handler's Robolectric looper, so every
 * delay is stepped by hand.
 */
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
import android.location.util.identity.CallerIdentity;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.ShellCommand;
import android.util.ArrayMap;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sun.reflect.ReflectionFactory;

import app.binder.cache.BinderFreezer;
import app.binder.cache.BinderRecordCache;
import app.binder.cache.ProcessRecordCache;
import app.binder.cache.UidPackageCache;
import app.context.AppContext;
import app.freeze.AlarmHandlerHolder;
import app.freeze.AudioState;
import app.freeze.FreezeManager;
import app.freeze.LocationTracker;
import app.freeze.MediaController;
import app.freeze.ResidentNotifier;
import app.freeze.ThawQueue;
import app.freeze.WindowHandlerHolder;
import app.model.AppRecord;
import app.model.ProcessRecord;
import model.BinderRecord;
import util.AppStateHolder;
import util.AppStateHolderTest;

/**
 * The system side, freezing a real process through the cgroup v1 freezer (state D frozen, S
 * running). Android's part is played through the hooks: system objects made without their
 * constructors, their hooked methods run with XposedBridge.invokeHookedMethod.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemSideTest {
    /**
     * Records are keyed as user#package, e.g. 0#com.example.i4.app; BG is the process name setUp
     * starts, so its pid is the shared sleep's.
     */
    static final String PKG = "com.example.i4.app", BG = PKG + ":bg", SYS = "com.example.i4.sys";
    static final String AM = "com.android.server.am.ActivityManagerShellCommand";
    static final String PROCESS_LIST = "com.android.server.am.ProcessList";
    static final String AUDIO = "com.android.server.audio.PlaybackActivityMonitor";
    static final String LOCATION = "com.android.server.location.provider.LocationProviderManager";
    static final String SERVICE = "com.android.server.am.ServiceRecord";
    static final String ACTIVITY = "com.android.server.wm.ActivityRecord";
    static final String SESSION = "com.android.server.media.MediaSessionRecord$SessionStub";
    /**
     * UID is an app uid; SYS is installed with uid 1000, and the exemption test expects it never
     * to freeze.
     */
    static final int UID = 10401;
    /**
     * Every start call reports this same pid, so freezing any app in a test freezes this one
     * process.
     */
    static Process sleep;
    static int pid;
    /**
     * The raw ProcessRecord from setUp, used to find the module's cached record for BG.
     */
    Object rawProcess;

    /** A binder freezer that always fails, counting its calls. */
    public static class FailingOptimizer {
        /**
         * Static and never reset, so the count adds up across all calls in the run.
         */
        static int calls;

        /**
         * The return value is the running count, so it is never zero.
         */
        public static int freezeBinder(int pid, boolean freeze, int timeout) {
            return ++calls;
        }
    }

    /** A step of the system's that may throw. */
    interface Step {
        void run() throws Exception;
    }

    @BeforeClass
    public static void startProcess() throws Exception {
        // Started once per class, not per test, which is why tearDown thaws it after every test.
        sleep = new ProcessBuilder("sleep", "600").start();
        pid = (int) sleep.pid();
    }

    @AfterClass
    public static void killProcess() {
        sleep.destroy();
    }

    @Before
    public void setUp() throws Throwable {
        // The store is emptied before MasterConfig is read, so boot settings start at their
        // defaults in every test.
        AppStateHolderTest.clearStore();
        MasterConfig.boot = AppStateHolder.load(MasterConfig.class);
        // Every test expects the cgroup v1 freezer unless it sets another mode and reloads.
        FreezerConfig.instance.setFreezeMode("cgroupV1");
        install(PKG, UID);
        install(SYS, 1000);
        // Caches are cleared before load so the module sees no processes or records from the
        // previous test.
        ProcessRecordCache.processesByName.clear();
        ProcessRecordCache.processesByUid.clear();
        UidPackageCache.uidPackageCache.clear();
        ThawQueue.apps.clear();
        load("android");
        // This must follow load: the process-start hook exists only once the module has hooked
        // android.
        rawProcess = start(BG, UID);
    }

    @After
    public void tearDown() {
        NoActive.configObserver.stopWatching();
        // Pending freezes and rotation alarms are dropped so none fires during the next test's
        // idling.
        FreezeManager.handler.removeCallbacksAndMessages(null);
        AlarmHandlerHolder.handler.removeCallbacksAndMessages(null);
        // Thaws the shared process through the cgroup v1 freezer directly, whatever freezer the
        // test set.
        FreezerTypeEnum.cgroupV1.getFreezer().thawUid(UID, pid);
        // Resets the statics the module set, so the next load starts without them.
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

    /** Drops every hook and the config watch, then loads the module for that package. */
    static void load(String pkg) throws Throwable {
        // XposedBridge keeps its hooks in a private static map; clearing it by reflection keeps
        // hooks from an earlier load out of this one.
        Field hooks = XposedBridge.class.getDeclaredField("HOOKS");
        hooks.setAccessible(true);
        ((Map<?, ?>) hooks.get(null)).clear();
        // The watch from the previous load is stopped before a new load starts its own.
        if (NoActive.configObserver != null) NoActive.configObserver.stopWatching();
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = pkg;
        param.classLoader = SystemSideTest.class.getClassLoader();
        new NoActive().handleLoadPackage(param);
    }

    /** An object of the system's class made without its constructor, with the given fields set. */
    public static Object bare(String type, Object... namesAndValues) throws Exception {
        // The object is built with only Object's constructor, so no constructor or field
        // initializer of the system class runs and every field keeps its default until set below.
        Object object = ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(Class.forName(type), Object.class.getDeclaredConstructor()).newInstance();
        // Arguments come as name, value pairs; an odd count makes the i + 1 index throw.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Walks up from the concrete class to the class declaring the field; a name that no
            // class declares runs c to null and throws NullPointerException.
            for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField((String) namesAndValues[i]);
                    field.setAccessible(true);
                    field.set(object, namesAndValues[i + 1]);
                    break;
                } catch (NoSuchFieldException e) {
                    // 继续查找父类
                }
            }
        }
        return object;
    }

    /** The hooked method of that name, null when none is hooked. */
    static Method hooked(String type, String name) throws ClassNotFoundException {
        // Overloads are not told apart: the first hooked method of that name in getDeclaredMethods
        // order is returned.
        for (Method m : Class.forName(type).getDeclaredMethods()) {
            if (m.getName().equals(name) && XposedBridge.isHooked(m)) return m;
        }
        return null;
    }

    /**
     * The system calling its hooked method; what the system's own body throws, for want of the
     * running system, is left out.
     */
    public static void system(String type, String name, Object self, Object... args) throws Exception {
        // A wrong name makes hooked return null, and that failure is swallowed as well, so it
        // shows only in later assertions.
        try {
            XposedBridge.invokeHookedMethod(hooked(type, name), self, args);
        } catch (Throwable ignored) {
            // 系统方法本身需要运行中的系统
        }
    }

    /** The system has started the process; its raw ProcessRecord. */
    public static Object start(String processName, int uid) throws Exception {
        // Process name and uid are all the hook is given; every process started this way carries
        // the shared pid.
        Object raw = bare("com.android.server.am.ProcessRecord", "processName", processName, "uid", uid);
        // The trailing false and zero values fill the remaining parameters of the system method.
        system(PROCESS_LIST, "handleProcessStartedLocked", bare(PROCESS_LIST), raw, pid, false, 0L, false);
        return raw;
    }

    static void idle(Handler handler, int seconds) {
        shadowOf(handler.getLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static char state() throws Exception {
        // The third field of /proc/<pid>/stat is the state letter, e.g. S for sleeping.
        return Files.readString(Path.of("/proc/" + pid + "/stat")).split(" ")[2].charAt(0);
    }

    /** "am args..." through the hooked onCommand of the system's own class; its answer. */
    public static String am(String... args) throws Throwable {
        // ShellCommand writes to file descriptors, so the answer goes to a temp file and is read
        // back after the stream closes.
        File out = File.createTempFile("am-", null);
        out.deleteOnExit();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            ShellCommand command = (ShellCommand) bare(AM);
            // The same descriptor serves as out and err, so error text lands in the same answer;
            // firstArgPos 1 leaves args[0] as the command name.
            command.init(null, null, stream.getFD(), stream.getFD(), args, 1);
            XposedBridge.invokeHookedMethod(hooked(AM, "onCommand"), command, args[0]);
            // Flushed before the stream closes, or buffered text never reaches the file.
            command.getOutPrintWriter().flush();
        }
        return Files.readString(out.toPath());
    }

    /** Freezes the app's cached record, the one commands and binder reports find. */
    static void freeze() throws Exception {
        // A delay of 0 followed by a 0-second idle runs the freeze at once.
        FreezeManager.scheduleFreeze(UidPackageCache.getOrCreateKey(0, PKG), 0);
        idle(FreezeManager.handler, 0);
        assertEquals('D', state());
    }

    /**
     * Running now, then frozen again once 3 seconds pass on the freeze handler, the temporary thaw
     * length these tests expect.
     */
    static void assertThawedFor3s() throws Exception {
        assertEquals('S', state());
        idle(FreezeManager.handler, 3);
        assertEquals('D', state());
    }

    @Test
    public void startHooksTheSystemProcessOnlyWithTheConfiguredFreezer() throws Throwable {
        // Signal mode and a cleared freezer let the android load be seen choosing the signal
        // freezer.
        FreezerConfig.instance.setFreezeMode("signal");
        FreezeManager.freezer = null;
        String[][] hooks = {{AM, "onCommand"}, {"miui.greeze.IGreezeManager$Stub", "onTransact"},
                {"com.miui.server.greeze.GreezeManagerService", "reportBinderTrans"}};
        // A load for any other package must hook nothing and pick no freezer.
        load("com.example.i4.other");
        for (String[] h : hooks) assertNull(hooked(h[0], h[1]));
        assertNull(FreezeManager.freezer);

        load("android");
        for (String[] h : hooks) assertNotNull(hooked(h[0], h[1]));
        assertSame(FreezerTypeEnum.signal.getFreezer(), FreezeManager.freezer);
        // AppContext is expected to hold a context for android once android is loaded.
        assertEquals("android", AppContext.get().getPackageName());
    }

    /**
     * The system's events, each through its hook: active, inactive: frozen after that many
     * seconds, not before; active again: thawed.
     */
    static void cycle(int seconds, Handler handler, Step active, Step inactive) throws Exception {
        // Each tracker round starts without cached app records.
        UidPackageCache.uidPackageCache.clear();
        active.run();
        inactive.run();
        // The tracker's own handler runs first so its report reaches the freeze manager; then the
        // freeze handler is stepped to one second short, e.g. for seconds 3 it idles 0, then 2
        // (still S), then 1 more (D).
        idle(handler, 0);
        idle(FreezeManager.handler, seconds - 1);
        assertEquals('S', state());
        idle(FreezeManager.handler, 1);
        assertEquals('D', state());
        // The second active event must thaw the app once its handler runs, with no freeze-handler
        // time passing.
        active.run();
        idle(handler, 0);
        assertEquals('S', state());
    }

    @Test
    public void eachTrackerHookFreezesAfterInactivityAndThawsOnActivity() throws Exception {
        // Window tracking: the activity shown then hidden freezes the app after 3 seconds.
        Object activity = bare(ACTIVITY, "packageName", PKG, "mUserId", 0);
        cycle(3, WindowHandlerHolder.handler, () -> system(ACTIVITY, "setVisibility", activity, true),
                () -> system(ACTIVITY, "setVisibility", activity, false));

        // mPlayers maps player id 7 to a player owned by UID and the shared pid; the map is
        // mutable so releasePlayer can remove from it.
        Object player = bare("android.media.AudioPlaybackConfiguration", "mClientUid", UID, "mClientPid", pid);
        Object audio = bare(AUDIO, "mPlayers", new HashMap<>(Map.of(7, player)));
        // 2 a started player; 5 a device update, which is no player state
        cycle(10, AudioState.handler, () -> {
            system(AUDIO, "playerEvent", audio, 7, 2, 0, UID);
            system(AUDIO, "playerEvent", audio, 7, 5, 0, UID);
        }, () -> system(AUDIO, "releasePlayer", audio, 7, UID));
        // After the final start, 10 more seconds must still leave the process running.
        idle(FreezeManager.handler, 10);
        assertEquals('S', state());

        // SessionStub reaches its record through the outer-instance field this$0, so the record
        // carries the user, package and tag.
        Object session = bare(SESSION, "this$0", bare("com.android.server.media.MediaSessionRecord",
                "mUserId", 0, "mPackageName", PKG, "mTag", "session"));
        cycle(10, MediaController.handler,
                () -> system(SESSION, "setPlaybackState", session, new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1).build()),
                () -> system(SESSION, "setPlaybackState", session, new PlaybackState.Builder().setState(PlaybackState.STATE_PAUSED, 0, 1).build()));

        // Location: adding a listener registration for UID and pid counts as active and removing
        // it as inactive, with a 3-second delay.
        Object location = bare(LOCATION, "mRegistrations", new ArrayMap<>());
        Object listener = bare(LOCATION + "$LocationListenerRegistration", "mIdentity", CallerIdentity.forTest(UID, pid, PKG, null));
        cycle(3, LocationTracker.handler, () -> system(LOCATION, "onRegistrationAdded", location, "key", listener),
                () -> system(LOCATION, "onRegistrationRemoved", location, "key", listener));

        // A service notification posted, then cancelled, with reports coming through
        // ResidentNotifier's handler.
        Object service = bare(SERVICE, "userId", 0, "packageName", PKG, "shortInstanceName", ".Player");
        cycle(3, ResidentNotifier.notificationHandler, () -> system(SERVICE, "postNotification", service, true),
                () -> system(SERVICE, "cancelNotification", service));
    }

    @Test
    public void systemAppsWhitelistedAppsExemptProcessesAndAppsWithoutProcessStayUnfrozen() throws Exception {
        // Whitelisting the background process name exempts only that process: the app record is
        // marked frozen while the process stays S.
        FreezerConfig.instance.getWhiteAppSet().add("0#" + BG);
        AppRecord app = new AppRecord(0, PKG), system = new AppRecord(0, SYS);
        FreezeManager.scheduleFreeze(app, 0);
        FreezeManager.scheduleFreeze(system, 0);
        idle(FreezeManager.handler, 0);
        assertTrue(app.state.frozen);
        assertEquals('S', state());
        // SYS, with uid 1000, is expected to stay unfrozen.
        assertFalse(system.state.frozen);

        AppRecord white = new AppRecord(0, PKG), none = new AppRecord(0, "com.example.i4.b");
        // Uid 10402 is installed but has no process started, so this app has nothing to freeze.
        install(none.packageName, 10402);
        // Whitelisting the app's own key keeps the whole record unfrozen.
        FreezerConfig.instance.getWhiteAppSet().add(white.key);
        FreezeManager.scheduleFreeze(white, 0);
        FreezeManager.scheduleFreeze(none, 0);
        idle(FreezeManager.handler, 0);
        assertFalse(white.state.frozen);
        assertFalse(none.state.frozen);
    }

    @Test
    public void whitelistSavedByTheAppReachesTheSystemSide() throws Exception {
        // Saved from the app side; the system side is expected to pick the change up through its
        // file watch, polled 50 times at 100 ms, 5 seconds in all.
        FreezerConfig saved = AppStateHolder.load(FreezerConfig.class);
        saved.getWhiteAppSet().add("0#" + PKG);
        saved.save();
        for (int i = 0; i < 50 && !FreezerConfig.instance.getWhiteAppSet().contains("0#" + PKG); i++) {
            Thread.sleep(100);
        }
        // With the key whitelisted, the freeze must leave the process running.
        FreezeManager.scheduleFreeze(UidPackageCache.getOrCreateKey(0, PKG), 0);
        idle(FreezeManager.handler, 0);
        assertEquals('S', state());
    }

    @Test
    public void shellCommandsAnswerThroughTheHookAndOthersReachTheSystem() throws Throwable {
        // Both commands share the same checks: no argument gives usage; a blank name, an unknown
        // package and a non-numeric user before # each give their own message.
        for (String c : new String[]{"query", "temporaryThaw"}) {
            assertTrue(am(c).startsWith("usage: " + c + " [userId#]packageName\n"));
            assertEquals("pkg is blank\n", am(c, " "));
            assertEquals("application not found\n", am(c, "com.example.i4.none"));
            assertEquals("For input string: \"x\"\n", am(c, "x#" + PKG));
        }
        // An unhandled command is expected to get the system's own unknown-command answer.
        assertEquals("Unknown command: nosuch\n", am("nosuch"));
        String query = am("query", "0#" + PKG);
        // query is passed as the assert message so a failure shows the whole answer.
        assertTrue(query, query.contains("key: 0#" + PKG + "\n") && query.contains(BG + " pid: " + pid + " frozen: false\n"));

        freeze();
        assertEquals("success\n", am("temporaryThaw", PKG));
        assertThawedFor3s();
    }

    @Test
    public void binderReportThawsItsFrozenCallerFor3s() throws Throwable {
        freeze();
        // UID is the first argument, the caller this test expects the hook to thaw.
        XposedBridge.invokeHookedMethod(hooked("com.miui.server.greeze.GreezeManagerService", "reportBinderTrans"),
                new GreezeManagerService(), UID, 0, 0, 0, 0, false, 0L, 0);
        assertThawedFor3s();
    }

    @Test
    public void binderStubAnswersFalseToUid1000AndAbove() throws Throwable {
        Method onTransact = hooked("miui.greeze.IGreezeManager$Stub", "onTransact");
        // Calling uid 1000 gets false and 999 gets true, so the boundary lies between them.
        ShadowBinder.setCallingUid(1000);
        assertEquals(false, XposedBridge.invokeHookedMethod(onTransact, new IGreezeManager.Stub(), 1, null, null, 0));
        ShadowBinder.setCallingUid(999);
        assertEquals(true, XposedBridge.invokeHookedMethod(onTransact, new IGreezeManager.Stub(), 1, null, null, 0));
    }

    @Test
    public void rotationThawReachesEachFrozenAppInTurnAndSkipsThawedOnes() throws Throwable {
        // Rotation every 5 seconds with the signal freezer; load is called after these settings so
        // it reads them.
        MasterConfig.boot.setRotationThaw(true);
        MasterConfig.boot.setRotationInterval(5);
        FreezerConfig.instance.setFreezeMode("signal");
        load("android");
        AppRecord[] apps = new AppRecord[3];
        for (int i = 0; i < 3; i++) {
            // Packages b, c and d with uids 10402 to 10404, each started and frozen at once.
            String name = "com.example.i4." + "bcd".charAt(i);
            install(name, 10402 + i);
            start(name, 10402 + i);
            apps[i] = UidPackageCache.getOrCreateKey(0, name);
            FreezeManager.scheduleFreeze(apps[i], 0);
        }
        idle(FreezeManager.handler, 0);
        // b, the head, thawed for good: the next turns reach c, then d
        FreezeManager.thaw(apps[0]);

        // After 5 seconds the rotation thaws c, the next frozen app, and d stays frozen.
        idle(AlarmHandlerHolder.handler, 5);
        assertFalse(apps[1].state.frozen);
        assertTrue(apps[2].state.frozen);
        // 3 seconds refreeze c; 2 more, 5 after the last turn, thaw d while b stays thawed.
        idle(FreezeManager.handler, 3);
        idle(AlarmHandlerHolder.handler, 2);
        assertTrue(apps[1].state.frozen);
        assertFalse(apps[2].state.frozen);
        assertFalse(apps[0].state.frozen);
    }

    @Test
    public void binderFreezingTakesTheSystemsOptimizerRunsOnlyWhenOnAndTriesAtMostThreeTimes() throws Exception {
        Object optimizer = bare("com.android.server.am.CachedAppOptimizer");
        // The hooked init is expected to hand this optimizer object to BinderFreezer.
        system("com.android.server.am.CachedAppOptimizer", "init", optimizer);
        assertSame(optimizer, BinderFreezer.freezeService);

        ProcessRecord process = ProcessRecordCache.findProcess(rawProcess);
        BinderFreezer.freezeService = new FailingOptimizer();
        // With binder freezing at its default of off, freezeProcess makes no call.
        BinderFreezer.freezeProcess(process, true);
        assertEquals(0, FailingOptimizer.calls);
        MasterConfig.boot.setFreezeBinder(true);
        // Once turned on, the always-failing optimizer is called three times in all; calls is
        // never reset, so this relies on no earlier call in the run.
        BinderFreezer.freezeProcess(process, true);
        assertEquals(3, FailingOptimizer.calls);
    }

    @Test
    public void cachesKeepOneRecordAKeyAndFollowTheSystemsProcesses() throws Exception {
        // One record per user and package: user 10 gets its own, and getCallerKey maps UID to user
        // 0's record while giving null for 1000 and for an uninstalled uid.
        AppRecord r = UidPackageCache.getOrCreateKey(0, PKG);
        assertSame(r, UidPackageCache.getOrCreateKey(0, PKG));
        assertNotSame(r, UidPackageCache.getOrCreateKey(10, PKG));
        assertSame(r, UidPackageCache.getCallerKey(UID));
        assertNull(UidPackageCache.getCallerKey(1000));
        assertNull(UidPackageCache.getCallerKey(10499));

        Object key = new Object();
        // Traced: 5 finds nothing; 1 creates a record, which 1, 5 and 23 then return; after 23, 5
        // finds nothing again. A fresh 1 is then returned once by 24, and a second 24 finds
        // nothing.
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

        // findProcess matches a record with the same name and uid; a wrong uid, a wrong name or
        // null give null.
        ProcessRecord process = ProcessRecordCache.findProcess(rawProcess);
        assertEquals(pid, process.pid());
        assertEquals(List.of(process), ProcessRecordCache.getProcessesFor(r));
        assertSame(process, ProcessRecordCache.findProcess(new ProcessRecord(BG, UID, 0)));
        assertNull(ProcessRecordCache.findProcess(new ProcessRecord(BG, 10499, 0)));
        assertNull(ProcessRecordCache.findProcess(new ProcessRecord("com.example.i4.none", UID, 0)));
        assertNull(ProcessRecordCache.findProcess(null));

        // Removing the process from the system's LRU list must drop it from both the process
        // lookup and the app's process list.
        system(PROCESS_LIST, "removeLruProcessLocked", bare(PROCESS_LIST), rawProcess);
        assertNull(ProcessRecordCache.findProcess(rawProcess));
        assertEquals(List.of(), ProcessRecordCache.getProcessesFor(r));

        // 一个线程新建记录时, 另一个线程查到的仍是同一个
        for (int round = 0; round < 20; round++) {
            UidPackageCache.uidPackageCache.clear();
            AppRecord first = UidPackageCache.getOrCreateKey(0, PKG);
            // The writer adds 100000 keys while the main thread keeps asking for PKG; however the
            // map grows, every lookup must return the first record.
            Thread writer = new Thread(() -> {
                for (int i = 0; i < 100_000; i++) UidPackageCache.getOrCreateKey(0, "p" + i);
            });
            writer.start();
            while (writer.isAlive()) assertSame(first, UidPackageCache.getOrCreateKey(0, PKG));
        }
    }

    @Test
    public void aProcessWhoseFreezeFailsIsNotMarkedFrozen() throws Exception {
        // no cgroup v2 uid tree here: its freeze throws
        FreezeManager.freezer = FreezerTypeEnum.cgroupV2.getFreezer();
        FreezeManager.scheduleFreeze(UidPackageCache.getOrCreateKey(0, PKG), 0);
        idle(FreezeManager.handler, 0);
        // The freeze threw, so the cached process's frozen flag must stay false.
        assertFalse(ProcessRecordCache.findProcess(rawProcess).frozen);
    }
}
