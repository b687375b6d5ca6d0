// Stand-in for the system process's activity shell command ("cmd activity ..."), so the hook on
// its onCommand can be run.
package com.android.server.am;

import android.os.ShellCommand;

/** Stand-in: holds no commands of its own. */
public class ActivityManagerShellCommand extends ShellCommand {

    /** Stand-in: -1, the system's own handling (no real commands here). */
    @Override
    public int onCommand(String cmd) {
        return -1;
    }

    @Override
    public void onHelp() {
    }
}
