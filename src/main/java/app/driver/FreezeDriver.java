/*
 * Freezes and thaws single processes by writing to kernel cgroup files or by sending signals, with
 * the kind fixed at construction. isSupported tells whether the chosen interface exists on this
 * device. freezeUid and thawUid must be called with the same kind, uid and pid so the thaw undoes
 * the freeze. All file writes go through write, which turns an I/O failure into an unchecked
 * exception for the caller.
 */
package app.driver;

import android.os.Process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Freezes and thaws one process of a uid. The kind picks the kernel interface: 0 the cgroup v2
 * freezer of Android's uid_/pid_ tree, 1 a cgroup v1 "frozen" group, any other the stop and
 * continue signals.
 */
public final class FreezeDriver {
    public static final File CGROUP_V2 = new File("/sys/fs/cgroup");
    public static final File CGROUP_V1 = new File("/sys/fs/cgroup/freezer");
    public static final File FROZEN = new File(CGROUP_V1, "frozen");
    public static final int SIGSTOP = 19;
    public static final int SIGCONT = 18;

    public final int kind;

    public FreezeDriver(int kind) {
        this.kind = kind;
    }

    public boolean isSupported() {
        return switch (kind) {
            // uid 1000 is the system server's, so its folder exists wherever the tree does.
            case 0 -> new File(CGROUP_V2, "uid_1000").isDirectory();
            case 1 -> new File(CGROUP_V1, "cgroup.procs").exists();
            default -> true;
        };
    }

    public void freezeUid(int uid, int pid) {
        switch (kind) {
            // Example: uid 10123, pid 4567 writes "1" to
            // /sys/fs/cgroup/uid_10123/pid_4567/cgroup.freeze.
            case 0 -> write(new File(CGROUP_V2, "uid_" + uid + "/pid_" + pid + "/cgroup.freeze"), "1");
            case 1 -> {
                // Creates the frozen group the first time; when it already exists mkdir returns
                // false, and the result is ignored.
                FROZEN.mkdir();
                // The group is set to FROZEN before the pid joins, so the process stops as soon as
                // it is moved in.
                write(new File(FROZEN, "freezer.state"), "FROZEN");
                write(new File(FROZEN, "cgroup.procs"), String.valueOf(pid));
            }
            default -> Process.sendSignal(pid, SIGSTOP);
        }
    }

    public void thawUid(int uid, int pid) {
        switch (kind) {
            case 0 -> write(new File(CGROUP_V2, "uid_" + uid + "/pid_" + pid + "/cgroup.freeze"), "0");
            // Thawing moves the pid back to the root freezer group; the frozen group itself stays
            // FROZEN for the next process.
            case 1 -> write(new File(CGROUP_V1, "cgroup.procs"), String.valueOf(pid));
            default -> Process.sendSignal(pid, SIGCONT);
        }
    }

    /**
     * Overwrites the file with value; a missing path, such as a pid whose folder is gone, surfaces
     * as UncheckedIOException.
     */
    public static void write(File file, String value) {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
