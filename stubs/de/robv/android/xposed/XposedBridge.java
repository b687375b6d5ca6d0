// Stand-in for the Xposed framework's XposedBridge: logging and the registry of hooked methods.
// Nothing here can patch a running method, so the host calls invokeHookedMethod to run a hooked
// method through its callbacks.
package de.robv.android.xposed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in: logs, and runs hooked methods through their callbacks. */
public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        // Prints to standard output; Xposed's log writes through Android's log instead.
        System.out.println("[Xposed] " + text);
    }

    /** Registers a callback for the method, after the ones already there. */
    public static void hookMethod(Member method, XC_MethodHook callback) {
        // Keeps callbacks in the order they were added and returns nothing; Xposed orders them by
        // priority and returns an Unhook.
        HOOKS.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
    }

    public static boolean isHooked(Member method) {
        List<XC_MethodHook> callbacks = HOOKS.get(method);
        return callbacks != null && !callbacks.isEmpty();
    }

    /**
     * Calls the method as a hooked one: the before-callbacks in order (stopping at one that sets a
     * result or throwable), the original unless a result or throwable was set, then the
     * after-callbacks; returns the result or throws the throwable.
     */
    public static Object invokeHookedMethod(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks = HOOKS.getOrDefault(method, List.of());
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args == null ? new Object[0] : args;
        int ran = 0;
        while (ran < callbacks.size()) {
            // An exception from a callback leaves this method at once; Xposed logs it and goes on
            // to the next callback.
            callbacks.get(ran++).beforeHookedMethod(param);
            if (param.returnEarly) break;
        }
        if (!param.returnEarly) {
            try {
                Method original = (Method) method;
                original.setAccessible(true);
                param.setResult(original.invoke(thisObject, param.args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        // As the framework does: the after-callbacks of those whose before ran, in reverse order.
        for (int i = ran - 1; i >= 0; i--) {
            callbacks.get(i).afterHookedMethod(param);
        }
        return param.getResultOrThrowable();
    }
}
