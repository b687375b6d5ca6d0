/*
 * Click handler that sends a tap to one of two SettingPage actions by kind.
 */
package cn.fentaria.noactive.ui.page;

import android.view.View;

public final class SettingClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingPage page;

    public SettingClickListener(SettingPage settingPage, int kind) {
        this.kind = kind;
        this.page = settingPage;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // Kind 0 opens the app website through jumpUrl.
            case 0:
                this.page.jumpUrl("http://app.site.example");
                return;
            // Every kind other than 0, such as 1 or 5, starts the donate flow.
            default:
                this.page.jumpDonate();
                return;
        }
    }
}
