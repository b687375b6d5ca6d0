/*
 * One Consumer class in which a type code, fixed at construction, selects the action. It either
 * unlocks a Lock, prints a shell error or usage text to a PrintWriter, or passes a value to a
 * SettingPage setter. The shared instances below cover types 0 to 9. accept casts its argument to
 * whatever the chosen branch expects, so an argument of the wrong type throws ClassCastException.
 */
package app.freeze;

import cn.fentaria.noactive.ui.page.SettingPage;

import java.io.PrintWriter;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

/** Command output and preference consumer. */
public final class CommandOutputConsumer implements Consumer {
    /**
     * UNLOCK_A and UNLOCK_B behave the same way: both unlock the Lock they receive.
     */
    public static final CommandOutputConsumer UNLOCK_A = new CommandOutputConsumer(0);
    public static final CommandOutputConsumer UNLOCK_B = new CommandOutputConsumer(1);
    public static final CommandOutputConsumer PRINT_COMMAND_NOT_FOUND = new CommandOutputConsumer(2);
    public static final CommandOutputConsumer PRINT_QUERY_USAGE = new CommandOutputConsumer(3);
    public static final CommandOutputConsumer PRINT_THAW_USAGE = new CommandOutputConsumer(4);
    public static final CommandOutputConsumer PRINT_BOTH_USAGE = new CommandOutputConsumer(5);
    public static final CommandOutputConsumer PRINT_APP_NOT_FOUND = new CommandOutputConsumer(6);
    public static final CommandOutputConsumer APPLY_SETTINGS_PAGE = new CommandOutputConsumer(7);
    public static final CommandOutputConsumer APPLY_BOOLEAN_SETTING = new CommandOutputConsumer(8);
    public static final CommandOutputConsumer APPLY_STRING_SETTING = new CommandOutputConsumer(9);

    public final int type;

    public CommandOutputConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object arg) {
        // Types outside 0 to 8 fall through to default, so type 9 and any unknown code call
        // setLogType with a String argument.
        switch (type) {
            case 0, 1 -> ((Lock) arg).unlock();
            case 2 -> ((PrintWriter) arg).println("command not found");
            // Types 3, 4 and 5 share the PrintWriter cast, and an inner switch then picks the
            // usage text; type 5 prints only the two short usage lines, without examples.
            case 3, 4, 5 -> {
                var w = (PrintWriter) arg;
                switch (type) {
                    case 3 -> {
                        w.println("usage: query [userId#]packageName");
                        w.println("example: query com.example.noactive");
                        w.println("example: query 0#com.example.noactive");
                    }
                    case 4 -> {
                        w.println("usage: temporaryThaw [userId#]packageName");
                        w.println("example: temporaryThaw com.example.noactive");
                        w.println("example: temporaryThaw 0#com.example.noactive");
                    }
                    case 5 -> {
                        w.println("usage: query [userId#]packageName");
                        w.println("usage: temporaryThaw [userId#]packageName");
                    }
                }
            }
            case 6 -> ((PrintWriter) arg).println("application not found");
            case 7 -> SettingPage.setLogLevel((String) arg);
            case 8 -> SettingPage.setSpeedMode((Boolean) arg);
            default -> SettingPage.setLogType((String) arg);
        }
    }
}
