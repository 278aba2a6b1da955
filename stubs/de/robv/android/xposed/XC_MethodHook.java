// Stand-in for the Xposed framework's XC_MethodHook: the callback run before and after a hooked method
// or constructor (see XposedBridge.invokeHooked). A stand-in so the module builds and runs off device.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {

    public XC_MethodHook() {
    }

    /** Runs before the hooked member; setting a result or throwable here skips the original. */
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** Runs after the hooked member; may read and change the result or throwable. */
    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** One call of a hooked member, as the callbacks see it. */
    public static class MethodHookParam {
        /** The hooked method or constructor. */
        public Member method;
        /** The object the member is called on (the new object for a constructor), null for a static method. */
        public Object thisObject;
        /** The arguments of the call; callbacks may change them before the original runs. */
        public Object[] args;

        private Object result;
        private Throwable throwable;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        /** Sets the result; in a before-callback this skips the original member. */
        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        /** Makes the call throw; in a before-callback this skips the original member. */
        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }

        public Object getResultOrThrowable() throws Throwable {
            if (throwable != null) {
                throw throwable;
            }
            return result;
        }
    }

    /** A hook that was installed, able to remove itself. */
    public class Unhook {
        private final Member hookMethod;

        Unhook(Member hookMethod) {
            this.hookMethod = hookMethod;
        }

        public void unhook() {
            XposedBridge.unhookMethod(hookMethod, XC_MethodHook.this);
        }
    }
}
