/*
 * Raw Supplier whose kind chooses the list that get() builds: app ids or app names from
 * AppConfigPage, or a query of running apps.
 */
package cn.fentaria.noactive.ui.page;

import cn.fentaria.noactive.ui.view.RunningAppListView;

import java.util.function.Supplier;

/**
 * The shared instances cover every branch, so new instances are not needed.
 */
public final class ListSupplier implements Supplier {
    public static final ListSupplier APP_IDS = new ListSupplier(0);
    public static final ListSupplier APP_NAMES = new ListSupplier(1);
    public static final ListSupplier RUNNING_APPS = new ListSupplier(2);
    public final int kind;

    public ListSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return AppConfigPage.getAppIds();
            case 1:
                return AppConfigPage.getAppNames();
            // Kind 2 lands here, and so does any kind other than 0 or 1, such as 7. The
            // running-app query is run again on every get() call.
            default:
                return RunningAppListView.queryRunningApps();
        }
    }
}
