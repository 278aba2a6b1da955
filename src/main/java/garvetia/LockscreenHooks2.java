/*
 * Registers this package's lockscreen hooks against one of two keyguard layouts. A null
 * LoadPackageParam selects the older com.android.internal.policy.impl.keyguard classes, looked up
 * through XInit.hostClassLoader or through a null class loader, which Xposed resolves on the boot
 * class path. A non-null param selects the com.android.keyguard classes from that package's
 * loader. Many registrations sit in try blocks, so a missing class or method simply skips that
 * hook. The class also provides setShortcutDrawable, which GlowPadShortcutHook uses to swap a glow
 * pad target's icon.
 */
package garvetia;

import static de.robv.android.xposed.XposedBridge.hookAllConstructors;
import static de.robv.android.xposed.XposedBridge.hookAllMethods;
import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static de.robv.android.xposed.XposedHelpers.getObjectField;
import static de.robv.android.xposed.XposedHelpers.setObjectField;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.util.ArrayList;

import torvevan.xtended.settings.XInit;

public class LockscreenHooks2 {

    /**
     * Entry point for the in-framework keyguard. Every helper receives null and takes its
     * internal-class branch. hookHtcMediator runs only from here, and hookHtcUtils runs only from
     * installHooks.
     */
    public static void installDefaultHooks() {
        hookCarrierText(null);
        hookSelectorView(null);
        hookHtcMediator();
        hookAddWidgets(null);
        hookHostView(null);
        hookKeyguardStatus(null);
    }

    /**
     * Entry point for a loaded keyguard package; every helper receives lpparam and takes its
     * com.android.keyguard branch. In this branch hookKeyguardStatus, hookAddWidgets and
     * hookHostView do not catch lookup failures, so a throw in one of them stops every
     * registration listed after it.
     */
    public static void installHooks(LoadPackageParam lpparam) {
        hookHtcUtils(lpparam);
        hookCarrierText(lpparam);
        hookKeyguardStatus(lpparam);
        hookAddWidgets(lpparam);
        hookSelectorView(lpparam);
        hookHostView(lpparam);
    }

    /**
     * Hooks every constructor of HtcKeyguardViewMediator so that HtcLockScreenHook can replace the
     * mediator after construction. Any lookup failure is swallowed.
     */
    private static void hookHtcMediator() {
        try {
            ClassLoader cl = XInit.hostClassLoader;

            Class<?> keyguardViewMediatorHTC_Class = findClass("com.android.internal.policy.impl.HtcKeyguardViewMediator", cl);
            XC_MethodHook htcMediator = new HtcLockScreenHook();
            hookAllConstructors(keyguardViewMediatorHTC_Class, htcMediator);
        } catch (Throwable t) {
            // Do nothing. This device probably does not have a special HTC mediator...
        }
    }

    /* package */ static void setShortcutDrawable(View view, int resource, Drawable drawable) {
        // Looks through mTargetDrawables for the target whose getResourceId equals resource and
        // gives it the new drawable. A resource of 0 or a null drawable is a no-op, and nothing
        // changes if no target matches.
        if (resource == 0 || drawable == null) return;

        @SuppressWarnings("unchecked")
        ArrayList<Object> targetDrawables = (ArrayList<Object>) getObjectField(view, "mTargetDrawables");

        final int count = targetDrawables.size();
        for (int j = 0; j < count; j++) {
            final Object target = targetDrawables.get(j);
            // Null entries in the list are skipped rather than dereferenced.
            if (target == null) continue;

            // Only the first matching target is updated, because the loop breaks after it.
            if ((Integer) XposedHelpers.callMethod(target, "getResourceId") == resource) {
                // mutate() keeps later state changes on this drawable from affecting other
                // drawables that share its constant state.
                drawable.mutate();
                setObjectField(target, "mDrawable", drawable);
                callMethod(target, "resizeDrawables");
                // The replaced target is resized and then set to the STATE_INACTIVE state set,
                // which is read from the target object itself.
                callMethod(target, "setState", new Object[] { (int[]) getObjectField(target, "STATE_INACTIVE") });
                break;
            }
        }
    }

