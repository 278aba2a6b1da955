/*
 * After the power saving launcher's masthead finishes inflating, this tints its extreme saver icon
 * and sets the header background from the settings preferences. The defaults are a white icon on a
 * black header.
 */
package garvetia;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Prefs;

final class MastheadHook extends XC_MethodHook
{
	final XC_LoadPackage.LoadPackageParam loadParam;
	MastheadHook(XC_LoadPackage.LoadPackageParam paramLoadPackageParam)
	{
		loadParam = paramLoadPackageParam;
	}
	@Override
	protected void afterHookedMethod(MethodHookParam param)
	{
		FrameLayout masthead = (FrameLayout)param.thisObject;
		Resources res = masthead.getResources();
		// The id is resolved by name at run time from the hooked package's resources, so it need
		// not be known when this module is built.
		ImageView icon = (ImageView)masthead.findViewById(res.getIdentifier("extreme_saver_icon", "id", loadParam.packageName));
		// SRC_IN paints the chosen colour over the icon while keeping the icon's alpha shape.
		icon.setColorFilter(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_powersaver_extreme_leaf_colour", Color.WHITE), PorterDuff.Mode.SRC_IN);
		masthead.setBackgroundColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_system_powersaver_extreme_header_colour", Color.BLACK));
	}
}
