/*
 * Defines one hook of one method; subclasses give the class name, method name, parameter types,
 * callback and a start log, and hook() puts them together. The class is found through the hooked
 * package's class loader. Any failure during install is caught and passed to onError, so one
 * broken hook does not stop the others. resolveParameterTypes finds the parameter types of a
 * single method with the given name.
 */
package base;

import cn.fentaria.noactive.NoActive;
import cn.fentaria.noactive.enums.LogLevelEnum;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.util.Arrays;

import app.log.Logger;

/**
 * One hook of one method of a class in the hooked process; hook() installs it.
 */
public abstract class BaseHook {

    public abstract String getTargetClassName();

    public abstract String getMethodName();

    /** Class objects or class names, as findAndHookMethod takes them. */
    public abstract Object[] getParameterTypes();

    public abstract XC_MethodHook createHook();

    public abstract void logStart();

    /** Whether the target exists in this system; an absent target is skipped without a log. */
    public boolean isTargetAvailable() {
        // Subclasses override this for targets that exist only on some systems.
        return true;
    }

    public void onError(Throwable throwable) {
        Logger.log(LogLevelEnum.error, getTargetClassName(), "Hook失败", throwable);
    }

    /**
     * Any failure, e.g. a missing class or method, goes to onError.
     */
    public void hook() {
        try {
            if (!isTargetAvailable()) return;
            // Throws when the class is absent; that lands in onError, and logStart is never
            // reached.
            Class<?> clazz = XposedHelpers.findClass(getTargetClassName(), NoActive.loadPackageParam.classLoader);
            logStart();
            Object[] params = getParameterTypes();
            // Copied into an Object[]: the types may come as a Class[], which cannot hold the callback.
            Object[] typesAndCallback = Arrays.copyOf(params, params.length + 1, Object[].class);
            typesAndCallback[params.length] = createHook();
            // Also throws when no method matches the name and types, again going to onError.
            XposedHelpers.findAndHookMethod(clazz, getMethodName(), typesAndCallback);
        } catch (Throwable throwable) {
            onError(throwable);
        }
    }

    /**
     * The parameter types of the target's one declared method named getMethodName(); null when it
     * has none or several.
     */
    public Object[] resolveParameterTypes() {
        Class<?> clazz = XposedHelpers.findClass(getTargetClassName(), NoActive.loadPackageParam.classLoader);
        Method found = null;
        for (Method method : clazz.getDeclaredMethods()) {
            if (!method.getName().equals(getMethodName())) continue;
            // A second match means overloads, so the types are ambiguous and null is returned.
            if (found != null) return null;
            found = method;
        }
        return found == null ? null : found.getParameterTypes();
    }
}
