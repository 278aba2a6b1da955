// Stand-in for the Xposed framework's XposedHelpers: reflection helpers to find classes, methods,
// constructors and fields, hook methods and call them. A stand-in so the module builds and runs off
// device.
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public final class XposedHelpers {

    private XposedHelpers() {
    }

    /** Thrown when a class cannot be found. */
    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }
    }

    // ---- classes ----

    /**
     * Loads a class through the loader; a null loader means the loader of the framework's own classes.
     * A nested class may be named with a dot: when the name is not found, the last '.' is turned into
     * '$' and the name tried again, and so on.
     */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        if (classLoader == null) {
            classLoader = XposedHelpers.class.getClassLoader();
        }
        for (String name = className; ; ) {
            try {
                return Class.forName(name, false, classLoader);
            } catch (ClassNotFoundException e) {
                int lastDot = name.lastIndexOf('.');
                if (lastDot < 0) {
                    throw new ClassNotFoundError(className, e);
                }
                name = name.substring(0, lastDot) + '$' + name.substring(lastDot + 1);
            }
        }
    }

    // ---- hooking ----

    /**
     * Hooks the method of that name declared by the class itself (not one it inherits) with exactly
     * the given parameter types (each a Class or a class name). The last argument is the callback.
     */
    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        XC_MethodHook callback = (XC_MethodHook) parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        Object[] parameterTypes = Arrays.copyOf(parameterTypesAndCallback, parameterTypesAndCallback.length - 1);
        Method method = findMethodExact(clazz, methodName, toClasses(clazz.getClassLoader(), parameterTypes));
        return XposedBridge.hookMethod(method, callback);
    }

    public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName, Object... parameterTypesAndCallback) {
        return findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    private static Method findMethodExact(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName + typesToString(parameterTypes) + "#exact");
        }
    }

    private static Class<?>[] toClasses(ClassLoader classLoader, Object[] types) {
        Class<?>[] classes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            Object type = types[i];
            if (type instanceof Class) {
                classes[i] = (Class<?>) type;
            } else if (type instanceof String) {
                classes[i] = findClass((String) type, classLoader);
            } else {
                throw new IllegalArgumentException("parameter type must be a Class or a class name: " + type);
            }
        }
        return classes;
    }

    private static String typesToString(Class<?>[] types) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(types[i] == null ? "null" : types[i].getName());
        }
        return sb.append(')').toString();
    }

    // ---- constructors ----

    /** The constructor declared by the class with exactly the given parameter types (each a Class or a class name). */
    public static Constructor<?> findConstructorExact(Class<?> clazz, Object... parameterTypes) {
        Class<?>[] types = toClasses(clazz.getClassLoader(), parameterTypes);
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + typesToString(types) + "#exact");
        }
    }

    // ---- calling methods ----

    /**
     * Calls the method of that name that accepts the arguments, looked up from the object's class up
     * through its superclasses. Hooks on it run, as on a device. What the method throws is thrown as is.
     */
    public static Object callMethod(Object obj, String methodName, Object... args) {
        Method method = findMethodForArgs(obj.getClass(), methodName, args, false);
        return invoke(method, obj, args);
    }

    /** Calls the static method of that name that accepts the arguments. */
    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        Method method = findMethodForArgs(clazz, methodName, args, true);
        return invoke(method, null, args);
    }

    private static Object invoke(Method method, Object obj, Object[] args) {
        try {
            return XposedBridge.invokeHooked(method, obj, args);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        } catch (Throwable t) {
            XposedHelpers.<RuntimeException>throwUnchecked(t);
            return null;
        }
    }

    /** Throws any throwable without wrapping it, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    private static Method findMethodForArgs(Class<?> clazz, String methodName, Object[] args, boolean staticOnly) {
        if (args == null) {
            args = new Object[0];
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            Method best = null;
            for (Method method : c.getDeclaredMethods()) {
                if (!method.getName().equals(methodName)
                        || (staticOnly && !Modifier.isStatic(method.getModifiers()))
                        || !acceptsArgs(method.getParameterTypes(), args)) {
                    continue;
                }
                if (best == null || isMoreSpecific(method.getParameterTypes(), best.getParameterTypes())) {
                    best = method;
                }
            }
            if (best != null) {
                best.setAccessible(true);
                return best;
            }
        }
        StringBuilder sb = new StringBuilder(clazz.getName()).append('#').append(methodName).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(args[i] == null ? "null" : args[i].getClass().getName());
        }
        throw new NoSuchMethodError(sb.append(")#bestmatch").toString());
    }

    private static boolean acceptsArgs(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                if (parameterTypes[i].isPrimitive()) {
                    return false;
                }
            } else if (!isAssignable(parameterTypes[i], args[i].getClass())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isMoreSpecific(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!isAssignable(b[i], a[i])) {
                return false;
            }
        }
        return true;
    }

    /** Whether a value of type "from" can be passed where "to" is expected, unboxing and widening primitives. */
    private static boolean isAssignable(Class<?> to, Class<?> from) {
        if (!to.isPrimitive()) {
            return to.isAssignableFrom(from.isPrimitive() ? boxed(from) : from);
        }
        int toRank = primitiveRank(to);
        int fromRank = primitiveRank(from);
        if (to == boolean.class || from == Boolean.class || from == boolean.class) {
            return toRank == fromRank;
        }
        if (to == char.class) {
            return fromRank == primitiveRank(char.class);
        }
        if (from == Character.class || from == char.class) {
            return toRank >= primitiveRank(int.class);
        }
        if (fromRank < 0) {
            return false;
        }
        if (from == Byte.class || from == byte.class) {
            return toRank != primitiveRank(char.class);
        }
        return toRank >= fromRank;
    }

    private static Class<?> boxed(Class<?> primitive) {
        if (primitive == byte.class) {
            return Byte.class;
        } else if (primitive == short.class) {
            return Short.class;
        } else if (primitive == char.class) {
            return Character.class;
        } else if (primitive == int.class) {
            return Integer.class;
        } else if (primitive == long.class) {
            return Long.class;
        } else if (primitive == float.class) {
            return Float.class;
        } else if (primitive == double.class) {
            return Double.class;
        } else if (primitive == boolean.class) {
            return Boolean.class;
        }
        return Void.class;
    }

    /** Order of the primitive widening conversions (byte to short to int to long to float to double). */
    private static int primitiveRank(Class<?> type) {
        if (type == byte.class || type == Byte.class) {
            return 0;
        } else if (type == short.class || type == Short.class) {
            return 1;
        } else if (type == char.class || type == Character.class) {
            return 2;
        } else if (type == int.class || type == Integer.class) {
            return 3;
        } else if (type == long.class || type == Long.class) {
            return 4;
        } else if (type == float.class || type == Float.class) {
            return 5;
        } else if (type == double.class || type == Double.class) {
            return 6;
        } else if (type == boolean.class || type == Boolean.class) {
            return 7;
        }
        return -1;
    }

    // ---- fields ----

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldError(clazz.getName() + '#' + fieldName);
    }

    public static Object getObjectField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setObjectField(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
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

    public static void setIntField(Object obj, String fieldName, int value) {
        try {
            findField(obj.getClass(), fieldName).setInt(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static boolean getBooleanField(Object obj, String fieldName) {
        try {
            return findField(obj.getClass(), fieldName).getBoolean(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setBooleanField(Object obj, String fieldName, boolean value) {
        try {
            findField(obj.getClass(), fieldName).setBoolean(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName) {
        try {
            return findField(clazz, fieldName).get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setStaticObjectField(Class<?> clazz, String fieldName, Object value) {
        try {
            findField(clazz, fieldName).set(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static int getStaticIntField(Class<?> clazz, String fieldName) {
        try {
            return findField(clazz, fieldName).getInt(null);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setStaticIntField(Class<?> clazz, String fieldName, int value) {
        try {
            findField(clazz, fieldName).setInt(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static boolean getStaticBooleanField(Class<?> clazz, String fieldName) {
        try {
            return findField(clazz, fieldName).getBoolean(null);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static void setStaticBooleanField(Class<?> clazz, String fieldName, boolean value) {
        try {
            findField(clazz, fieldName).setBoolean(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }
}
