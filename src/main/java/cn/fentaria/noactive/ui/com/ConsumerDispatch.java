/*
 * One Consumer class whose action is chosen by kind, and both target and value are cast to the
 * types that branch expects. Kind 0 feeds a spinner value to a watch callback, kinds 1 and 2 pass
 * a Boolean or a List to AppConfigPage, and any other kind saves a freeze-mode string on a
 * SettingPage. A kind paired with the wrong target or value type fails with ClassCastException in
 * accept.
 */
package cn.fentaria.noactive.ui.com;

import cn.fentaria.noactive.ui.layout.ConfigLayout;
import cn.fentaria.noactive.ui.page.AppConfigPage;
import cn.fentaria.noactive.ui.page.SettingPage;

import java.util.List;
import java.util.function.Consumer;

// Consumer shared by several components, the action is chosen by kind
public final class ConsumerDispatch implements Consumer {
    public final int kind;
    public final Object target;

    public ConsumerDispatch(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                // In this branch the target is the spinner value and the incoming value is the
                // callback, the reverse of the other branches.
                SpinnerCom.notifySpinnerWatchOnLoad(this.target, (Consumer) value);
                return;
            case 1:
                AppConfigPage.setLayoutEnabled((Boolean) this.target, (ConfigLayout) value);
                return;
            case 2:
                AppConfigPage.updateList((List) this.target, (Boolean) value);
                return;
            default:
                SettingPage.saveFreezeMode((SettingPage) this.target, (String) value);
                return;
        }
    }
}
