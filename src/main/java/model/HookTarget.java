/*
 * A running app with its process list. The totals are summed over that list on every call, and an
 * empty list gives 0.
 */
package model;

import java.util.List;

import lombok.AllArgsConstructor;

/**
 * A running app and its processes.
 */
@AllArgsConstructor
public class HookTarget {
    public String packageName;
    public String appName;
    public List<ProcessInfo> processes;

    /**
     * RSS of all its processes, in KB.
     */
    public long getRss() {
        // For example, processes of 2048 KB and 1024 KB give 3072.
        return processes.stream().mapToLong(p -> p.rss).sum();
    }

    public double getCpuUsage() {
        return processes.stream().mapToDouble(p -> p.cpu).sum();
    }
}
