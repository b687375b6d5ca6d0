/*
 * A subclass that adds nothing, so it does exactly what FrozenRecordTask does.
 */
package app.freeze;

import app.model.AppRecord;

/** The Broadcast handler's name for a FrozenRecordTask; same kinds, same work. */
public final class FrozenRecordAction extends FrozenRecordTask {
    public FrozenRecordAction(AppRecord record, int kind) {
        super(record, kind);
    }
}
