/*
 * Builds extra entries for the system power-options dialog inside the host process, and installs
 * the hooks that put them there. Each create…Action method looks up the host's
 * GlobalActions.Action interface by name, loads an icon, label and summary from the module's own
 * resources, and wraps a handler object in a java.lang.reflect.Proxy that implements that
 * interface. The host dialog can then call these entries like its own actions. installHooks
 * attaches AirplaneModeItemsHook to createDialog and ApmDialogTitleHook to prepareDialog.
 * addUserActions appends one proxy per device user to a list the caller owns. Every lookup and
 * resource load relies on XInit.hostClassLoader and XInit.modulePath.
 */
package garvetia;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.pm.UserInfo;
import android.content.res.XModuleResources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;

import de.robv.android.xposed.XposedHelpers;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.XInit;

import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;
import static java.lang.reflect.Proxy.newProxyInstance;

public class GlobalActionsHooks {

	public static boolean visible, enabled;

	/**
	 * Chooses the icon in a fixed order: SuperSU, then Koush's Superuser, then the ChainsDD
	 * Superuser, and finally the module's bundled drawable. For example, if only
	 * com.koushikdutta.superuser is installed, its icon is used. If neither Action class name
	 * resolves, gaActionClass stays null, and the proxy creation at the end throws
	 * NullPointerException, because Proxy rejects a null interface.
	 */
	static Object createSuperUserAction(Context context) {
		// GlobalActions moved from policy.impl to server.policy; the later lookup wins when both exist
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		// Loaded every time, even when an installed app supplies the icon, so that the last
		// fallback in the chain is never null.
		Drawable superuserIcon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_settings_statusbar_listqs_superuser, null);
		// Prefer the icon of an installed superuser app
		Drawable icon = AppUtils.getAppIcon(context, "eu.chainfire.supersu");
		if (icon == null)
			icon = AppUtils.getAppIcon(context, "com.koushikdutta.superuser");
		if (icon == null)
			icon = AppUtils.getAppIcon(context, "com.noshufou.android.su");
		if (icon == null)
			icon = superuserIcon;
		// On API 23 and later, the flat module drawable replaces whichever icon the chain picked.
		// The installed-app lookup above therefore only shows up on older releases.
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_settings_statusbar_listqs_superuser_flat, null);
		// Label and summary each open their own XModuleResources instance over the module APK; the
		// two strings are read independently.
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_settings_statusbar_listqs_superuser);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_settings_statusbar_listqs_superuser_summary);
		// Every call the host makes on the Action interface is sent to the SuperUserItem
		// invocation handler, which receives the label, summary and icon resolved above.
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new SuperUserItem(context, label, summary, icon));
	}

	/**
	 * Same construction as the other actions. It resolves the Action interface, picks the flat
	 * icon on API 23+ or the classic icon otherwise, and hands label, summary and icon to a
	 * UsersAction handler.
	 */
	static Object createUsersAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_apm_users, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_apm_users_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_users);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_users_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new UsersAction(context, label, summary, icon));
	}

	/**
	 * One AirplaneModeItemsHook instance is registered on createDialog under both known
	 * GlobalActions package names. The name missing on the running release throws, and that error
	 * is swallowed, so whichever name exists is the one that gets hooked.
	 */
	public static void installHooks() {
		AirplaneModeItemsHook createAirPlane = new AirplaneModeItemsHook();
		try {
			findAndHookMethod("com.android.internal.policy.impl.GlobalActions", XInit.hostClassLoader, "createDialog", createAirPlane);
		} catch (Throwable t) {
		}
		try {
			findAndHookMethod("com.android.server.policy.GlobalActions", XInit.hostClassLoader, "createDialog", createAirPlane);
		} catch (Throwable t) {
		}
		// The prepareDialog hooks are installed only after the createDialog attempts, and again
		// only for the class names that resolve.
		hookPrepareDialog();
	}

	/**
	 * actualReboot is not inspected here; it is passed unchanged into SafeModeRebootItem together
	 * with the resolved label, summary and icon. It is final only so it can be captured for that
	 * constructor.
	 */
	static Object createSafeModeAction(Context context, final Object actualReboot) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_safemode, null);
		// API 23+ switches to the flat safe-mode drawable, matching the icon style of the other
		// entries.
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_safemode_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_safemode);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_safemode_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass },
				new SafeModeRebootItem(context, label, summary, icon, actualReboot));
	}

	/**
	 * Attaches a single ApmDialogTitleHook to prepareDialog under both the policy.impl and
	 * server.policy class names. A failure on either name is ignored, so on any one release at
	 * most the name that exists is hooked.
	 */
	private static void hookPrepareDialog() {
		ApmDialogTitleHook apmDialogTitleHook = new ApmDialogTitleHook();
		try {
			findAndHookMethod("com.android.internal.policy.impl.GlobalActions", XInit.hostClassLoader, "prepareDialog",
					apmDialogTitleHook);
		} catch (Throwable t) {
		}
		try {
			findAndHookMethod("com.android.server.policy.GlobalActions", XInit.hostClassLoader, "prepareDialog", apmDialogTitleHook);
		} catch (Throwable t) {
		}
	}

	/**
	 * Appends one switch-user proxy per user to the end of items and adds nothing before API 17.
	 * Example: with users 0 and 10, two entries are appended, in the order getUsers returns them.
	 * items is a raw list, so the proxies go in unchecked.
	 */
	static void addUserActions(Context context, ArrayList items) {
		if (Build.VERSION.SDK_INT >= 17) {
			UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
			List<UserInfo> users = null;
			// getUsers is hidden, so it is called reflectively
			try {
				users = (List<UserInfo>) um.getClass().getMethod("getUsers").invoke(um);
			} catch (Throwable t) {
			}
			// A null UserManager would already have made the reflective call throw inside the try,
			// leaving users null. This check then returns before getUserCount is dereferenced.
			if (um == null)
				return;
			// Nothing is added when the device has one user or fewer, or when the reflective
			// getUsers call failed, so single-user devices see no user entries.
			if (um.getUserCount() <= 1 || users == null)
				return;
			// Can be null when the ActivityManager query fails; the comparison below then falls
			// back to the owner user.
			UserInfo current = getCurrentUser2();
			for (UserInfo user : users) {
				// Decides which entry gets the check mark. With current id 10 and users 0 and 10,
				// only user 10 is marked. If current is unknown, the user whose id equals
				// USER_OWNER is marked instead.
				boolean isCurrent = current == null ? user.id == UserHandle.USER_OWNER
						: current.id == user.id;
				Drawable icon = null;
				// Users without an iconPath get a null icon, which is passed straight to
				// UserSwitchAction.
				if (user.iconPath != null) {
					icon = Drawable.createFromPath(user.iconPath);
				}
				// A user with no stored name is shown as "Primary".
				String name = user.name != null ? user.name : "Primary";
				// Two spaces and a check mark are appended to the current user's title, giving for
				// example "Owner  ✔"; other users keep their plain name.
				String title = name + (isCurrent ? "  ✔" : "");
				// The Action interface is resolved again for each user in the loop, using the same
				// two names and the same later-wins order as the create methods.
				Class<?> gaActionClass = null;
				try {
					gaActionClass = XposedHelpers.findClass("com.android.internal.policy.impl.GlobalActions.Action",
							XInit.hostClassLoader);
				} catch (Throwable t) {
				}
				try {
					gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
				} catch (Throwable t) {
				}
				// Each proxy carries the user's numeric id, which the UserSwitchAction handler
				// receives along with the title and icon.
				Object proxy = newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass },
						new UserSwitchAction(context, title, user.id, icon));
				items.add(proxy);
			}
		}
	}

	/**
	 * Wraps the hidden ActivityManagerNative call and returns null on any Throwable, so callers
	 * must handle a null current user.
	 */
	private static UserInfo getCurrentUser2() {
		UserInfo ui = null;
		try {
			ui = ActivityManagerNative.getDefault().getCurrentUser();
		} catch (Throwable t) {
		}
		return ui;
	}

	/**
	 * Builds the bootloader entry: flat or classic icon depending on API level, label and summary
	 * from module strings, and a BootloaderActionHandler behind the Action proxy.
	 */
	static Object createBootloaderAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_bootloader, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_bootloader_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_bootloader);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_bootloader_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass },
				new BootloaderActionHandler(context, label, summary, icon));
	}

	/**
	 * Builds the bug-report entry the same way, with a BugReportActionHandler behind the proxy.
	 */
	static Object createBugReportAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_settings_bug_reports, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_settings_bug_reports_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_settings_bug_reports);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_settings_bug_reports_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new BugReportActionHandler(context, label,
				summary, icon));
	}

	/**
	 * Loads on and off icons and on and off summaries as pairs, replacing both icons with their
	 * flat versions on API 23+. All six values go to a ConnectivityActionHandler, which receives
	 * them in on-then-off order.
	 */
	static Object createMobileDataAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable iconOn = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_mobile_on, null);
		Drawable iconOff = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_mobile_off, null);
		// Both icons are swapped together, so the on and off states always share one visual style.
		if (Build.VERSION.SDK_INT >= 23) {
			iconOn = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_mobile_on_flat, null);
			iconOff = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_mobile_off_flat, null);
		}
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_data);
		String summaryOn = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_data_on_summary);
		String summaryOff = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_data_off_summary);
		return newProxyInstance(
				XInit.hostClassLoader,
				new Class[] { gaActionClass },
				new ConnectivityActionHandler(context, label, summaryOn, summaryOff, iconOn, iconOff));
	}

	/**
	 * Only the "on" flashlight drawable is loaded, and FlashlightAction is given that single icon.
	 */
	static Object createFlashlightAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_flashlight_on, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_flashlight_on_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_flashlight);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_flashlight_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new FlashlightAction(context, label, summary,
				icon));
	}

	/**
	 * Builds the hot-reboot entry with a HotRebootAction handler, using flat or classic icons the
	 * same way as the other entries.
	 */
	static Object createHotRebootAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_hotreboot, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_hotreboot_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_hotreboot);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_hotreboot_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new HotRebootAction(context, label, summary,
				icon));
	}

	/**
	 * The off icon is loaded first here, but the handler takes its arguments as summaryOn,
	 * summaryOff, iconOn, iconOff, matching ConnectivityActionHandler's order.
	 */
	static Object createPowerSaverAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable iconOff = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_powersaver_off, null);
		Drawable iconOn = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_powersaver_on, null);
		if (Build.VERSION.SDK_INT >= 23) {
			iconOff = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_powersaver_off_flat, null);
			iconOn = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_powersaver_on_flat, null);
		}
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_powersaver);
		String summaryOn = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_powersaver_on_summary);
		String summaryOff = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_powersaver_off_summary);
		return newProxyInstance(
				XInit.hostClassLoader,
				new Class[] { gaActionClass },
				new PowerSaverAction(context, label, summaryOn, summaryOff, iconOn, iconOff));
	}

	/**
	 * Before API 23 the icon comes from the installed com.htc.powersavinglauncher app. From API 23
	 * it is the module's flat drawable. The label is always that app's label.
	 */
	static Object createPowerSaverExtremeAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable iconOn = AppUtils.getAppIcon(context, "com.htc.powersavinglauncher");
		if (Build.VERSION.SDK_INT >= 23)
			iconOn = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_powersaver_extreme_flat, null);
		String label = AppUtils.getAppLabel(context, "com.htc.powersavinglauncher");
		// The off-state icon is a blurred copy of whichever on icon was chosen, so both states
		// come from one source image.
		Drawable iconOff = AppUtils.blurDrawable(context, iconOn);
		String summaryOn = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_powersaverex_on_summary);
		String summaryOff = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_powersaverex_off_summary);
		// The icons are passed here as iconOff then iconOn, the reverse of the icon order used for
		// PowerSaverAction above.
		return newProxyInstance(
				XInit.hostClassLoader,
				new Class[] { gaActionClass },
				new PowerSaverExtremeAction(context, label, summaryOn, summaryOff, iconOff, iconOn));
	}

	/**
	 * Builds a reboot entry backed by OemRebootItem, using the shared reboot icon and the plain
	 * reboot summary.
	 */
	static Object createRebootAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_reboot, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_reboot_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_reboot);
		String summary = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_reboot_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new OemRebootItem(context, label, summary, icon));
	}

	/**
	 * Uses the same icons and label as createRebootAction. It differs only in reading the _main
	 * summary string and in using a RebootMainAction handler.
	 */
	static Object createRebootMainAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_reboot, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_reboot_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_reboot);
		String summary = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_reboot_summary_main);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new RebootMainAction(context, label, summary,
				icon));
	}

	/**
	 * Builds the recovery-reboot entry with a RecoveryRebootItem handler, following the shared
	 * icon, label and summary pattern.
	 */
	static Object createRecoveryAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_xtended_recovery, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_xtended_recovery_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null).getString(R.string.torvevan_apm_recovery);
		String summary = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_recovery_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new RecoveryRebootItem(context, label, summary,
				icon));
	}

	/**
	 * The screen-record entry is handled by PowerHelperItem, with its icon, label and summary
	 * taken from the screenrecord resources.
	 */
	static Object createScreenRecordAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_apm_screenrecord, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_apm_screenrecord_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_screenrecord);
		String summary = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_screenrecord_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new PowerHelperItem(context, label, summary,
				icon));
	}

	/**
	 * Builds the screenshot entry with a ScreenshotItem handler, choosing the flat drawable on API
	 * 23+ like every other entry.
	 */
	static Object createScreenshotAction(Context context) {
		Class<?> gaActionClass = null;
		try {
			gaActionClass = findClass("com.android.internal.policy.impl.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		try {
			gaActionClass = findClass("com.android.server.policy.GlobalActions.Action", XInit.hostClassLoader);
		} catch (Throwable t) {
		}
		Drawable icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
				R.drawable.torvevan_apm_screenshot, null);
		if (Build.VERSION.SDK_INT >= 23)
			icon = DrawableHelper2.loadDrawable(XModuleResources.createInstance(XInit.modulePath, null),
					R.drawable.torvevan_apm_screenshot_flat, null);
		String label = XModuleResources.createInstance(XInit.modulePath, null)
				.getString(R.string.torvevan_apm_screenshot);
		String summary = XModuleResources.createInstance(XInit.modulePath, null).getString(
				R.string.torvevan_apm_screenshot_summary);
		return newProxyInstance(XInit.hostClassLoader, new Class[] { gaActionClass }, new ScreenshotItem(context, label, summary,
				icon));
	}
}
