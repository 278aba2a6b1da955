/*
 * Holds static state shared by the hook classes and installs two groups of hooks. The power hooks
 * replace the screen on/off animation; the list hooks sit on AbsListView so items can animate as
 * they appear. CrtPowerHook, BrightnessAnimationHook and BeamDismissHook write and read the CRT
 * flags. ListSizeHook stores listHeight and listWidth on layout, and applyListAnimation reads them
 * to build slide animations. It builds one Animation per call from settings and starts it on the
 * view. Because the fields are static, every list in a process shares one set of values.
 */
package garvetia;

import android.content.Context;
import android.content.res.XResources;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;

import torvevan.xtended.settings.XInit;
import torvevan.xtended.settings.Main_Tools.AppUtils;

public class ListAnimationState {
	/**
	 * Raised by CrtPowerHook when the screen turns on with the CRT-on option set; while true,
	 * BeamDismissHook blocks dismissElectronBeam.
	 */
	static boolean crtOn;
	/**
	 * Raised by BrightnessAnimationHook on the matching brightness request and cleared by
	 * CrtPowerHook after one use.
	 */
	static boolean crtOff;
	static boolean animating;
	static int lastPosition;
	static int scrollState;
	/**
	 * Flips the direction of fly-in styles 9 and 10: true starts the item one own height below its
	 * place and turns the tilt the other way.
	 */
	static boolean reverse;
	/**
	 * Size in pixels of the AbsListView laid out last, used as the slide distance for styles 4 to
	 * 7; while it is zero those slides do not move.
	 */
	static int listHeight;
	static int listWidth;
	static ArrayList views;

	public static void installPowerHooks() {

		// Turns off the framework's screen-light animation setting system-wide, leaving the off/on
		// effect to the hooks below.
		XResources.setSystemWideReplacement("android", "bool",
				"config_animateScreenLights", false);
		// Each hook targets a class loaded through XInit.hostClassLoader, and findAndHookMethod
		// must match the listed parameter types exactly or it throws.
		XposedHelpers.findAndHookMethod(
				"com.android.server.power.DisplayPowerController",
				XInit.hostClassLoader, "setScreenOn",
				new Object[] { Boolean.TYPE, new CrtPowerHook() });
		XposedHelpers.findAndHookMethod(
				"com.android.server.power.DisplayPowerController",
				XInit.hostClassLoader, "animateScreenBrightness", new Object[] {
						Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
						new BrightnessAnimationHook() });
		XposedHelpers.findAndHookMethod(
				"com.android.server.power.DisplayPowerState",
				XInit.hostClassLoader, "dismissElectronBeam",
				new Object[] { new BeamDismissHook() });
		XposedHelpers.findAndHookMethod(
				"com.android.server.power.DisplayPowerController",
				XInit.hostClassLoader, "updatePowerState",
				new Object[] { new ResetFlagHook() });
		XposedHelpers.findAndHookMethod(
				"com.android.server.power.DisplayPowerState",
				XInit.hostClassLoader, "setElectronBeamLevel",
				new Object[] { Float.TYPE, new BlockWhenFlaggedHook() });
	}

