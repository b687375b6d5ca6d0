/*
 * Tests AppStateHolder's store of configs and gives other tests clearStore. clearStore deletes
 * every stored file and then refreshes, so the config instances reload with their defaults. The
 * test saves values, refreshes, and checks that the saved values come back, that unsaved ones keep
 * their defaults, that MasterConfig.instance is rebuilt and that MasterConfig.boot keeps its
 * value.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.config.MasterConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStateHolderTest {

    /** Deletes the stored configs, so every config loads its defaults. */
    public static void clearStore() {
        // listFiles gives null when the folder is missing, and then there is nothing to delete.
        File[] files = AppStateHolder.DIR.listFiles();
        if (files != null) for (File file : files) file.delete();
        // Refreshing after the delete makes instances such as BaseConfig.instance reload from the
        // now empty store, and so take their defaults.
        AppStateHolder.refresh();
    }

    @Test
    public void newConfigTakesDefaultsAndSavedValuesComeBackAfterRefresh() {
        clearStore();
        MasterConfig master = AppStateHolder.load(MasterConfig.class);
        assertEquals(Boolean.TRUE, master.getDoze());
        assertEquals(Integer.valueOf(360), master.getRotationInterval());
        assertEquals("info", BaseConfig.instance.getLogLevel());

        BaseConfig.instance.setLogLevel("warn");
        BaseConfig.instance.save();
        FreezerConfig.instance.getPlayAppSet().add("0#com.example.app");
        FreezerConfig.instance.save();
        // boot is read before the refresh, to show that it keeps an equal value while instance
        // becomes a new object.
        MasterConfig boot = MasterConfig.boot;
        AppStateHolder.refresh();

        assertEquals("warn", BaseConfig.instance.getLogLevel());
        // The log type was never set in this test, so it comes back as the default "xposed".
        assertEquals("xposed", BaseConfig.instance.getLogType());
        assertTrue(FreezerConfig.instance.getPlayAppSet().contains("0#com.example.app"));
        assertNotSame(boot, MasterConfig.instance);
        assertEquals(boot, MasterConfig.boot);
    }
}
