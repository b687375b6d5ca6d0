package cn.fentaria.noactive.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import cn.fentaria.noactive.R;
import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.ui.layout.ConfigLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;

import util.AppStateHolder;
import util.AppStateHolderTest;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    /** The config row of the page whose title is that string. */
    public static ConfigLayout row(BasePage page, int title) {
        for (int i = 0; i < page.body.getChildCount(); i++) {
            View child = page.body.getChildAt(i);
            if (child instanceof ConfigLayout
                    && ((TextView) ((ConfigLayout) child).getChildAt(0)).getText().toString().equals(page.getString(title))) {
                return (ConfigLayout) child;
            }
        }
        return null;
    }

    @Test
    public void opensWithItsRowsAndStoresTheChosenLogLevel() {
        AppStateHolderTest.clearStore();
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        assertNotNull(row(page, R.string.freeze_method));
        assertNotNull(row(page, R.string.speed_mode));
        assertNotNull(row(page, R.string.log_type));
        ConfigLayout logLevel = row(page, R.string.log_level);

        logLevel.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);

        assertEquals("debug", BaseConfig.instance.getLogLevel());
        assertEquals("debug", AppStateHolder.load(BaseConfig.class).getLogLevel());
    }
}
