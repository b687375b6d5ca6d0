/*
 * Function that maps each PackageInfo to a user-app list item through UserAppListView.toAppItem,
 * using the config stored at construction.
 */
package cn.fentaria.noactive.ui.page;

import android.content.pm.PackageInfo;

import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.ui.view.UserAppListView;

import java.util.function.Function;

public final class UserAppMapper implements Function {
    public final Object config;

    public UserAppMapper(Object config, int kind) {
        this.config = config;
    }

    @Override
    public final Object apply(Object obj) {
        // The cast throws ClassCastException on every call if config is not a FreezerConfig.
        return UserAppListView.toAppItem((FreezerConfig) this.config, (PackageInfo) obj);
    }
}
