/*
 * BiConsumer in which the type picks the action. Type 0 serves the shell "query" command, and
 * types 1 and 2 write a tag and message to the Android log at debug or warn level.
 */
package app.freeze;

import android.util.Log;

import de.robv.android.xposed.XC_MethodHook;

import java.util.function.BiConsumer;

import app.binder.cache.ProcessRecordCache;

/** Query command logging and response consumer. */
public final class QueryCommandConsumer
        implements BiConsumer {
    public static final QueryCommandConsumer QUERY = new QueryCommandConsumer(0);
    public static final QueryCommandConsumer LOG_DEBUG = new QueryCommandConsumer(1);
    public static final QueryCommandConsumer LOG_WARN = new QueryCommandConsumer(2);

    public final int type;

    public QueryCommandConsumer(int type) {
        this.type = type;
    }

    @Override
    public void accept(Object tag, Object msg) {
        switch (type) {
            case 0 -> {
                var param = (XC_MethodHook.MethodHookParam) tag;
                var arr = (String[]) msg;
                // With no arguments it prints the query usage. Otherwise resolveRecord parses the
                // first argument, and the record is dumped with its cached processes through
                // AppRecordDumper.
                if (arr.length == 0) CommandRouter.respond(param, CommandOutputConsumer.PRINT_QUERY_USAGE);
                else {
                    var r = CommandRouter.resolveRecord(param, arr);
                    // When resolveRecord returns null, it has already printed the error and set
                    // the hook result.
                    if (r == null) return;
                    var list = ProcessRecordCache.getProcessesFor(r);
                    CommandRouter.respond(param, new AppRecordDumper(r, list));
                }
            }
            case 1 -> Log.d((String) tag, (String) msg);
            default -> Log.w((String) tag, (String) msg);
        }
    }
}
