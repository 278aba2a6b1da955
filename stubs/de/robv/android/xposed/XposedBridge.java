// Stand-in for the Xposed framework's XposedBridge: keeps the hooks installed on methods and
// constructors, and runs a hooked member through its callbacks (invokeHooked) the way the framework
// does on a device. A stand-in so the module builds and runs off device.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class XposedBridge {
    private static final String TAG = "Xposed";

    /** The callbacks of each hooked member, in the order they were installed. */
    private static final Map<Member, List<XC_MethodHook>> hooks = new LinkedHashMap<Member, List<XC_MethodHook>>();

    private XposedBridge() {
    }

    public static void log(String text) {
        Log.i(TAG, text);
    }

    public static void log(Throwable t) {
        Log.e(TAG, Log.getStackTraceString(t));
    }

    /** Hooks a method or constructor: the callback runs whenever the member is run through invokeHooked. */
    public static XC_MethodHook.Unhook hookMethod(Member hookMethod, XC_MethodHook callback) {
        if (!(hookMethod instanceof Method) && !(hookMethod instanceof Constructor)) {
            throw new IllegalArgumentException("Only methods and constructors can be hooked: " + hookMethod);
        }
        if (hookMethod instanceof Method && Modifier.isAbstract(hookMethod.getModifiers())) {
            throw new IllegalArgumentException("Cannot hook abstract methods: " + hookMethod);
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        synchronized (hooks) {
            List<XC_MethodHook> callbacks = hooks.get(hookMethod);
            if (callbacks == null) {
                callbacks = new ArrayList<XC_MethodHook>();
                hooks.put(hookMethod, callbacks);
            }
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
        return callback.new Unhook(hookMethod);
    }

    static void unhookMethod(Member hookMethod, XC_MethodHook callback) {
        synchronized (hooks) {
            List<XC_MethodHook> callbacks = hooks.get(hookMethod);
            if (callbacks != null) {
                callbacks.remove(callback);
                if (callbacks.isEmpty()) {
                    hooks.remove(hookMethod);
                }
            }
        }
    }

    /** Hooks every method of that name declared by the class. */
    public static Set<XC_MethodHook.Unhook> hookAllMethods(Class<?> hookClass, String methodName, XC_MethodHook callback) {
        Set<XC_MethodHook.Unhook> unhooks = new HashSet<XC_MethodHook.Unhook>();
        for (Method method : hookClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && !Modifier.isAbstract(method.getModifiers())) {
                unhooks.add(hookMethod(method, callback));
            }
        }
        return unhooks;
    }

    /** Hooks every constructor declared by the class. */
    public static Set<XC_MethodHook.Unhook> hookAllConstructors(Class<?> hookClass, XC_MethodHook callback) {
        Set<XC_MethodHook.Unhook> unhooks = new HashSet<XC_MethodHook.Unhook>();
        for (Constructor<?> constructor : hookClass.getDeclaredConstructors()) {
            unhooks.add(hookMethod(constructor, callback));
        }
        return unhooks;
    }

    /** The members that have at least one hook, in the order they were first hooked. */
    public static Set<Member> getHookedMembers() {
        synchronized (hooks) {
            return new LinkedHashSet<Member>(hooks.keySet());
        }
    }

    /** The callbacks installed on a member (empty when it is not hooked). */
    public static List<XC_MethodHook> getHooks(Member member) {
        synchronized (hooks) {
            List<XC_MethodHook> callbacks = hooks.get(member);
            return callbacks == null ? new ArrayList<XC_MethodHook>() : new ArrayList<XC_MethodHook>(callbacks);
        }
    }

    /** Removes every hook, so that a new run starts with none. */
    public static void clearHooks() {
        synchronized (hooks) {
            hooks.clear();
        }
    }

    /**
     * Runs a member as the framework runs a hooked one: the before-callbacks in the order they were
     * installed, then the original unless a before-callback set a result or throwable, then the
     * after-callbacks of the callbacks that ran, last first. A callback that throws is logged and its
     * change to the result undone. For a constructor the original creates the object, which becomes
     * param.thisObject and is returned; thisObject is ignored then. Returns the result or throws the
     * throwable the call ends with.
     */
    public static Object invokeHooked(Member member, Object thisObject, Object... args) throws Throwable {
        XC_MethodHook[] callbacks = getHooks(member).toArray(new XC_MethodHook[0]);
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = member;
        param.thisObject = member instanceof Constructor ? null : thisObject;
        param.args = args == null ? new Object[0] : args;

        int ran = 0;
        while (ran < callbacks.length) {
            XC_MethodHook callback = callbacks[ran];
            ran++;
            try {
                callback.beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.setResult(null);
                param.returnEarly = false;
                continue;
            }
            if (param.returnEarly) {
                break;
            }
        }

        if (!param.returnEarly) {
            try {
                if (member instanceof Constructor) {
                    Constructor<?> constructor = (Constructor<?>) member;
                    constructor.setAccessible(true);
                    param.thisObject = constructor.newInstance(param.args);
                    param.setResult(null);
                } else {
                    Method method = (Method) member;
                    method.setAccessible(true);
                    Object target = Modifier.isStatic(method.getModifiers()) ? null : param.thisObject;
                    param.setResult(method.invoke(target, param.args));
                }
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }

        for (int i = ran - 1; i >= 0; i--) {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();
            try {
                callbacks[i].afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }

        Object result = param.getResultOrThrowable();
        return member instanceof Constructor ? param.thisObject : result;
    }
}
