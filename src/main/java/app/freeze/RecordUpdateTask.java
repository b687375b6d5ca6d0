/*
 * Runnable that, when the component is active, adds the component's name to the app's component
 * set and passes the updated set to ResidentNotifier. An inactive component changes nothing.
 */
package app.freeze;

import app.model.AppRecord;
import app.model.ComponentRecord;

/** Record update handler. */
public final class RecordUpdateTask implements Runnable {
    public final ComponentRecord entry;
    public final AppRecord record;

    public RecordUpdateTask(ComponentRecord c, AppRecord r) {
        this.entry = c;
        this.record = r;
    }

    @Override
    public void run() {
        if (entry.isActive()) {
            var set = record.state.components;
            set.add(entry.name());
            ResidentNotifier.updateResidentNotification(record, set);
        }
    }
}
