/*
 * Installs the lockscreen hooks into the loaded package and holds the shared code those hooks use.
 * installHooks calls the helpers in sequence, and each private helper wraps its findAndHookMethod
 * calls in a try that swallows any Throwable, so a class or method absent from this build is
 * skipped. Many targets are tried under two alternative package paths, so whichever one exists
 * gets hooked. performUnlockAction and performLockAction map a numeric trigger code to a
 * QuickActions call, and refreshShortcut, which SettingDbHook calls, rebuilds one shortcut slot
 * from stored preferences.
 */
package garvetia;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.util.List;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.Main_Tools.AppUtils;

public class LockscreenHooks {

	/**
	 * Each private helper catches its own failures, so one missing class does not stop the helpers
	 * after it.
	 */
	public static void installHooks(LoadPackageParam lpparam) {

		hookOperatorView(lpparam);
		hookSettingDb(lpparam);
		hookShortcutCtrl(lpparam);

		LockScreenHooks.hookWeatherViews(lpparam);	

		hookShortcutIcons(lpparam);	
		hookEasyAccessReceiver(lpparam);
		hookEasyAccessCtrl(lpparam);
		hookKeyguardWidgets(lpparam);
		hookKeyguardViews(lpparam);
		hookChinaSense(lpparam);

	}

