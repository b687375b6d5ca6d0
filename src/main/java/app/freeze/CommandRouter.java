/*
 * Maps shell command names to their handlers and supplies two helpers that both handlers use.
 * resolveRecord turns a "[userId#]packageName" argument into an app record; on failure it prints
 * an error and returns null. respond writes output through the hooked object's print writer and
 * ends the hooked call with result 0.
 */
package app.freeze;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import app.binder.cache.UidPackageCache;
import app.context.AppContext;
import app.model.AppRecord;
import util.AppStateHolder;

/** Routes shell commands and writes their output. */
public class CommandRouter {
    public static final Map<String, BiConsumer<XC_MethodHook.MethodHookParam, String[]>> COMMANDS = new HashMap<>();

    static {
        COMMANDS.put("query", QueryCommandConsumer.QUERY);
        COMMANDS.put("temporaryThaw", ShellCommandConsumer.SHELL_COMMAND);
    }

    public static AppRecord resolveRecord(XC_MethodHook.MethodHookParam param, String[] arr) {
        var pkg = arr.length > 0 ? arr[0] : null;
        if (AppStateHolder.isBlankString(pkg)) { respond(param, ProcessActionConsumer.PRINT_BLANK_PACKAGE); return null; }
        // Parse userId#packageName format
        String name; int userId = 0;
        // Example: "10#com.example.app" gives userId 10 and name com.example.app. Without a "#",
        // userId stays 0. A non-numeric prefix makes parseInt throw NumberFormatException.
        var parts = pkg.split("#");
        if (parts.length < 2) { name = parts[0]; }
        else { userId = Integer.parseInt(parts[0]); name = parts[1]; }
        var found = AppContext.getApplicationInfo(userId, name);
        if (found == null) { respond(param, CommandOutputConsumer.PRINT_APP_NOT_FOUND); return null; }
        return UidPackageCache.getOrCreateKey(userId, name);
    }

    public static void respond(XC_MethodHook.MethodHookParam param, Consumer<PrintWriter> writer) {
        // getOutPrintWriter is called by reflection on the hooked object. setResult(0) then fixes
        // the hooked method's return value at 0.
        writer.accept((PrintWriter) XposedHelpers.callMethod(param.thisObject, "getOutPrintWriter"));
        param.setResult(0);
    }
}
