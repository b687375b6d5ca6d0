/*
 * Bundles an app, its processes and the freezeState its freeze pass is valid for.
 */
package app.model;

import java.util.List;

/** The processes of an app to freeze, and the freezeState the pass is valid for. */
public class ProcessGroup {
    public final AppRecord record;
    public final List<ProcessRecord> processes;
    public final int targetState;

    public ProcessGroup(AppRecord record, List<ProcessRecord> processes, int targetState) {
        this.record = record;
        this.processes = processes;
        this.targetState = targetState;
    }
}
