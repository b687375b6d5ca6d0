/*
 * Runnable in which the type picks one UI or state step. It either removes a component from an
 * app's component set and refreshes the resident notification, applies a query or a list to a page
 * or view, or searches a user app list view.
 */
package app.freeze;

import cn.fentaria.noactive.ui.page.BasePage;
import cn.fentaria.noactive.ui.view.RunningAppListView;
import cn.fentaria.noactive.ui.view.UserAppListView;

import java.util.List;

import app.model.AppRecord;
import app.model.ComponentRecord;

/** Main thread callback for UI actions. */
public final class UiActionTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object value;

    public UiActionTask(Object target, Object value, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (type) {
            // Counterpart of RecordUpdateTask: it removes the component's name from the set and
            // hands the updated set to ResidentNotifier.
            case 0 -> {
                var r = (AppRecord) target;
                var entry = (ComponentRecord) value;
                var set = r.state.components;
                set.remove(entry.name());
                ResidentNotifier.updateResidentNotification(r, set);
            }
            case 1 -> BasePage.applyQuery((BasePage) target, (String) value);
            case 2 -> RunningAppListView.applyList((RunningAppListView) target,
                    (List) value);
            case 3 -> UserAppListView.applyList((UserAppListView) target,
                    (List) value);
            // Type 4 and any unknown code run the search with the String value.
            default -> UserAppListView.searchAndPost((UserAppListView) target, (String) value);
        }
    }
}
