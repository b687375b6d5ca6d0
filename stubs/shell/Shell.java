// Stand-in for the device's root shell library: runs commands with sh; a command that starts with
// "ps " runs Android's ps, toybox's.
package shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Stand-in: {@code Shell.cmd(...).exec().getOut()}. */
public final class Shell {

    private Shell() {
    }

    public static Job cmd(String... commands) {
        return new Job(commands);
    }

    /** Commands waiting to run. */
    public static final class Job {
        private final String[] commands;

        Job(String[] commands) {
            this.commands = commands;
        }

        /** Runs each command in turn and collects their stdout lines. */
        public Result exec() {
            List<String> out = new ArrayList<>();
            for (String command : commands) {
                String line = command.startsWith("ps ") ? "toybox " + command : command;
                try {
                    Process process = new ProcessBuilder("sh", "-c", line)
                            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                        reader.lines().forEach(out::add);
                    }
                    process.waitFor();
                } catch (IOException e) {
                    // 命令无法启动: 没有输出
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return new Result(out);
        }
    }

    /** What the commands printed. */
    public static final class Result {
        private final List<String> out;

        Result(List<String> out) {
            this.out = out;
        }

        public List<String> getOut() {
            return out;
        }
    }
}