	/**
	 * Returns the same view it received, after perhaps starting an animation on it. It does
	 * nothing when the feature is off, when the package name occurs in the blacklist string, or
	 * when view is null.
	 */
	static View applyListAnimation(View view, Context context) {
		boolean listAnimationEnabled = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean(
				"torvevan_settings_misc_list_animation_enable", false);

		String appBlackList = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getString(
				"torvevan_settings_misc_list_animation_blacklist", "");

		// The blacklist is one string tested with contains, so any substring match counts; for
		// example, package "com.a" matches a list holding "com.ab".
		if (!appBlackList.contains(context.getPackageName()) && listAnimationEnabled) {
			int listAnimationStyle = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt(
					"torvevan_settings_misc_list_animation", 0);
			if (view != null) {
				Animation anim = null;
				// Styles 0 to 10 choose the animation; any other value leaves anim null and
				// nothing starts.
				switch (listAnimationStyle) {
				case 0:
					// Styles 0 to 2 all grow from half size and differ only in pivot: default
					// top-left, bottom-right corner (1.0, 1.0), then centre (0.5, 0.5).
					anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f);
					break;

				case 1:
					anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
							Animation.RELATIVE_TO_SELF, 1.0F,
							Animation.RELATIVE_TO_SELF, 1.0F);
					break;

				case 2:
					anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					break;

				case 3:
					anim = new AlphaAnimation(0.0f, 1.0f);
					break;

				case 4:
					// Styles 4 to 7 slide in from one list height above or below, or one list
					// width left or right; with listHeight 800, style 4 starts the item 800 px
					// above its place.
					anim = new TranslateAnimation(0, 0,
							-listHeight, 0);
					break;

				case 5:
					anim = new TranslateAnimation(0, 0,
							listHeight, 0);
					break;

				case 6:
					anim = new TranslateAnimation(-listWidth,
							0, 0, 0);

					break;

				case 7:
					anim = new TranslateAnimation(listWidth,
							0, 0, 0);
					break;

				case 8:
					anim = new RotateAnimation(180, 0,
							Animation.RELATIVE_TO_SELF, 0.5F,
							Animation.RELATIVE_TO_SELF, 0.5F);
					break;

				case 9:
					// The true argument makes the three parts share the set's interpolator, so the
					// interpolator chosen below applies to all of them.
					AnimationSet flyin = new AnimationSet(true);
					// Without reverse, the item drops from one own height above, fading in and
					// rotating back from -25 degrees about its own top-left corner.
					float zPos = (reverse) ? 1 : -1;
					TranslateAnimation translate = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, zPos,
							Animation.RELATIVE_TO_SELF, 0.0f);
					AlphaAnimation fade = new AlphaAnimation(0.0f, 1.0f);
					int degAmt = (reverse) ? 25 : -25;
					RotateAnimation rotate = new RotateAnimation(degAmt, 0,
							Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
					flyin.addAnimation(translate);
					flyin.addAnimation(fade);
					flyin.addAnimation(rotate);
					anim = flyin;
					break;

				case 10:
					AnimationSet flyin2 = new AnimationSet(true);
					float zPos2 = (reverse) ? 1 : -1;
					TranslateAnimation translate2 = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, zPos2,
							Animation.RELATIVE_TO_SELF, 0.0f);
					AlphaAnimation fade2 = new AlphaAnimation(0.0f, 1.0f);
					int degAmt2 = (reverse) ? -25 : 25;
					// Style 10 mirrors style 9: the opposite angle, with the pivot moved to x =
					// listWidth.
					RotateAnimation rotate2 = new RotateAnimation(degAmt2, 0,
							Animation.ABSOLUTE, listWidth, Animation.ABSOLUTE,
							0);
					flyin2.addAnimation(translate2);
					flyin2.addAnimation(fade2);
					flyin2.addAnimation(rotate2);
					anim = flyin2;
					break;
				}
				if (anim != null) {
					// Duration in milliseconds, 500 when unset.
					int animSpeed = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs()
							.getInt("torvevan_settings_misc_list_animation_duration", 500);
					anim.setDuration(animSpeed);

					int listAnimationInterpolator = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs()
							.getInt("torvevan_settings_misc_list_interpolator", 0);
					// Value 0, or anything outside 1 to 9, keeps the animation's default
					// interpolator; the others load the named anim resource found by
					// AppUtils.getAnimId in the given context.
					switch (listAnimationInterpolator) {
					case 1:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"accelerate_interpolator")));
						break;
					case 2:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"decelerate_interpolator")));
						break;
					case 3:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"accelerate_decelerate_interpolator")));
						break;
					case 4:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"anticipate_interpolator")));
						break;
					case 5:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"overshoot_interpolator")));
						break;
					case 6:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"anticipate_overshoot_interpolator")));
						break;
					case 7:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"bounce_interpolator")));
						break;
					case 8:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"linear_interpolator")));
						break;
					case 9:
						anim.setInterpolator(AnimationUtils
								.loadInterpolator(
										context,
										AppUtils
												.getAnimId(context,
														"cycle_interpolator")));
						break;
					}

					view.startAnimation(anim);
				}
			}
		}
		return view;
	}

	/**
	 * Installs the four AbsListView hooks, then creates the views list, which stays null until
	 * this runs.
	 */
	public static void initListHooks() {
		hookInitAbsListView();
		hookReportScrollStateChange();
		hookOnLayout();
		hookObtainView();
		views = new ArrayList();
		views.clear();
	}

	/**
	 * Hooks AnimationUtils.loadAnimation(Context, int) for every caller in the process;
	 * initListHooks does not call it.
	 */
	public static void hookLoadAnimation() {
		XposedHelpers.findAndHookMethod(
				AnimationUtils.class,
				"loadAnimation",
				new Object[] { Context.class, Integer.TYPE,
						new AnimationReplaceHook() });
	}

	/**
	 * hookAllMethods covers every overload, so no parameter list has to match.
	 */
	private static void hookObtainView() {
		XposedBridge.hookAllMethods(AbsListView.class, "obtainView",
				new ListAnimationHook());
	}

	private static void hookInitAbsListView() {
		XposedBridge.hookAllMethods(AbsListView.class, "initAbsListView",
				new ListAnimationResetHook());
	}

	private static void hookReportScrollStateChange() {
		XposedBridge.hookAllMethods(AbsListView.class,
				"reportScrollStateChange", new ListScrollTrackHook());
	}

	private static void hookOnLayout() {
		XposedBridge.hookAllMethods(AbsListView.class, "onLayout",
				new ListSizeHook());
	}
}
