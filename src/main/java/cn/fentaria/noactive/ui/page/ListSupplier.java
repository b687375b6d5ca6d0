package cn.fentaria.noactive.ui.page;

import cn.fentaria.noactive.ui.view.RunningAppListView;

import java.util.function.Supplier;

/**
 * The shared instances ZERO to TWO cover every branch, so new instances are not needed.
 */
public final class ListSupplier implements Supplier {
    public static final ListSupplier ZERO = new ListSupplier(0);
    public static final ListSupplier ONE = new ListSupplier(1);
    public static final ListSupplier TWO = new ListSupplier(2);
    public final int kind;

    public ListSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Only 0 and 1 are matched. Any other kind returns the running-app query.
        switch (this.kind) {
            case 0:
                return AppConfigPage.getAppIds();
            case 1:
                return AppConfigPage.getAppNames();
            default:
                return RunningAppListView.queryRunningApps();
        }
    }
}
