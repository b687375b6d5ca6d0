/*
 * Writes log messages at or above the configured level. The parts are joined with single spaces;
 * with the xposed log type the line goes to XposedBridge with time, tag and level, otherwise it
 * goes to the consumer matching the level. Both settings are read from BaseConfig on every call,
 * so config changes apply at once.
 */
package app.log;

import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.enums.LogLevelEnum;
import cn.fentaria.noactive.enums.LogTypeEnum;

import de.robv.android.xposed.XposedBridge;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.stream.Collectors;

import app.freeze.QueryCommandConsumer;
import app.freeze.ShellCommandConsumer;

/**
 * Joins the parts of a message with spaces and writes it at the configured level and type.
 */
public class Logger {
    public static final String TAG = "NoActive";
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public static void log(LogLevelEnum level, Object... parts) {
        // Levels below the configured one are dropped.
        if (level.ordinal() < LogLevelEnum.valueOf(BaseConfig.instance.getLogLevel()).ordinal()) {
            return;
        }
        // String.valueOf turns null parts into "null", and an exception part into its toString.
        String message = Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining(" "));
        if (LogTypeEnum.xposed.getValue().equals(BaseConfig.instance.getLogType())) {
            XposedBridge.log(dateFormat.format(new Date()) + " [" + TAG + "] " + level.getValue() + " " + message);
            return;
        }
        // Error and any other level go to LOG_ERROR.
        switch (level) {
            case debug -> QueryCommandConsumer.LOG_DEBUG.accept(TAG, message);
            case info -> ShellCommandConsumer.LOG_INFO.accept(TAG, message);
            case warn -> QueryCommandConsumer.LOG_WARN.accept(TAG, message);
            default -> ShellCommandConsumer.LOG_ERROR.accept(TAG, message);
        }
    }
}