	/**
	 * Each code matches at most one of the independent if blocks, and codes outside the handled
	 * set do nothing. Codes 2, 3, 4, 7, 8 and 12 dismiss the keyguard before launching something.
	 * Codes 5 and 6 send broadcasts. The remaining codes run a toggle without dismissing. The
	 * outer catch swallows any failure without reporting it.
	 */
	static void performUnlockAction(Context context, int triggers, String shortcut, String uri, Object keyguardView) {
		try {

			if (triggers == 2) {

				// The dismiss comes first; if it throws, the outer catch ends the method and the
				// launch below never runs.
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.openPhone(context);
			}
			if (triggers == 5) {
				context.sendBroadcast(new Intent("xtended.intent.action.APM"));
			}
			if (triggers == 6) {
				context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
			}
			if (triggers == 16) {


				try {
					QuickActions.togglePieControl(context);
				} catch (Exception e) {
				}
			}
			if (triggers == 3) {
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.launchShortcut(context, shortcut);
			}
			if (triggers == 11) {
				try {
					QuickActions.setImmersiveMode(context);
				} catch (Exception e) {
				}

			}
			if (triggers == 7) {
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.applyAppSettings(context);
			}
			if (triggers == 9) {
				try {
					QuickActions.toggleDoNotDisturb(context);
				} catch (Exception e) {
				} 
			}
			if (triggers == 4) {
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.launchIntentUri(context, uri);
			}
			if (triggers == 12) {
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.launchHorizon(context);
			}
			if (triggers == 13) {
				try {
					QuickActions.toggleAutoBrightness(context);
				} catch (Exception e) {
				}

			}

			if (triggers == 14) {
				try {
					QuickActions.toggleBrightness(context);
				} catch (Exception e) {
				}

			}

			if (triggers == 15) {
				try {
					QuickActions.showVolumePanel(context);
				} catch (Exception e) {
				}

			}
			if (triggers == 8) {
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");
				QuickActions.takeScreenshot(context);
			}
			if (triggers == 10) {
				try {
					QuickActions.launchPreviousApp(context);
				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
		}
	}



	/**
	 * Slot numbers in the preference keys are one-based while list indices are zero-based. For
	 * example, index 0 reads torvevan_settings_lockscreen_shortcut_1 and
	 * torvevan_settings_lockscreen_shortcut_active_1. An inactive slot removes its list entry. An
	 * active slot with an installed package gets its entry replaced by a freshly built
	 * ShortcutInfo. In every other case the list is left as it was. An index at or beyond the list
	 * size makes remove throw out of this method.
	 */
	static void refreshShortcut(Context context, int currentShortcut, List<Object> mShortcutList, LoadPackageParam lpparam) throws Throwable {
		final int slot = currentShortcut+1;
		Object shortcut = null;
		String shortcuts = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_lockscreen_shortcut_"+String.valueOf(slot), "");
		boolean shortcutisactive = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_lockscreen_shortcut_active_"+String.valueOf(slot), true);

		if (!shortcutisactive)
		{
			// Removing shifts the later entries down by one, so a later call with a higher index
			// addresses the shifted list.
			mShortcutList.remove(currentShortcut);
		}
		else
		{
			// An empty preference means no shortcut is configured, and the existing entry stays
			// untouched.
			if (!shortcuts.isEmpty() && AppUtils.isPackageInstalled(context,shortcuts)) {

				Intent intent; 
				// stored as "package" or "package:activity"
				final String[] shortcutSplit = shortcuts.split(":");        	
				intent = context.getPackageManager().getLaunchIntentForPackage(shortcutSplit[0]);

				// When an activity part is present, an explicit ACTION_MAIN intent for that
				// component replaces the package launch intent. For example, "a.b:a.b.Main"
				// targets component a.b/a.b.Main.
				if (shortcutSplit.length > 1 && shortcutSplit[1] != null)
				{
					intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(shortcutSplit[0], shortcutSplit[1]));
				}

				// getLaunchIntentForPackage can return null for a package with no launcher
				// activity, and then the slot keeps its old entry.
				if (intent != null)
				{		

					// Both class paths are tried in turn. If both exist, the second lookup wins,
					// and if the second fails, the first result stays.
					Class<?> ShortcutInfo = null;
					try {
						ShortcutInfo = XposedHelpers.findClass("com.htc.lockscreen.setting.ShortcutInfo", lpparam.classLoader);
					}
					catch (Throwable localThrowable2) {

					}

					try {
						ShortcutInfo = XposedHelpers.findClass("com.htc.idlescreen.base.setting.ShortcutInfo", lpparam.classLoader);
					}
					catch (Throwable localThrowable2) {

					}

					if  (ShortcutInfo != null)
					{ 
						shortcut = XposedHelpers.findConstructorExact(ShortcutInfo, new Class<?>[] { Context.class }).newInstance(context);

						// Three update argument layouts are attempted: ten arguments, nine
						// arguments, and ten arguments with a long in second place. Failures are
						// ignored, so whichever signature matches fills in the shortcut.
						try {
							XposedHelpers.callMethod(shortcut, "update",new Object[] { currentShortcut, shortcutSplit[0], null, intent, null, null, null, 0, 0, currentShortcut });
						}
						catch (Throwable localThrowable2) {

						}

						try {
							XposedHelpers.callMethod(shortcut, "update",new Object[] { currentShortcut, shortcutSplit[0],  null, intent, null, null, null, 0, currentShortcut  }); 
						}
						catch (Throwable localThrowable2) {

						}

						try {
							XposedHelpers.callMethod(shortcut, "update",new Object[] { currentShortcut, 0L, shortcutSplit[0],  null, intent, null, null, null, 0, currentShortcut }); 
						}
						catch (Throwable localThrowable2) {

						}

						// setCount and the list replacement are not guarded, so a failure here
						// propagates to the caller.
						XposedHelpers.callMethod(shortcut, "setCount",new Object[] { 0 });

						// Removing and then adding at the same index keeps the list size and the
						// shortcut's position.
						mShortcutList.remove(currentShortcut);
						mShortcutList.add(currentShortcut, shortcut);

					}        	       
				}
			}
		}


	}

	/**
	 * Attaches IconHook to getIconFromActivity on both ShortcutInfo class paths, each attempt
	 * failing on its own.
	 */
	private static void hookShortcutIcons(LoadPackageParam lpparam) {
		try {


			findAndHookMethod("com.htc.lockscreen.setting.ShortcutInfo", lpparam.classLoader, "getIconFromActivity", new IconHook());

		}
		catch (Throwable localThrowable) {
		}


		try {


			findAndHookMethod("com.htc.idlescreen.base.setting.ShortcutInfo", lpparam.classLoader, "getIconFromActivity", new IconHook());

		}
		catch (Throwable localThrowable) {
		}
	}

	/**
	 * Dispatches a separate set of trigger codes with its own numbering. Most branches call wakeUp
	 * first, and those that launch an activity also dismiss the keyguard. Codes 9, 10 and 11 send
	 * Android media key codes 85, 88 and 87 without waking, and code 14 sets immersive mode
	 * without waking. Code 15 only wakes, while code 16 wakes and dismisses.
	 */
	static void performLockAction(Context context, int triggers, String shortcut, String uri, Object keyguardView) {
		try {

			if (triggers == 2) {

				XposedHelpers.callMethod(keyguardView, "wakeUp");
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.openPhone(context);
			}
			if (triggers == 5) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				context.sendBroadcast(new Intent("xtended.intent.action.APM"));
			}
			if (triggers == 6) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				context.sendBroadcast(new Intent("xtended.intent.action.APM_REBOOT"));
			}
			if (triggers == 16) {


				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
					XposedHelpers.callMethod(keyguardView, "dismissKeyguard");
				} catch (Exception e) {
				}
			}
			if (triggers == 3) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.launchShortcut(context, shortcut);
			}
			if (triggers == 11) { // media next
				try {
					QuickActions.sendMediaKey(context, 87);
				} catch (Exception e) {
				}

			}
			// Unlike performUnlockAction, code 12 toggles do-not-disturb here and launchHorizon
			// moves to code 17, so the two tables cannot share codes.
			if (triggers == 12) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");

				QuickActions.toggleDoNotDisturb(context);
			}
			if (triggers == 10) { // media previous
				try {
					QuickActions.sendMediaKey(context, 88);
				} catch (Exception e) {
				} 
			}
			if (triggers == 4) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.launchIntentUri(context, uri);
			}
			if (triggers == 17) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

				QuickActions.launchHorizon(context);
			}
			if (triggers == 18) {
				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
					QuickActions.toggleAutoBrightness(context);
				} catch (Exception e) {
				}

			}

			if (triggers == 19) {
				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
					QuickActions.toggleBrightness(context);
				} catch (Exception e) {
				}

			}

			if (triggers == 20) {
				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
					QuickActions.showVolumePanel(context);
				} catch (Exception e) {
				}

			}
			if (triggers == 13) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				QuickActions.launchPreviousApp(context);
			}
			if (triggers == 14) {
				try {
					QuickActions.setImmersiveMode(context);
				} catch (Exception e) {
				}

			}
			if (triggers == 15) {
				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
				} catch (Exception e) {
				}

			}
			if (triggers == 21) {
				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
					QuickActions.togglePieControl(context);
				} catch (Exception e) {
				}

			}
			// Failures for code 7 are caught locally, while failures for code 8 fall to the outer
			// catch; either way nothing is reported.
			if (triggers == 7) {
				try {
					XposedHelpers.callMethod(keyguardView, "wakeUp");
					XposedHelpers.callMethod(keyguardView, "dismissKeyguard");

					QuickActions.applyAppSettings(context);
				} catch (Exception e) {
				}

			}
			if (triggers == 8) {
				XposedHelpers.callMethod(keyguardView, "wakeUp");
				XposedHelpers.callMethod(keyguardView, "dismissKeyguard");
				QuickActions.takeScreenshot(context);
			}
			if (triggers == 9) { // media play/pause
				try {

					QuickActions.sendMediaKey(context, 85);

				} catch (Exception e) {
				}

			}
		} catch (Exception e) {
		}
	}

	/**
	 * Attaches ChinaSenseHook to both feature-check methods so that both report the same
	 * preference-driven answer; either target may be absent.
	 */
	private static void hookChinaSense(LoadPackageParam lpparam) {

		try {


			findAndHookMethod("com.htc.lib1.masthead.view.AccCustomization", lpparam.classLoader, "isSupportChinaSense", new ChinaSenseHook());

		}
		catch (Throwable localThrowable) {
		}

		try {


			findAndHookMethod("com.htc.lockscreen.util.MyProjectSettings", lpparam.classLoader, "isSupportChinaSenseFeature", new ChinaSenseHook());

		}
		catch (Throwable localThrowable) {
		}
	}

	/**
	 * One QuickUnlockHook instance serves all four targets: two onFinishInflate hooks, one
	 * initView hook, and every constructor of PasswordUnlockView.
	 */
	private static void hookKeyguardViews(LoadPackageParam lpparam) {
		XC_MethodHook hookkeyguard = new QuickUnlockHook();

		try {

			findAndHookMethod("com.htc.lockscreen.keyguard.KeyguardPINView", lpparam.classLoader, "onFinishInflate", hookkeyguard);

		} catch (Throwable e) {
		}

		try {

			findAndHookMethod("com.htc.lockscreen.keyguard.KeyguardPasswordView", lpparam.classLoader, "onFinishInflate", hookkeyguard);

		} catch (Throwable e) {
		}

		try {

			findAndHookMethod("com.htc.lockscreen.unlockscreen.HtcKeyInputUnlockView", lpparam.classLoader, "initView", hookkeyguard);

		} catch (Throwable e) {
		}

		try {

			XposedBridge.hookAllConstructors(XposedHelpers.findClass("com.htc.lockscreen.app.unlockview.PasswordUnlockView", lpparam.classLoader), hookkeyguard);
		} catch (Throwable e) {
		}
	}

	/**
	 * A single OperatorTextHook instance is attached to updateOperatorName on both operator views.
	 */
	private static void hookOperatorView(LoadPackageParam lpparam) {
		XC_MethodHook hookOper = new OperatorTextHook();

		try {

			findAndHookMethod("com.htc.lockscreen.ui.OperatorView", lpparam.classLoader, "updateOperatorName", hookOper);

		} catch (Throwable t) {
		}

		try {

			// The HeadBar overload needs IdleState for its third parameter, so it is resolved
			// first; if the class is missing, findClass throws and only this hook is skipped.
			Class<?> mIdleState = XposedHelpers.findClass("com.htc.idlescreen.base.ctrl.IdleState", lpparam.classLoader);
			findAndHookMethod("com.htc.idlescreen.base.ui.HeadBar", lpparam.classLoader, "updateOperatorName", CharSequence.class, CharSequence.class, mIdleState, hookOper);

		} catch (Throwable t) {
		}
	}

	/**
	 * The host hook and the drawBg hook share one try, so if the host hook fails, the drawBg hook
	 * is never attempted.
	 */
	private static void hookKeyguardWidgets(LoadPackageParam lpparam) {
		try {

			findAndHookMethod("com.htc.lockscreen.keyguard.KeyguardHostView", lpparam.classLoader, "onFinishInflate", new KeyguardHostHook());
			findAndHookMethod("com.htc.lockscreen.keyguard.KeyguardWidgetFrame", lpparam.classLoader, "drawBg", Canvas.class, new WidgetBackgroundHook());

		} catch (Throwable _t) {
		}

		// The SlideLayout hook has its own try, so it installs even when the two hooks above fail.
		try {

			// MAXIMIZE WIDGETS

			findAndHookMethod("com.htc.idlescreen.widget.SlideLayout", lpparam.classLoader, "setWidgetLockedSmall", boolean.class, new SlideLayoutHook());



		} catch (Throwable e) {
		}

	}

	/**
	 * Each class path gets its own SettingDbHook carrying lpparam, which refreshShortcut later
	 * uses to resolve ShortcutInfo through the package's class loader.
	 */
	private static void hookSettingDb(LoadPackageParam lpparam) {

		// SETTINGS DB
		try {


			findAndHookMethod("com.htc.lockscreen.setting.SettingDB", lpparam.classLoader, "updateDBCache", Context.class, boolean.class, new SettingDbHook(lpparam));

		}
		catch (Throwable localThrowable2) {
		}

		try {


			findAndHookMethod("com.htc.idlescreen.base.setting.SettingDB", lpparam.classLoader, "updateDBCache", Context.class, boolean.class, new SettingDbHook(lpparam));

		}
		catch (Throwable localThrowable2) {
		} 
	}

	/**
	 * All four hooks share one try, so a failure in an earlier one stops the later ones, including
	 * the arrow icon hook. A missing ScrollDirection class, for example, throws while the
	 * scrollToLaunch arguments are being built.
	 */
	private static void hookEasyAccessCtrl(LoadPackageParam lpparam) {
		try {

			// gesture control

			findAndHookMethod("com.htc.lockscreen.ctrl.EasyAccessCtrl", lpparam.classLoader, "isSupportDoubleTap", new LockscreenTapResultHook());
			findAndHookMethod("com.htc.lockscreen.ctrl.EasyAccessCtrl", lpparam.classLoader, "doubleTapToSleep", new LockscreenTapActionHook());
			findAndHookMethod("com.htc.lockscreen.ctrl.EasyAccessCtrl", lpparam.classLoader, "scrollToLaunch", XposedHelpers.findClass("com.htc.lockscreen.keyguard.SlidingChallengeLayout.ScrollDirection", lpparam.classLoader), new LockscreenSlideHook(lpparam));



			// ARROWS

			findAndHookMethod("com.htc.lockscreen.widget.lockiconview.LockIconArrow", lpparam.classLoader, "updateTargetIcon", int.class, new LockscreenArrowIconHook());
		} catch (Throwable e) {
		}
	}

	/**
	 * The receiver is a nested class, so its binary name with $ is used for the lookup.
	 */
	private static void hookEasyAccessReceiver(LoadPackageParam lpparam) {
		try {

			// GESTURES

			findAndHookMethod("com.htc.lockscreen.ctrl.EasyAccessCtrl$EasyAccessReceiver", lpparam.classLoader, "onReceive", Context.class, Intent.class, new LockscreenGestureHook());
		} catch (Throwable e) {
		}
	}

	/**
	 * Hooks onStartCtrl so that ShortcutCtrlHook can register its broadcast receiver once the
	 * controller starts.
	 */
	private static void hookShortcutCtrl(LoadPackageParam lpparam) {
		try {


			findAndHookMethod("com.htc.lockscreen.ctrl.ShortcutCtrl", lpparam.classLoader, "onStartCtrl", new ShortcutCtrlHook());

		}
		catch (Throwable t) {
		}
	}
}
