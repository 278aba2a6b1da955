/*
 * Restyles the in-call card after the hooked activity method runs, switching between a large
 * contact layout and the stock one by the "torvevan_settings_misc_large_contact" preference. The
 * people-info layout and the control panel are looked up by resource name in the hooked package.
 * Both then get the same background, and the people-info layout's height is set to wrap its
 * content or to fill its parent.
 */
package garvetia;

import android.app.Activity;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;

final class CallCardLayoutHook extends XC_MethodHook {

    /**
     * Supplies the hooked package name used to resolve view IDs by name.
     */
    final XC_LoadPackage.LoadPackageParam loadPackageParam;

    CallCardLayoutHook(XC_LoadPackage.LoadPackageParam loadPackageParam) {
        this.loadPackageParam = loadPackageParam;
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        Activity activity = (Activity) param.thisObject;
        RelativeLayout mCallCard = (RelativeLayout) XposedHelpers.getObjectField(param.thisObject, "mCallCard");
        // IDs are resolved by name at runtime because the hooked package's numeric resource IDs
        // are not known to this code.
        int peopleInfoLayoutID = mCallCard.getResources().getIdentifier("peopleInfoLayout", "id", loadPackageParam.packageName);
        LinearLayout closeLayout = (LinearLayout) mCallCard.findViewById(peopleInfoLayoutID);
        LinearLayout.LayoutParams closeLayoutParams = (LinearLayout.LayoutParams) closeLayout.getLayoutParams();
        int controlPanelID = activity.getResources().getIdentifier("control_panel", "id", loadPackageParam.packageName);
        LinearLayout controlPanel = (LinearLayout) activity.findViewById(controlPanelID);
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_large_contact", false)) {
            // Default background is white from version 7 on, black before
            final boolean isSevenOrLater = Float.valueOf(AppUtils.getSenseVersion()) >= 7.0F;
            final int backgroundColour = (isSevenOrLater ? 0xFFFFFFFF : 0xFF000000);
            // A saved colour wins over the version default; for example a version of "6.0" gives
            // 6.0 < 7.0, so with no saved colour the background is opaque black 0xFF000000.
            final int bColour = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_misc_large_contact_background_colour", backgroundColour);
            closeLayout.setBackgroundColor(bColour);
            closeLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            closeLayout.setLayoutParams(closeLayoutParams);
            controlPanel.setBackgroundColor(bColour);
        } else {
            // A transparent background and a MATCH_PARENT height undo the large-contact styling
            // when the preference is off.
            closeLayout.setBackgroundColor(Color.TRANSPARENT);
            closeLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            closeLayout.setLayoutParams(closeLayoutParams);
            controlPanel.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
