/*
 * Opens AppConfigPage for one package through Robolectric and checks that the page's controls
 * rewrite the saved FreezerConfig under the key 0#package. Choosing a mode in the popup moves the
 * key between the white and black pending sets. The play and ongoing rows are toggled directly.
 */
package cn.fentaria.noactive.ui.page;

import static cn.fentaria.noactive.ui.page.SettingPageTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.FreezerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;

import util.AppStateHolder;
import util.AppStateHolderTest;

@RunWith(RobolectricTestRunner.class)
public class AppConfigPageTest {
    private static final String KEY = "0#com.example.i3.a";

    /**
     * Reads the config fresh from the store each time, so asserts see what the page saved rather
     * than a copy held earlier.
     */
    private static FreezerConfig saved() {
        return AppStateHolder.load(FreezerConfig.class);
    }

    @Test
    public void modeMovesTheAppBetweenSetsAndSwitchesToggleItsFlags() {
        // Cleared first so the key is in no set when the page opens.
        AppStateHolderTest.clearStore();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppConfigPage.class)
                .putExtra("appName", "i3 A").putExtra("packageName", "com.example.i3.a");
        AppConfigPage page = Robolectric.buildActivity(AppConfigPage.class, intent).setup().get();
        ArrayList<View> titles = new ArrayList<>();
        // The app name from the intent must appear exactly once in the window.
        page.getWindow().getDecorView().findViewsWithText(titles, "i3 A", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());

        row(page, R.string.mode).performClick();
        // Popup item 1 puts the key in the white set and must disable the play and ongoing rows.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertTrue(saved().getWhiteAppSet().contains(KEY));
        assertFalse(row(page, R.string.play).isEnabled() || row(page, R.string.ongoing).getView().isEnabled());

        row(page, R.string.mode).performClick();
        // Item 2 moves the key out of the white set into the black pending set and enables both
        // rows again.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertFalse(saved().getWhiteAppSet().contains(KEY));
        assertTrue(saved().getBlackPendingSet().contains(KEY));
        assertTrue(row(page, R.string.play).isEnabled() && row(page, R.string.ongoing).getView().isEnabled());

        // Each click toggles its flag: one click each adds the key to both sets, and a second
        // click on play removes it.
        row(page, R.string.play).performClick();
        row(page, R.string.ongoing).performClick();
        assertTrue(saved().getPlayAppSet().contains(KEY) && saved().getOngoingAppSet().contains(KEY));
        row(page, R.string.play).performClick();
        assertFalse(saved().getPlayAppSet().contains(KEY));
    }
}
