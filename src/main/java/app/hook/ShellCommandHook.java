/*
 * Adds commands to the system's "am" shell command. When the command word has an entry in
 * CommandRouter.COMMANDS, the hook reads the remaining arguments and runs that command with the
 * hook's param so it can answer. Any exception is answered through CommandRouter.respond. Unknown
 * words return without touching param, so the system handles them.
 */
package app.hook;

import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.List;

import base.BaseHook;
import base.MethodHookAdapter;

import app.freeze.CommandRouter;
import app.freeze.PageActionConsumer;
import app.log.Logger;

/**
 * Answers the commands of CommandRouter.COMMANDS on the system's activity shell command ("am");
 * any other command goes on to the system's own handling.
 */
public class ShellCommandHook extends BaseHook {

    @Override
    public void logStart() {
        Logger.log(LogLevelEnum.info, "监听Shell命令");
    }

    @Override
    public String getTargetClassName() {
        return "com.android.server.am.ActivityManagerShellCommand";
    }

    @Override
    public String getMethodName() {
        return "onCommand";
    }

    @Override
    public Object[] getParameterTypes() {
        return new Object[]{String.class};
    }

    @Override
    public XC_MethodHook createHook() {
        return new MethodHookAdapter() {
            @Override
            public void beforeMethod(MethodHookParam param) {
                // The first word after "am" picks the command; null means it is not one of ours.
                var command = CommandRouter.COMMANDS.get((String) param.args[0]);
                if (command == null) return;
                List<String> args = new ArrayList<>();
                // getNextArg returns null after the last argument, ending the loop; all arguments
                // are consumed before the command runs.
                for (Object arg; (arg = XposedHelpers.callMethod(param.thisObject, "getNextArg")) != null; ) args.add((String) arg);
                try {
                    command.accept(param, args.toArray(new String[0]));
                } catch (Exception e) {
                    // A failing command is answered with a PageActionConsumer holding the
                    // exception, so the shell gets a reply instead of the error.
                    CommandRouter.respond(param, new PageActionConsumer(e, 0));
                }
            }
        };
    }
}
