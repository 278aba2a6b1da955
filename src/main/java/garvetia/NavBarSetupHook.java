/*
 * After the navigation bar is set up, reconfigures its back, home and recents buttons for custom
 * handling. When custom buttons are on, it removes the default listeners, turns on long-press
 * support, gives recents the app-switch key code, and shows or hides the search key. When they are
 * off, long press is reset and the search key is hidden. In both cases it asks for a reorient
 * first and a search-panel update last, and ignores a failure in either.
 */
package garvetia;

import android.util.Log;
import android.view.View;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import torvevan.xtended.settings.Prefs;

final class NavBarSetupHook extends XC_MethodHook {
	@Override
	public void afterHookedMethod(final MethodHookParam param) {
		View mNavigationBarView = (View) XposedHelpers.getObjectField(param.thisObject, "mNavigationBarView");
		if (mNavigationBarView != null) {
			/* Rotation invalidator */
			try {
				// If the bar has no reorient method, or the call throws, setup carries on without
				// it.
				XposedHelpers.callMethod(mNavigationBarView, "reorient");
			} catch (Throwable t) {
				/* ignore */
			}
			// Unlike reorient, these three getters are not guarded, so a missing getter makes the
			// whole hook throw.
			View back = (View) XposedHelpers.callMethod(mNavigationBarView, "getBackButton");
			View home = (View) XposedHelpers.callMethod(mNavigationBarView, "getHomeButton");
			View recent = (View) XposedHelpers.callMethod(mNavigationBarView, "getRecentsButton");
			if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false)) {
				/* Remove default listeners */
				home.setOnTouchListener(null);
				home.setOnLongClickListener(null);
				recent.setOnTouchListener(null);
				// Recents also loses its click listener, unlike home and back, so a plain tap no
				// longer runs the stock recents action.
				recent.setOnClickListener(null);
				recent.setOnLongClickListener(null);
				back.setOnLongClickListener(null);
				/* enable longPress mode */
				XposedHelpers.setBooleanField(back, "mSupportsLongpress", true);
				XposedHelpers.setBooleanField(home, "mSupportsLongpress", true);
				XposedHelpers.setBooleanField(recent, "mSupportsLongpress", true);

				// 187 is KeyEvent.KEYCODE_APP_SWITCH, which is the code the colour hooks match for
				// the recents key.
				XposedHelpers.setIntField(recent, "mCode", 187);
				Log.d("Xtended", "Setting up Navbar");

				/* Show or hide the search key */
				if (bar.searchKeyView != null && bar.searchKeyLandView != null) {
					if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_searchkey", false)) {
						bar.searchKeyView.setVisibility(View.VISIBLE);
						bar.searchKeyLandView.setVisibility(View.VISIBLE);
					} else {
						bar.searchKeyView.setVisibility(View.INVISIBLE);
						bar.searchKeyLandView.setVisibility(View.INVISIBLE);
						// INVISIBLE is set first. GONE then overrides it only when nav-fill is on,
						// so the space left by the hidden key is taken by the other buttons.
						if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_nav_fill", false)) {
							bar.searchKeyView.setVisibility(View.GONE);
							bar.searchKeyLandView.setVisibility(View.GONE);
						}
					}
				}
			} else {
				/* reset longPress mode */
				XposedHelpers.setBooleanField(back, "mSupportsLongpress", false);
				XposedHelpers.setBooleanField(home, "mSupportsLongpress", false);
				XposedHelpers.setBooleanField(recent, "mSupportsLongpress", false);
				/* hide the search key */
				if (bar.searchKeyView != null && bar.searchKeyLandView != null) {
					// The disabled path never uses GONE, so turning the feature off keeps the
					// search key's space reserved.
					bar.searchKeyView.setVisibility(View.INVISIBLE);
					bar.searchKeyLandView.setVisibility(View.INVISIBLE);
				}
			}
			/* update the search panel */
			try {
				// updateSearchPanel is called on the hooked object itself, not on the bar view. If
				// the method is missing, the error is ignored.
				XposedHelpers.callMethod(param.thisObject, "updateSearchPanel");
			} catch (Throwable t) {
				/* ignore */
			}

		}

	}
}
