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
        var r = record;
        var l = processes;
        var p = (PrintWriter) o;

        // These labels are the output format. Some differ from the data they show, e.g. isIgnore
        // reads isIgnored() and isWindowNow reads windowing.
        p.println("appRecord:");
        p.println("    key: " + r.key);
        p.println("    isSystem: " + r.isSystem());
        p.println("    isIgnore: " + r.isIgnored());
        p.println("    isFrozen: " + r.state.frozen);
        p.println("    isOngoingNow: " + r.state.isOngoing());
        p.println("    isVisibleNow: " + r.state.visible);
        p.println("    isPlayNow: " + r.state.isPlaying());
        p.println("    isWindowNow: " + r.state.windowing);
        p.println("    isLocationNow: " + r.state.locating);
        p.println("    isRecordNow: " + r.state.recording);

        p.println("processRecords:");
        // An empty list prints "empty" instead of any process lines.
        if (AppStateHolder.isEmptyList(l)) { p.println("    empty"); }
        else {
            // Elements must be ProcessRecord, or the cast throws.
            for (ProcessRecord pr : (List<ProcessRecord>) l) {
                p.println("    " + pr.processName + " pid: " + pr.pid() + " frozen: " + pr.frozen);
            }
        }
    }
}
