/*
 * Hides or restores the quick-contact screen's photo mask once the host has bound its data. The
 * host's mMaskPhoto view supplies the background drawable, and the contact-mask preference picks
 * its alpha.
 */
package garvetia;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class ContactMaskHook extends XC_MethodHook {
	@Override
	public void afterHookedMethod(MethodHookParam param) {
		ImageView mMaskPhoto = (ImageView) XposedHelpers.getObjectField(param.thisObject, "mMaskPhoto");
		Drawable maskPhoto = mMaskPhoto.getBackground();
		// A view with no background is left as it is. Alpha 0 makes the mask fully transparent and
		// 255 fully opaque, so turning the preference off brings the mask back on the next bind.
		if (maskPhoto != null) {
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_misc_contact_mask", false)) {
				maskPhoto.setAlpha(0);
			} else {
				maskPhoto.setAlpha(255);
			}
		}
	}
}
