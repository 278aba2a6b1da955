/*
 * Hands out the module's preference files in two forms. App-side SharedPreferences are opened
 * world-readable and mostly cached in static fields. Xposed-side XSharedPreferences read the same
 * named files of package torvevan.xtended.settings from other processes. The two sides pair by
 * file name: getAppPrefs writes "Xtended_APP" and getAppXposedPrefs reads it. The clear methods
 * drop a cached handle so the next getter reopens the file.
 */
package torvevan.xtended.settings;

import android.content.Context;
import android.content.SharedPreferences;

import de.robv.android.xposed.XSharedPreferences;

public class Prefs {
	/**
	 * Cached handles. The first getter call stores its result, and later calls return that handle
	 * and ignore the Context passed.
	 */
	private static SharedPreferences settingsPrefs;
	private static SharedPreferences soundPrefs;
	private static SharedPreferences onlinePrefs;
	private static SharedPreferences cpuPrefs;
	private static SharedPreferences appPrefs;
	private static SharedPreferences appIconPrefs;
	private static XSharedPreferences xposedSettingsPrefs;
	private static XSharedPreferences xposedSoundPrefs;
	private static XSharedPreferences xposedAppPrefs;

	public static SharedPreferences getAppIconPrefs(Context paramContext) {
		if (appIconPrefs == null) {
			// MODE_WORLD_READABLE lets the Xposed-side readers in other processes open this file.
			appIconPrefs = paramContext.getSharedPreferences("Xtended_AppIcon", Context.MODE_WORLD_READABLE);
		}
		return appIconPrefs;
	}

	public static XSharedPreferences getAppIconXposedPrefs() {
		XSharedPreferences xposedAppIconPrefs;
		// Unlike the other Xposed getters, this one builds a new reader on every call. reload
		// forces a fresh read of the file.
		xposedAppIconPrefs = new XSharedPreferences("torvevan.xtended.settings", "Xtended_AppIcon");
		xposedAppIconPrefs.reload();
		return xposedAppIconPrefs;
	}

	public static void clearSettingsPrefs() {
		// Only the static reference is cleared. The next getSettingsPrefs call reopens the file
		// with whatever Context it receives.
		settingsPrefs = null;
	}

	public static SharedPreferences getAppPrefs(Context paramContext) {
		if (appPrefs == null) {
			appPrefs = paramContext.getSharedPreferences("Xtended_APP", Context.MODE_WORLD_READABLE);
		}
		return appPrefs;
	}

	public static void clearSoundPrefs() {
		soundPrefs = null;
	}

	public static SharedPreferences getCpuPrefs(Context paramContext) {
		if (cpuPrefs == null) {
			cpuPrefs = paramContext.getSharedPreferences("Xtended_CPU", Context.MODE_WORLD_READABLE);
		}
		return cpuPrefs;
	}

	public static SharedPreferences getKernelPrefs(Context paramContext) {
		// Not cached: every call asks the Context again.
		return paramContext.getSharedPreferences("Xtended_Kernel", Context.MODE_WORLD_READABLE);
	}

	public static XSharedPreferences getSoundXposedPrefs() {
		if (xposedSoundPrefs == null) {
			xposedSoundPrefs = new XSharedPreferences("torvevan.xtended.settings", "Xtended_Sound");
		}
		// reload runs on every call, so hooks see values written since the reader was first
		// created.
		xposedSoundPrefs.reload();
		return xposedSoundPrefs;
	}

	public static SharedPreferences getOnlinePrefs(Context paramContext) {
		if (onlinePrefs == null) {
			onlinePrefs = paramContext.getSharedPreferences("Xtended_Online", Context.MODE_WORLD_READABLE);
		}
		return onlinePrefs;
	}

	public static XSharedPreferences getSettingsXposedPrefs() {
		if (xposedSettingsPrefs == null) {
			xposedSettingsPrefs = new XSharedPreferences("torvevan.xtended.settings", "Xtended_Settings");
		}
		xposedSettingsPrefs.reload();
		return xposedSettingsPrefs;
	}

	public static SharedPreferences getSettingsPrefs(Context paramContext) {
		if (settingsPrefs == null) {
			settingsPrefs = paramContext.getSharedPreferences("Xtended_Settings", Context.MODE_WORLD_READABLE);
		}
		return settingsPrefs;
	}

	// uses its own file, separate from getSettingsPrefs
	public static SharedPreferences getThemePrefs(Context paramContext) {
		return paramContext.getSharedPreferences("Xtended_Settings_Theme", Context.MODE_WORLD_READABLE);
	}

	public static SharedPreferences getSoundPrefs(Context paramContext) {
		if (soundPrefs == null) {
			soundPrefs = paramContext.getSharedPreferences("Xtended_Sound", Context.MODE_WORLD_READABLE);
		}
		return soundPrefs;
	}

	public static XSharedPreferences getAppXposedPrefs() {
		if (xposedAppPrefs == null) {
			xposedAppPrefs = new XSharedPreferences("torvevan.xtended.settings", "Xtended_APP");
		}
		xposedAppPrefs.reload();
		return xposedAppPrefs;
	}
}
