/*
 * BiConsumer in which the type picks the action. Type 0 serves the shell "temporaryThaw" command,
 * and types 1 and 2 write a tag and message to the Android log at info or error level.
 */
package app.freeze;

import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

/** Shell command logging and response consumer. */
public final class ShellCommandConsumer
        implements BiConsumer {
    public static final ShellCommandConsumer SHELL_COMMAND = new ShellCommandConsumer(0);
    public static final ShellCommandConsumer LOG_INFO = new ShellCommandConsumer(1);
    public static final ShellCommandConsumer LOG_ERROR = new ShellCommandConsumer(2);

    public final int type;

    public ShellCommandConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object tag, Object msg) {
        switch (type) {
            case 0 -> {
                var param = (XC_MethodHook.MethodHookParam) tag;
                var arr = (String[]) msg;
                Consumer respond;
                // With no arguments the reply is the thaw usage. A resolved record is thawed for
                // about three seconds, and the reply is "success".
                if (arr.length == 0) { respond = CommandOutputConsumer.PRINT_THAW_USAGE; }
                else {
                    var r = CommandRouter.resolveRecord(param, arr);
                    // On null, resolveRecord has already replied, so returning here skips the
                    // second respond call.
                    if (r == null) return;
                    FreezeManager.thawTemporarily(r, "Shell命令");
                    respond = ProcessActionConsumer.PRINT_SUCCESS;
                }
                CommandRouter.respond(param, respond);
            }
            case 1 -> Log.i((String) tag, (String) msg);
            default -> Log.e((String) tag, (String) msg);
        }
    }
}