    /**
     * Hooks every refresh overload on KeyguardStatusView with LockscreenDateTimeHook. The package
     * branch is not wrapped, so a missing class there throws to the caller, while the framework
     * branch swallows the failure.
     */
    private static void hookKeyguardStatus(LoadPackageParam lpparam) {
        LockscreenDateTimeHook keyguardStatusRefreshHook = new LockscreenDateTimeHook();

        if (lpparam != null) {
            hookAllMethods(findClass("com.android.keyguard.KeyguardStatusView", lpparam.classLoader),
                    "refresh", keyguardStatusRefreshHook);
        } else {
            try {
                hookAllMethods(findClass("com.android.internal.policy.impl.keyguard.KeyguardStatusView", XInit.hostClassLoader),
                        "refresh", keyguardStatusRefreshHook);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Registers CarrierTextHook on updateCarrierText. In a loaded package it tries the (State,
     * CharSequence, CharSequence) overload and the no-argument overload separately, so whichever
     * overloads exist get hooked.
     */
    private static void hookCarrierText(LoadPackageParam lpparam) {
        XC_MethodHook disableClockPanelHook = new CarrierTextHook();

        if (lpparam != null) {
            try {
                // The State class is always looked up through XInit.hostClassLoader, even in the
                // package branch.
                findAndHookMethod("com.android.keyguard.CarrierText",
                        lpparam.classLoader, "updateCarrierText",
                        findClass("com.android.internal.telephony.IccCardConstants.State", XInit.hostClassLoader),
                        CharSequence.class, CharSequence.class, disableClockPanelHook);
            } catch (Throwable t) {
            }
            try {
                findAndHookMethod("com.android.keyguard.CarrierText",
                        lpparam.classLoader, "updateCarrierText",
                        disableClockPanelHook);
            } catch (Throwable t) {
            }
        } else {
            try {
                findAndHookMethod("com.android.internal.policy.impl.keyguard.CarrierText", null,
                        "updateCarrierText", findClass("com.android.internal.telephony.IccCardConstants.State", XInit.hostClassLoader),
                        CharSequence.class, CharSequence.class, disableClockPanelHook);
            } catch (Throwable t) {
            }
        }

        // On API 21 and later, this also registers AospStyleBlockHook on the no-argument overload
        // in the package's class. With the AOSP style on, that overload's original body is
        // skipped. Any failure here is swallowed.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                // AOSP L code
                findAndHookMethod("com.android.keyguard.CarrierText",
                        lpparam.classLoader, "updateCarrierText",
                        new AospStyleBlockHook());
            }
        } catch (Throwable t1) {
        }
    }

    /**
     * Tries the isHtcLockScreenExist hook on HtcKeyguardUtils under two package paths, and tries
     * createKeyguardViewMediator_HTC under one path. Each attempt fails silently on its own, so a
     * device that has none of these methods ends up with no hook.
     */
    private static void hookHtcUtils(LoadPackageParam lpparam) {
        XC_MethodHook htcExistHook = new HtcLockScreenExistHook();

        try {
            findAndHookMethod("com.android.keyguard.htc.HtcKeyguardUtils",
                    lpparam.classLoader, "isHtcLockScreenExist", Context.class, htcExistHook);
        } catch (Throwable t) {
        }
        try {
            findAndHookMethod("com.android.keyguard.HtcKeyguardUtils",
                    lpparam.classLoader, "isHtcLockScreenExist", Context.class, htcExistHook);
        } catch (Throwable t) {
        }

        try {
            findAndHookMethod("com.android.keyguard.htc.HtcKeyguardUtils",
                    lpparam.classLoader, "createKeyguardViewMediator_HTC", Context.class,
                    new HtcMediatorCreateHook());
        } catch (Throwable t) {
        }
    }

    /**
     * Hooks onResume(int) with GlowPadShortcutHook. The trigger listener is then registered even
     * if the onResume hook failed.
     */
    private static void hookSelectorView(LoadPackageParam lpparam) {
        XC_MethodHook selectorViewInitHook = new GlowPadShortcutHook();

        if (lpparam != null) {
            try {
                findAndHookMethod("com.android.keyguard.KeyguardSelectorView", lpparam.classLoader,
                        "onResume", int.class, selectorViewInitHook);
            } catch (Throwable t1) {
            }
        } else {
            try {
                findAndHookMethod("com.android.internal.policy.impl.keyguard.KeyguardSelectorView", null,
                        "onResume", int.class, selectorViewInitHook);
            } catch (Throwable t1) {
            }
        }

        hookTriggerListener(lpparam);
    }

    /**
     * Registers SlidingChallengeHook on onFinishInflate. The package branch is unwrapped, so a
     * missing KeyguardHostView there propagates to the caller.
     */
    private static void hookHostView(LoadPackageParam lpparam) {
        XC_MethodHook hookSelectWedge = new SlidingChallengeHook();

        if (lpparam != null) {
            findAndHookMethod("com.android.keyguard.KeyguardHostView",
                    lpparam.classLoader, "onFinishInflate", hookSelectWedge);
        } else {
            try {
                findAndHookMethod("com.android.internal.policy.impl.keyguard.KeyguardHostView", null,
                        "onFinishInflate", hookSelectWedge);
            } catch (Throwable t1) {

            }
        }
    }

    /**
     * Hooks every addDefaultWidgets overload with KeyguardHostSetupHook and every
     * shouldEnableAddWidget overload with AddWidgetHook. In the framework branch both calls share
     * one try block, so a failure on the first also skips the second.
     */
    private static void hookAddWidgets(LoadPackageParam lpparam) {
        XC_MethodHook addDefaultWidgetsHook = new KeyguardHostSetupHook();
        XC_MethodHook shouldEnableAddWidgetHook = new AddWidgetHook();

        if (lpparam != null) {
            hookAllMethods(findClass("com.android.keyguard.KeyguardHostView", lpparam.classLoader),
                    "addDefaultWidgets", addDefaultWidgetsHook);
            hookAllMethods(findClass("com.android.keyguard.KeyguardHostView", lpparam.classLoader),
                    "shouldEnableAddWidget", shouldEnableAddWidgetHook);
        } else {
            try {
                hookAllMethods(findClass("com.android.internal.policy.impl.keyguard.KeyguardHostView", XInit.hostClassLoader),
                        "addDefaultWidgets", addDefaultWidgetsHook);

                hookAllMethods(findClass("com.android.internal.policy.impl.keyguard.KeyguardHostView", XInit.hostClassLoader),
                        "shouldEnableAddWidget", shouldEnableAddWidgetHook);
            } catch (Throwable t1) {
            }
        }
    }

    /**
     * Hooks onTrigger(View, int) on KeyguardSelectorView$1, the first anonymous class compiled
     * inside KeyguardSelectorView, so that ShortcutTriggerHook runs after each onTrigger call.
     */
    private static void hookTriggerListener(LoadPackageParam lpparam) {
        XC_MethodHook triggerListener = new ShortcutTriggerHook();

        if (lpparam != null) {
            try {
                findAndHookMethod("com.android.keyguard.KeyguardSelectorView$1", lpparam.classLoader,
                        "onTrigger", View.class, int.class, triggerListener);
            } catch (Throwable t1) {
            }
        } else {
            try {
                findAndHookMethod("com.android.internal.policy.impl.keyguard.KeyguardSelectorView$1", null,
                        "onTrigger", View.class, int.class, triggerListener);
            } catch (Throwable t1) {
            }
        }
    }
}
