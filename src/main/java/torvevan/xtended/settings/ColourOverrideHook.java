/*
 * Recolours a package's "accent" and "primary" colour resources whenever a layout is inflated,
 * using per-activity ARGB values from the app's Xposed-readable preferences. The hook is built
 * with the package's resource parameters, which it needs to register the replacements.
 */
package torvevan.xtended.settings;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

class ColourOverrideHook extends XC_LayoutInflated {
	final XInit init;
	final XC_InitPackageResources.InitPackageResourcesParam resourcesParam;

	ColourOverrideHook(XInit paramXInit, XC_InitPackageResources.InitPackageResourcesParam paramInitPackageResourcesParam) {
		init = paramXInit;
		resourcesParam = paramInitPackageResourcesParam;
	}

	@Override
	public void handleLayoutInflated(LayoutInflatedParam paramLayoutInflatedParam) {
		// Unwraps ContextWrapper layers from the view's context until it reaches a non-wrapper, so
		// an Activity behind a themed or other wrapper is still found. Keys use the activity's
		// simple class name, e.g. "colour_accent_MainActivity". A missing key falls back to the
		// literal defaults, opaque #FF000000 for primary. Each match overwrites the same two
		// resource replacements, so the activity inflated last decides.
		for (Context localObject = paramLayoutInflatedParam.view.getContext(); localObject instanceof ContextWrapper; localObject = ((ContextWrapper) localObject).getBaseContext()) {
			if (localObject instanceof Activity) {
				String str = localObject.getClass().getSimpleName();
				resourcesParam.res.setReplacement(resourcesParam.packageName, "color", "accent", Integer.valueOf(Prefs.getAppXposedPrefs().getInt("colour_accent_" + str, Color.parseColor("#FF009688"))));
				resourcesParam.res.setReplacement(resourcesParam.packageName, "color", "primary", Integer.valueOf(Prefs.getAppXposedPrefs().getInt("colour_primary_" + str, Color.parseColor("#FF000000"))));
			}
		}
	}
}
