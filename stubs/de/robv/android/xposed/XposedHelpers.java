// Stand-in for the Xposed framework's XposedHelpers: class lookup, hooking and reflective calls.
package de.robv.android.xposed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

/** Stand-in: reflection helpers as the framework offers them. */
public final class XposedHelpers {

    private XposedHelpers() {
    }

    /** Thrown by findClass when the class does not exist (an Error, as in the framework). */
    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }
    }

    /** Thrown where an invoked method throws a checked exception, as in the framework. */
    public static final class InvocationTargetError extends Error {
        public InvocationTargetError(Throwable cause) {
            super(cause);
        }
    }

    /** Primitive type names, which no class loader knows. */
    private static final Map<String, Class<?>> PRIMITIVES = Map.of("int", int.class, "boolean", boolean.class,
            "long", long.class, "float", float.class, "double", double.class, "byte", byte.class,
            "short", short.class, "char", char.class, "void", void.class);

    public static Class<?> findClass(String className, ClassLoader classLoader) {
        Class<?> primitive = PRIMITIVES.get(className);
        if (primitive != null) return primitive;
        try {
            // A null loader falls back to this class's own loader here, whereas the framework
            // falls back to the boot class loader.
            return Class.forName(className, false,
                    classLoader == null ? XposedHelpers.class.getClassLoader() : classLoader);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundError(e);
        }
    }

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return findClass(className, classLoader);
        } catch (ClassNotFoundError e) {
            return null;
        }
    }

    /**
     * Hooks the method the class declares with that name and parameter types (Class objects or
     * class names); the last argument is the callback.
     */
    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        // Nothing is returned here, unlike the framework, whose findAndHookMethod returns the
        // Unhook handle of the new hook.
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook callback)) {
            throw new IllegalArgumentException("no callback defined");
        }
        Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object type = parameterTypesAndCallback[i];
            types[i] = type instanceof Class<?> c ? c : findClass((String) type, clazz.getClassLoader());
        }
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            XposedBridge.hookMethod(method, callback);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + Arrays.toString(types) + "#exact");
        }
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return invoke(findMethodBestMatch(obj.getClass(), methodName, args), obj, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        return invoke(findMethodBestMatch(clazz, methodName, args), null, args);
    }

    public static Object getObjectField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static int getIntField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).getInt(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // 继续查找父类
            }
        }
        throw new NoSuchFieldError(clazz.getName() + "#" + fieldName);
    }

    private static Object invoke(Method method, Object obj, Object[] args) {
        try {
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Unchecked causes are rethrown unwrapped here, unlike the framework, which wraps
            // every cause of an InvocationTargetException in InvocationTargetError.
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new InvocationTargetError(cause);
        }
    }

    /**
     * The method of that name whose parameters accept the arguments (boxed and primitive alike),
     * searching the class and then its superclasses; among several, the one with the closest
     * parameter types.
     */
    private static Method findMethodBestMatch(Class<?> clazz, String methodName, Object[] args) {
        Method best = null;
        // The search stops at the first class that has any matching method, unlike the framework,
        // which also weighs non-private superclass methods.
        for (Class<?> c = clazz; c != null && best == null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(methodName) || !accepts(method.getParameterTypes(), args)) continue;
                if (best == null || isCloser(method.getParameterTypes(), best.getParameterTypes())) {
                    best = method;
                }
            }
        }
        if (best == null) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + "#bestmatch");
        }
        best.setAccessible(true);
        return best;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) return false;
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) return false;
            } else if (!box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** True when every parameter type of a is the same as or more specific than that of b. */
    private static boolean isCloser(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!box(b[i]).isAssignableFrom(box(a[i]))) return false;
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
