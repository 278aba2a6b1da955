/*
 * Replaces the int[] held in the hooked object's mDataIconList with a static array chosen by an
 * integer setting. After the hooked method returns, the setting picks one field name, which is
 * read first from HtcIcons and then from HtcTelephonyIcons. Both classes are loaded through the
 * hooked package's class loader, and the last array found is written to mDataIconList. A setting
 * of 0, a value outside 1 to 20, or a field found in neither class leaves mDataIconList as it was.
 * Every lookup failure is caught and ignored.
 */
package garvetia;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class StatusBarIconHook extends XC_MethodHook {
	/**
	 * Kept only for its class loader, which resolves classes of the hooked package rather than the
	 * module's.
	 */
	final XC_LoadPackage.LoadPackageParam loadPackageParam;

	StatusBarIconHook(XC_LoadPackage.LoadPackageParam lpparam) {
		loadPackageParam = lpparam;
	}

	@Override
	public void afterHookedMethod(MethodHookParam param) {
		// The setting is fetched on each call of the hook rather than cached in this class.
		int h_type = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_h_icon", 0);
		// 0 is the default and means keep the stock array; the hook then does no reflection at
		// all.
		if(h_type != 0) {
			// A field found in HtcTelephonyIcons takes precedence over HtcIcons
			int[] hicon = null;
			// Switches on the raw stored integer; the mapping from setting to field name exists
			// only in these cases.
			switch(h_type) {
				// Setting 1 selects HTC_DATA_H. Example: on a build where only HtcIcons exists,
				// the first lookup fills hicon and the second throws, so hicon keeps that array.
				case 1:
					// findClass throws if the class is absent and getStaticObjectField throws if
					// the field is absent; either way the catch leaves hicon unchanged.
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_H");
					}
					catch(Throwable ignored) {
					}

					// If this class has the field but it holds null, that null replaces the array
					// found above and nothing is written.
					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_H");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 2 selects HTC_DATA_HPLUS, with the same two-step lookup every case uses.
				case 2:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						// The int[] cast throws ClassCastException if the field has another type;
						// the catch swallows that as well.
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_HPLUS");
					}
					catch(Throwable ignored) {
					}

					// On a build with only HtcTelephonyIcons, the lookup above fails and this one
					// alone supplies hicon.
					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_HPLUS");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 3 selects HTC_DATA_4G; each case ends in break, so no setting falls
				// through into the next pair of lookups.
				case 3:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_4G");
					}
					catch(Throwable ignored) {
					}

					// Each lookup calls findClass again rather than reusing a class found in an
					// earlier case.
					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_4G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 4 selects HTC_DATA_LTE; when both classes define it, the
				// HtcTelephonyIcons array is the one written.
				case 4:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_LTE");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_LTE");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 5 selects HTC_DATA_4GLTE, a separate field from the HTC_DATA_LTE of
				// setting 4.
				case 5:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_4GLTE");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_4GLTE");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 6 selects HTC_DATA_1X; field names must match exactly, case included.
				case 6:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_1X");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_1X");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 7 selects HTC_DATA_2G; if neither class has it, mDataIconList keeps its
				// stock value.
				case 7:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_2G");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_2G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 8 selects HTC_DATA_3G, distinct from the TMOUS_DATA_3G and VZW_DATA_3G
				// fields of settings 16 and 19.
				case 8:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_3G");
					}
					catch(Throwable ignored) {
					}

					// A match here is not merged with the earlier one; the whole array is
					// replaced.
					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_3G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 9 selects HTC_DATA_3GPLUS.
				case 9:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_3GPLUS");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_3GPLUS");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 10 selects HTC_DATA_3G_CDMA.
				case 10:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_3G_CDMA");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_3G_CDMA");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 11 selects HTC_DATA_D.
				case 11:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_D");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_D");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 12 selects HTC_DATA_DC.
				case 12:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_DC");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_DC");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 13 selects HTC_DATA_E.
				case 13:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_E");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_E");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 14 selects HTC_DATA_EVDO.
				case 14:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_EVDO");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_EVDO");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 15 selects HTC_DATA_G, the last of the HTC_DATA_ fields.
				case 15:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "HTC_DATA_G");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "HTC_DATA_G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Settings 16 to 18 read TMOUS_ fields instead, starting with TMOUS_DATA_3G;
				// lookup order and precedence stay the same.
				case 16:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "TMOUS_DATA_3G");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "TMOUS_DATA_3G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 17 selects TMOUS_DATA_4G.
				case 17:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "TMOUS_DATA_4G");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "TMOUS_DATA_4G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 18 selects TMOUS_DATA_LTE.
				case 18:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "TMOUS_DATA_LTE");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "TMOUS_DATA_LTE");
					}
					catch(Throwable ignored) {
					}
					break;
				// Settings 19 and 20 read VZW_ fields, here VZW_DATA_3G.
				case 19:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "VZW_DATA_3G");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "VZW_DATA_3G");
					}
					catch(Throwable ignored) {
					}
					break;
				// Setting 20 selects VZW_DATA_LTE, the highest value handled; 21 or more, or any
				// negative value, matches no case.
				case 20:
					try {
						Class<?> htcIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcIcons, "VZW_DATA_LTE");
					}
					catch(Throwable ignored) {
					}

					try {
						Class<?> htcTelephonyIcons = XposedHelpers.findClass("com.android.systemui.statusbar.policy.HtcTelephonyIcons", loadPackageParam.classLoader);
						hicon = (int[]) XposedHelpers.getStaticObjectField(htcTelephonyIcons, "VZW_DATA_LTE");
					}
					catch(Throwable ignored) {
					}
					break;
			}

			// The write happens only when a lookup produced a non-null array, so failed lookups
			// leave the hooked object's own array in place.
			if(hicon != null)
				XposedHelpers.setObjectField(param.thisObject, "mDataIconList", hicon);
		}
	}
}
