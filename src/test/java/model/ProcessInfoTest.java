/*
 * Runs the real ps command through Shell on the machine running the test, checking that the header
 * line parses to null and that this JVM's own process line parses with a resident size above zero.
 */
package model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import shell.Shell;

public class ProcessInfoTest {

    /** The running apps' ps command, through the shell, without the grep for app users. */
    @Test
    public void psHeaderIsNoProcessAndEachLineParsesToItsProcess() {
        List<String> out = Shell.cmd("ps -A -o USER,PID,RSS,WCHAN,%CPU,S").exec().getOut();
        assertNull(ProcessInfo.parse(out.get(0)));
        long pid = ProcessHandle.current().pid();
        // The filter reads p.pid from every line after the header, so each of them must parse to a
        // ProcessInfo; get() throws if no line has this JVM's pid.
        ProcessInfo self = out.stream().skip(1).map(ProcessInfo::parse).filter(p -> p.pid == pid).findFirst().get();
        assertTrue(self.rss > 0);
    }
}
