/*
 * Installs hooks into the power saving launcher that fill its six favourite slots with user-chosen
 * apps, bind configurable long-press actions to workspace cells and recolour the masthead.
 * SceneLoaderHook calls addShortcut for each slot after the default scene list is loaded.
 * WorkspaceCellHook calls bindLongPress as each cell view is placed. Each group of alternative
 * class and method names is tried in turn with failures ignored, so whichever names exist in the
 * loaded launcher get hooked.
 */
package garvetia;

import android.content.Context;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam;

import java.lang.reflect.Constructor;
import java.util.List;

import lombok.SneakyThrows;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

import static de.robv.android.xposed.XposedHelpers.callMethod;
import static de.robv.android.xposed.XposedHelpers.findAndHookMethod;
import static de.robv.android.xposed.XposedHelpers.findClass;

public class PowerSaverShortcuts
{
	/**
	 * The scene and workspace hooks swallow lookup failures, while a failure in hookMasthead
	 * propagates to the caller.
	 */
	public static void installHooks(LoadPackageParam lpparam)
	{
		hookLauncherScenes(lpparam);
		hookWorkspace(lpparam);
		hookMasthead(lpparam);
	}
	@SneakyThrows
	static void addShortcut(Context context, int shortcut, List<Object> mFavoriteItemList,int left,int top,LoadPackageParam loadParam)
	{
		// The key is suffixed with the slot number, so slot 3 reads the key ending in _shortcut_3.
		// The empty default leaves the slot with its loaded item.
		String shortcutString = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_system_powersaver_extreme_shortcut_" + String.valueOf(shortcut), "");
		if (!shortcutString.isEmpty() && AppUtils.isPackageInstalled(context, shortcutString))
		{
			//stored as "package:activity"
			String[] splitShortcut = shortcutString.split(":");
			// A value without a colon splits into one element and is skipped.
			if (splitShortcut.length > 1 && splitShortcut[1] != null)
			{
				Class fil = null;
				try
				{
					fil = findClass("com.htc.powersavinglauncher.c.a", loadParam.classLoader);
				}
				catch (Throwable ignored)
				{
				}
				if (fil == null)
				{
					try
					{
						fil = findClass("com.htc.powersavinglauncher.b.a", loadParam.classLoader);
					}
					catch (Throwable ignored)
					{
					}
				}
				try
				{
					fil = findClass("com.htc.powersavinglauncher.scene.FavoriteItem", loadParam.classLoader);
				}
				catch (Throwable ignored)
				{
				}
				if (fil != null)
				{
					Constructor constructorFil = fil.getConstructor(int.class, int.class, int.class, int.class, int.class, int.class, int.class);
					// left and top become the third and fourth constructor arguments; the
					// remaining values are fixed.
					Object item = constructorFil.newInstance(1, 0, left, top, 0, 0, -100);
					// The package and activity are applied through whichever setter name the item
					// class has, and a missing name is ignored.
					try
					{
						callMethod(item, "a", splitShortcut[0], splitShortcut[1]);
					}
					catch (Throwable ignored)
					{
					}
					try
					{
						callMethod(item, "setAsShortcut", splitShortcut[0], splitShortcut[1]);
					}
					catch (Throwable ignored)
					{
					}
					// Slot n replaces list index n-1, so the list must already hold at least n
					// entries.
					mFavoriteItemList.set(shortcut - 1, item);
				}
			}
		}
	}
	static void bindLongPress(View v, int button,LoadPackageParam loadParam)
	{
		// The key is suffixed with the button number, and its default of 0 selects no action in
		// LongPressListener.
		int longClickAction = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_powersaver_extreme_shortcut_longpress_" + String.valueOf(button), 0);
		v.setLongClickable(true);
		v.setOnLongClickListener(new LongPressListener(longClickAction,loadParam));
	}
	private static void hookWorkspace(LoadPackageParam lpparam)
	{
		XC_MethodHook workspaceHook = new WorkspaceCellHook(lpparam);

		try
		{
			// WorkspaceCellHook reads args[0] as the cell view and args[3], args[4] as its column
			// and row under either method name.
			findAndHookMethod("com.htc.powersavinglauncher.Workspace", lpparam.classLoader, "a", View.class, long.class, int.class, int.class, int.class, int.class, int.class, boolean.class, workspaceHook);
		}
		catch (Throwable ignored)
		{
		}
		try
		{
			findAndHookMethod("com.htc.powersavinglauncher.Workspace", lpparam.classLoader, "addInScreen", View.class, long.class, int.class, int.class, int.class, int.class, int.class, boolean.class, workspaceHook);
		}
		catch (Throwable ignored)
		{
		}
	}

	private static void hookLauncherScenes(LoadPackageParam lpparam)
	{
		XC_MethodHook scenesHook = new SceneLoaderHook(lpparam);

		try
		{
			// All three candidates take a Context and an int. SceneLoaderHook reads args[0] as the
			// Context and the returned list as the favourites.
			findAndHookMethod("com.htc.powersavinglauncher.c.b", lpparam.classLoader, "b", Context.class, int.class, scenesHook);
		}
		catch (Throwable ignored)
		{
		}
		try
		{
			findAndHookMethod("com.htc.powersavinglauncher.b.b", lpparam.classLoader, "b", Context.class, int.class, scenesHook);
		}
		catch (Throwable ignored)
		{
		}
		try
		{
			findAndHookMethod("com.htc.powersavinglauncher.scene.SceneLoader", lpparam.classLoader, "loadDefaultXMLScene", Context.class, int.class, scenesHook);
		}
		catch (Throwable ignored)
		{
		}
	}

	private static void hookMasthead(LoadPackageParam lpparam)
	{
		XC_MethodHook themeHook = new MastheadHook(lpparam);
		findAndHookMethod("com.htc.powersavinglauncher.masthead.Masthead", lpparam.classLoader, "onFinishInflate", themeHook);
	}
}
