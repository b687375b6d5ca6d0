/*
 * Drives SettingPage under Robolectric through its config rows. row() finds a row by its title
 * text and shown() reads the value it displays. The first test checks that a stored value appears,
 * that each pick is saved both to the live config instance and to the store at once, that the
 * page's broadcast redraws from the instance, and that resuming reloads from the store without
 * adding views. The second test checks the version row and the view intents of the action rows,
 * including the toast shown when no app can take the donation link. MainPageTest reuses row().
 */
package cn.fentaria.noactive.ui.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.AdvanceConfig;
import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.ui.com.ActionCom;
import cn.fentaria.noactive.ui.layout.ConfigLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import util.AppStateHolder;
import util.AppStateHolderTest;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /** The config row of the page whose title is that string. */
    public static ConfigLayout row(BasePage page, int title) {
        // Only direct children of page.body are scanned, and a ConfigLayout's first child is taken
        // as its title TextView; the result is null when no row has that title.
        for (int i = 0; i < page.body.getChildCount(); i++) {
            View child = page.body.getChildAt(i);
            if (child instanceof ConfigLayout
                    && ((TextView) ((ConfigLayout) child).getChildAt(0)).getText().toString().equals(page.getString(title))) {
                return (ConfigLayout) child;
            }
        }
        return null;
    }

    private static String shown(ConfigLayout row) {
        // getView returns the row's value view, and its first child holds the text shown, such as
        // "Logcat" for the stored "logcat".
        return ((TextView) ((ViewGroup) row.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void rowsShowTheStoredValuesStoreNewOnesAndReloadWithoutDoubling() {
        AppStateHolderTest.clearStore();
        // Saved before the page opens, so the first row check shows the page reading the store on
        // creation.
        BaseConfig.instance.setLogType("logcat");
        BaseConfig.instance.save();
        ActivityController<SettingPage> controller = Robolectric.buildActivity(SettingPage.class).setup();
        SettingPage page = controller.get();
        assertEquals("Logcat", shown(row(page, R.string.log_type)));
        ConfigLayout logLevel = row(page, R.string.log_level);

        // Log-level item 0 stores "debug"; freeze-method item 2 stores "signal" and toasts that a
        // reboot is needed; the speed-mode row has no popup, and a click stores true.
        logLevel.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        row(page, R.string.freeze_method).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertEquals(page.getString(R.string.config_need_reboot), ShadowToast.getTextOfLatestToast());
        row(page, R.string.speed_mode).performClick();

        assertEquals("debug", BaseConfig.instance.getLogLevel());
        // A fresh load matches the live instance for each pick, so every pick was saved at once,
        // not only kept in memory.
        assertEquals("debug", AppStateHolder.load(BaseConfig.class).getLogLevel());
        assertEquals("signal", AppStateHolder.load(FreezerConfig.class).getFreezeMode());
        assertEquals(true, AppStateHolder.load(AdvanceConfig.class).getSpeedMode());

        // Only the in-memory instance changes here; the broadcast makes the page redraw from it,
        // so "error" shows as 错误.
        BaseConfig.instance.setLogLevel("error");
        page.sendBroadcast(new Intent(SettingPage.ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("错误", shown(logLevel));
        // This time only the store changes; pause then resume reloads from it, so "warn" shows as
        // 警告.
        BaseConfig stored = AppStateHolder.load(BaseConfig.class);
        stored.setLogLevel("warn");
        stored.save();
        controller.pause().resume();
        assertEquals("警告", shown(logLevel));
        // Two children after the reloads mean the value view was refilled in place rather than
        // given another value.
        assertEquals(2, ((ViewGroup) logLevel.getView()).getChildCount());
    }

    @Test
    public void showsTheVersionAndOpensTheLinksAndTheDonation() {
        AppStateHolderTest.clearStore();
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        assertEquals("1.0", ((TextView) row(page, R.string.version).getView()).getText());

        List<String> opened = new ArrayList<>();
        View donate = null;
        // Every ActionCom in the body is clicked in order, and its VIEW data is recorded; the last
        // one, the donation link, is kept for the check below.
        for (int i = 0; i < page.body.getChildCount(); i++) {
            if (page.body.getChildAt(i) instanceof ActionCom) {
                donate = page.body.getChildAt(i);
                donate.performClick();
                Intent intent = shadowOf(page).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                opened.add(intent.getDataString());
            }
        }
        assertEquals(List.of("http://app.site.example", "http://www.author.example",
                "alipays://platformapi/startapp?saId=10000007&qrcode=https%3A%2F%2Fqr.alipay.com%2FQR_CODE_ID%3F_s%3Dweb-other"), opened);

        // With activity checking on, a start with no matching activity fails in Robolectric, so
        // the donation click falls back to the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        donate.performClick();
        assertEquals(page.getString(R.string.alipay_not_install), ShadowToast.getTextOfLatestToast());
    }
}
