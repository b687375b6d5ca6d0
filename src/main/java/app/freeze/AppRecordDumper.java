/*
 * Prints a text dump of one app record to the PrintWriter passed to accept. The dump lists the
 * record's freeze and activity flags, then one line per process with its name, pid and frozen
 * flag.
 */
package app.freeze;

import java.io.PrintWriter;
import java.util.List;
import java.util.function.Consumer;

import app.model.AppRecord;
import app.model.ProcessRecord;
import util.AppStateHolder;

/** Diagnostic dumper for application state. */
public final class AppRecordDumper implements Consumer {
    public final AppRecord record;
    public final List processes;

    public AppRecordDumper(AppRecord record, List processes) {
        this.record = record;
        this.processes = processes;
    }

    @Override
    public void accept(Object o) {
        // The argument must be a PrintWriter, or this cast throws ClassCastException.
        var p = (PrintWriter) o;

        p.println("appRecord:");
        p.println("    key: " + record.key);
        p.println("    isSystem: " + record.isSystem());
        p.println("    isIgnore: " + record.isIgnored());
        p.println("    isFrozen: " + record.state.frozen);
        p.println("    isOngoingNow: " + record.state.isOngoing());
        p.println("    isVisibleNow: " + record.state.visible);
        p.println("    isPlayNow: " + record.state.isPlaying());
        p.println("    isWindowNow: " + record.state.windowing);
        p.println("    isLocationNow: " + record.state.locating);
        p.println("    isRecordNow: " + record.state.recording);

        p.println("processRecords:");
        // When AppStateHolder.isEmptyList reports the list empty, a single "empty" line replaces
        // the process rows.
        if (AppStateHolder.isEmptyList(processes)) { p.println("    empty"); }
        else {
            // The raw list is cast to ProcessRecord elements, and each one prints as "name pid: N
            // frozen: true|false".
            for (ProcessRecord pr : (List<ProcessRecord>) processes) {
                p.println("    " + pr.processName + " pid: " + pr.pid() + " frozen: " + pr.frozen);
            }
        }
    }
}
