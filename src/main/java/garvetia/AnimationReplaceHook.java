/*
 * Before the hooked call, which gets a Context and an animation resource id, resets the
 * system-wide replacement for that framework "anim" resource to match the animation preference.
 * Settings 1 to 7 each pick a name suffix. The suffixed name is looked up as an anim resource, and
 * if one is found the framework resource is redirected to it through the module's resources. Any
 * other setting, or a suffix with no matching variant, registers the original id as the
 * replacement again.
 */
package garvetia;

import android.content.Context;
import android.content.res.XModuleResources;
import android.content.res.XResources;

import de.robv.android.xposed.XC_MethodHook;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.XInit;

final class AnimationReplaceHook extends XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) {
        Context context = (Context) param.args[0];
        int resourceId = (Integer) param.args[1];
        // The entry name, such as "fade_in", is what the suffix is added to, so every resource of
        // one name follows the same preference.
        String resourceName = context.getResources().getResourceEntryName(resourceId);
        // Defaults to 0, which matches no case and leaves the suffix empty, so the original
        // resource is kept.
        int animationSetting = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_misc_animation", 0);

        String replacementSuffix = "";
        switch (animationSetting) {
            case 1:
                replacementSuffix = "_bounce";
                break;
            case 2:
                replacementSuffix = "_flip";
                break;
            case 3:
                replacementSuffix = "_flyin";
                break;
            case 4:
                replacementSuffix = "_fold";
                break;
            case 5:
                replacementSuffix = "_drift";
                break;
            case 6:
                replacementSuffix = "_xperia";
                break;
            case 7:
                replacementSuffix = "_43";
                break;
        }

        // Any exception from the package lookup or from loading resources is swallowed, and
        // whatever replacement was registered before stays in place.
        try {
            if (!replacementSuffix.isEmpty()) {
                // For example, "fade_in" with setting 2 becomes "torvevan_fade_in_flip".
                String newResourceName = "torvevan_" + resourceName + replacementSuffix;
                XModuleResources modRes = XModuleResources.createInstance(XInit.modulePath, null);
                // getIdentifier returns 0 when the settings package has no anim of that name, and
                // control then falls through to the fallback below.
                int packageContextPerms = context.getPackageManager()
                        .getResourcesForApplication("torvevan.xtended.settings")
                        .getIdentifier(newResourceName, "anim", "torvevan.xtended.settings");
                if (packageContextPerms != 0) {
                    XResources.setSystemWideReplacement(
                            "android",
                            "anim",
                            resourceName,
                            modRes.fwd(packageContextPerms));
                    // Returning here stops the fallback from overwriting the replacement that was
                    // just set.
                    return;
                }
            }
            // Registering the original id undoes a variant set by an earlier call, for example
            // after the preference is switched back to 0.
            XResources.setSystemWideReplacement(
                    "android",
                    "anim",
                    resourceName,
                    resourceId);
        } catch (Exception ignored) {
        }
    }
}
