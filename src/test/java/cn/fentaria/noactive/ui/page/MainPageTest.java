/*
 * Drives MainPage under Robolectric to check its search, its app list rows and the running-app
 * list. Each test clears the stored configs, installs fake packages with StartApp.install and
 * fills FreezerConfig sets keyed as user#package. It then types into the search box and reads the
 * rows through StartApp's settle and rows. The list fills off the main thread, so rows must only
 * be read after settle or drain. The running-app test puts a ps result into CacheHolder's static
 * maps under a private key, and tearDown removes that entry afterwards.
 */
package cn.fentaria.noactive.ui.page;

import static cn.fentaria.noactive.ui.page.SettingPageTest.row;
import static cn.fentaria.noactive.ui.page.StartApp.drain;
import static cn.fentaria.noactive.ui.page.StartApp.install;
import static cn.fentaria.noactive.ui.page.StartApp.rows;
import static cn.fentaria.noactive.ui.page.StartApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.AppConfig;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.ui.view.AppListView;
import cn.fentaria.noactive.ui.view.RunningAppListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import util.AppStateHolder;
import util.AppStateHolderTest;
import util.CacheHolder;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * Set only by the running-app test, to the key read by reflection; it stays null in the other
     * tests, so tearDown removes nothing there.
     */
    private Object runningKey;

    @After
    public void tearDown() {
        // The injected ps result and its time sit in CacheHolder's static maps, so they are
        // removed here rather than left for later code that reads the same key.
        if (runningKey != null) {
            CacheHolder.cache.remove(runningKey);
            CacheHolder.cacheTime.remove(runningKey);
        }
    }

    /**
     * setup takes the activity through create, start and resume; the controller is dropped, so a
     * test using this cannot pause the page later.
     */
    private static MainPage open() {
        return Robolectric.buildActivity(MainPage.class).setup().get();
    }

    /**
     * Setting the text starts the query; settle runs the main looper and then waits on the list's
     * worker, so the filtered rows are in the adapter before rows() reads them.
     */
    private static void type(MainPage page, String keyword) throws Exception {
        ((EditText) page.findViewById(R.id.search)).setText(keyword);
        settle(page);
    }

    @Test
    public void listsUserAppsByNameWithFlagsOpensAndCopiesThem() throws Exception {
        AppStateHolderTest.clearStore();
        // The system-flagged package is there to be left out: its label also matches "I3", yet
        // only the two user apps become rows.
        install("com.example.i3.alpha", "i3 Alpha", 0, 0);
        install("com.example.i3.beta", "i3 Beta", 0, 0);
        install("com.example.i3.sys", "i3 Sys", 0, ApplicationInfo.FLAG_SYSTEM);
        FreezerConfig fc = FreezerConfig.instance;
        // Each set maps to one tag in the rows, as the asserts show: white set gives 白, play 播,
        // black pending 黑 and ongoing 常.
        fc.getWhiteAppSet().add("0#com.example.i3.alpha");
        fc.getPlayAppSet().add("0#com.example.i3.beta");
        fc.getBlackPendingSet().add("0#com.example.i3.beta");
        fc.getOngoingAppSet().add("0#com.example.i3.beta");
        ActivityController<MainPage> main = Robolectric.buildActivity(MainPage.class).setup();
        MainPage page = main.get();

        // Matching ignores case: "I3" and "bET" both find the lower-case labels.
        type(page, "I3");
        assertEquals(List.of("i3 Alpha com.example.i3.alpha 白", "i3 Beta com.example.i3.beta 播 黑 常"), rows(page));
        type(page, "bET");
        assertEquals(List.of("i3 Beta com.example.i3.beta 播 黑 常"), rows(page));

        ListView list = page.findViewById(R.id.app_list);
        // Only Beta is left after the second search, so position 0 is Beta, and the click starts
        // AppConfigPage with its name and package as extras.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(AppConfigPage.class.getName(), intent.getComponent().getClassName());
        assertEquals("i3 Beta", intent.getStringExtra("appName"));
        assertEquals("com.example.i3.beta", intent.getStringExtra("packageName"));
        // 白名单 on AppConfigPage shows once back
        main.pause();
        AppConfigPage config = Robolectric.buildActivity(AppConfigPage.class, intent).setup().get();
        row(config, R.string.mode).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        main.resume();
        settle(page);
        assertEquals(List.of("i3 Beta com.example.i3.beta 白 播 常"), rows(page));
        // A long click on position 0 copies that row's package name and shows the copied toast.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("com.example.i3.beta", page.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(page.getString(R.string.package_copied), ShadowToast.getTextOfLatestToast());

        row(page, R.string.settings).performClick();
        assertEquals(SettingPage.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Whitelisted first, then names in reverse order, then play, then package names in reverse. */
    @Test
    public void sortsUserApps() throws Exception {
        // Expected order: A leads because it is whitelisted; the three "i3 C" rows come before "i3
        // B" by reverse name; c heads them because it is played; then c3 comes before c2 by
        // reverse package name.
        AppStateHolderTest.clearStore();
        install("com.example.i3.a", "i3 A", 0, 0);
        install("com.example.i3.b", "i3 B", 0, 0);
        install("com.example.i3.c", "i3 C", 0, 0);
        install("com.example.i3.c2", "i3 C", 0, 0);
        install("com.example.i3.c3", "i3 C", 0, 0);
        FreezerConfig.instance.getWhiteAppSet().add("0#com.example.i3.a");
        FreezerConfig.instance.getPlayAppSet().add("0#com.example.i3.c");
        MainPage page = open();

        type(page, "i3");
        assertEquals(List.of("i3 A com.example.i3.a 白", "i3 C com.example.i3.c 播", "i3 C com.example.i3.c3",
                "i3 C com.example.i3.c2", "i3 B com.example.i3.b"), rows(page));
    }

    /**
     * Here no process runs as an Android app user (ps names uid 10123 u0_a123 on Android only), so
     * the view's cached ps result is Android's lines mapped as the query maps them.
     */
    @Test
    public void listsRunningAppsLargestFirstFilteredAndRefreshedTillThePageIsLeft() throws Exception {
        AppStateHolderTest.clearStore();
        // Uids 10123 and 10124 match the ps users u0_a123 and u0_a124. A's two processes give 1024
        // + 1536 = 2560 KB, shown as 2.5 MB, and 1.5 + 0.0 = 1.5%. B has 3072 KB = 3.0 MB and
        // 0.5%, so B comes first. u0_a999 matches no installed app and gives no row.
        install("com.example.i3.a", "A", 10123, 0);
        install("com.example.i3.b", "B", 10124, 0);
        // RUNNING_APP is private and static, so it is read by reflection with a null target to get
        // the exact key the view looks up.
        Field field = RunningAppListView.class.getDeclaredField("RUNNING_APP");
        field.setAccessible(true);
        runningKey = field.get(null);
        CacheHolder.cache.put(runningKey, RunningAppListView.queryRunningApps(List.of(
                "u0_a123        1001  1024 do_epoll_wait 1.5 S",
                "u0_a124        1002  3072 do_epoll_wait 0.5 S",
                "u0_a123        1003  1536 0 0.0 S",
                "u0_a999        1004  9000 0 0.0 S")));
        // The entry is stored with the greatest possible time; the test relies on the view taking
        // this entry rather than running ps itself.
        CacheHolder.cacheTime.put(runningKey, Long.MAX_VALUE);
        ActivityController<MainPage> main = Robolectric.buildActivity(MainPage.class).setup();
        MainPage page = main.get();
        // Item 1 of the list-type popup stores listType 1 and hides app_list, so rows() reads
        // running_list from here on.
        row(page, R.string.list_type).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals(1, (int) AppStateHolder.load(AppConfig.class).getListType());
        assertEquals(View.GONE, page.findViewById(R.id.app_list).getVisibility());

        settle(page);
        assertEquals(List.of("B com.example.i3.b 3.0 MB 0.5%", "A com.example.i3.a 2.5 MB 1.5%"), rows(page));
        type(page, "I3.A");
        assertEquals(List.of("A com.example.i3.a 2.5 MB 1.5%"), rows(page));

        // The running list is kept before pausing, so drain can wait on its own worker after the
        // page has left the foreground.
        AppListView running = page.appListView;
        // While the page is shown, the running list keeps posting refreshes, so after 1.5 s the
        // main looper still has work; once paused and drained, it stays idle.
        Thread.sleep(1500);
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        main.pause();
        settle(page);
        drain(running);
        Thread.sleep(1500);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
