/*
 * Reads and writes config objects by reflection. Each non-static declared field maps to a JSON key
 * of the same name in DIR/<SimpleName>.json, and convert turns stored values back into the field's
 * declared type. load builds a fresh instance through the no-argument constructor, save rewrites
 * the whole file, and refresh replaces each config's static instance with a new load.
 */
package util;

import android.content.res.Resources;
import android.os.Environment;
import android.os.Process;

import annotation.ConfigField;

import cn.fentaria.noactive.config.AbsConfig;
import cn.fentaria.noactive.config.AdvanceConfig;
import cn.fentaria.noactive.config.AppConfig;
import cn.fentaria.noactive.config.BaseConfig;
import cn.fentaria.noactive.config.FreezerConfig;
import cn.fentaria.noactive.config.MasterConfig;
import cn.fentaria.noactive.enums.LogLevelEnum;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.log.Logger;

/**
 * Config store shared by the app and the system process (one JSON file a config class), and small
 * helpers both sides use.
 */
public class AppStateHolder {
    /**
     * Environment.getDataDirectory() is /data, so the files live under /data/system/NoActive.
     */
    public static final File DIR = new File(Environment.getDataDirectory(), "system/NoActive");

    public static File fileOf(Class<?> clazz) {
        // For example, FreezerConfig.class maps to FreezerConfig.json in DIR.
        return new File(DIR, clazz.getSimpleName() + ".json");
    }

    /**
     * A field with no stored value takes its ConfigField default, else stays null, so a missing
     * file gives the defaults.
     */
    public static <T extends AbsConfig> T load(Class<T> clazz) {
        try {
            // Needs a no-argument constructor. Field initializers are then overwritten for every
            // non-static field, with null when there is neither a stored value nor a default.
            T config = clazz.getDeclaredConstructor().newInstance();
            File file = fileOf(clazz);
            JSONObject json = file.exists()
                    ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONObject();
            for (Field field : clazz.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                ConfigField configField = field.getAnnotation(ConfigField.class);
                // A stored value wins over the annotation default, and the default also passes
                // through convert.
                Object value = json.has(field.getName()) ? json.get(field.getName())
                        : configField == null ? null : configField.defaultValue();
                field.set(config, convert(field.getType(), value));
            }
            return config;
        } catch (Exception e) {
            // Any failure, from unreadable JSON to a value convert cannot parse, becomes one
            // IllegalStateException naming the class.
            throw new IllegalStateException("配置读取失败 " + clazz.getSimpleName(), e);
        }
    }

    public static Object convert(Class<?> type, Object value) {
        if (value == null) return null;
        // Anything other than "true" in any letter case gives false, so "yes" is false.
        if (type == Boolean.class) return Boolean.valueOf(String.valueOf(value));
        // A non-number such as "abc" throws NumberFormatException, which load wraps.
        if (type == Integer.class) return Integer.valueOf(String.valueOf(value));
        if (type == Set.class) {
            // A Set field needs a JSON array. optString turns the elements into strings, so [1,
            // "a"] gives {"1", "a"}.
            JSONArray array = (JSONArray) value;
            Set<String> set = new HashSet<>();
            for (int i = 0; i < array.length(); i++) set.add(array.optString(i));
            return set;
        }
        // Every other declared type gets the value's string form.
        return String.valueOf(value);
    }

    /**
     * Stores every non-null field.
     */
    public static void save(AbsConfig config) {
        try {
            JSONObject json = new JSONObject();
            for (Field field : config.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                field.setAccessible(true);
                Object value = field.get(config);
                // A null field is left out, so the next load gives it its ConfigField default
                // again.
                if (value == null) continue;
                json.put(field.getName(), value instanceof Set ? new JSONArray((Set<?>) value) : value);
            }
            // Creates the folder on the first save; the file is then replaced as a whole.
            DIR.mkdirs();
            Files.write(fileOf(config.getClass()).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Failures are logged, not thrown, so the caller keeps its in-memory values even when
            // nothing was written.
            Logger.log(LogLevelEnum.error, "配置保存失败", config.getClass().getSimpleName(), e);
        }
    }

    /**
     * Reloads every config from the store. MasterConfig.boot keeps the first load.
     */
    public static void refresh() {
        // Each load replaces its static instance. If one load throws, the instances assigned
        // before it stay replaced and the later ones keep their old objects.
        BaseConfig.instance = load(BaseConfig.class);
        AdvanceConfig.instance = load(AdvanceConfig.class);
        AppConfig.instance = load(AppConfig.class);
        FreezerConfig.instance = load(FreezerConfig.class);
        MasterConfig.instance = load(MasterConfig.class);
    }

    public static int dp(float value) {
        // Rounds to the nearest pixel using the system density: 10 dp at density 2.75 gives 27.5 +
        // 0.5, which is cut to 28.
        return (int) (value * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 当前进程的用户 id
     */
    public static int userId() {
        // Each Android user owns a block of 100000 uids, so uid 1010123 is user 10 and uid 10123
        // is user 0.
        return Process.myUid() / 100_000;
    }

    public static boolean isEmptyList(List list) {
        // Null counts as empty.
        return list == null || list.isEmpty();
    }

    public static boolean isBlankString(String string) {
        // Null and whitespace-only strings such as "  " count as blank.
        return string == null || string.trim().isEmpty();
    }

    /**
     * Runs the task, logging anything it throws instead of throwing.
     */
    public static void runLogged(String tag, Runnable runnable) {
        try {
            // Catches every Throwable, errors included, and logs it with the tag as the message.
            runnable.run();
        } catch (Throwable throwable) {
            Logger.log(LogLevelEnum.error, tag, throwable);
        }
    }
}
