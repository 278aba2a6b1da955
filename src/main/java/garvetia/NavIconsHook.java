/*
 * Re-skins and re-shows the navigation bar keys after the hooked view method runs. It gets the
 * keys through getter methods on the hooked view and takes their images either from a zip theme
 * pack whose path is stored in preferences or from the package's own drawables. It then sets
 * search key, menu key and charger container visibility from preferences, keyguard state and the
 * bar's icon hint bits, and last applies or clears multiply colour filters. The shared views under
 * bar are read here but never created, and any Throwable ends the hook with only a log line.
 */
package garvetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class NavIconsHook extends XC_MethodHook {

	/**
	 * Supplies packageName, the package that every getIdentifier lookup below resolves ids and
	 * drawables in.
	 */
	final XC_LoadPackage.LoadPackageParam lpparam;
	
	NavIconsHook(XC_LoadPackage.LoadPackageParam ex) {
		lpparam=ex;
	}
	
	@Override
	public void afterHookedMethod(MethodHookParam p) {

	// Everything sits inside one catch of Throwable, so a missing method or field, or a key view
	// that is not an ImageView, stops the remaining steps and is only logged; the hooked method's
	// own result is left untouched.
	try {
		Context c = ((View)p.thisObject).getContext();
		if (c == null) return;

		// Landscape selects both the theme file-name prefixes and the landscape variants of the
		// stock back icons.
		boolean islandscape = torvevan.xtended.settings.Main_Tools.AppUtils.isLandscape(c);

		// These getters must exist on the hooked object; if callMethod cannot find one it throws
		// and the outer catch ends the whole hook.
		View mBackIcon = (View) XposedHelpers.callMethod(p.thisObject, "getBackButton");
		View mHomeIcon = (View) XposedHelpers.callMethod(p.thisObject, "getHomeButton");
		View mRecentsIcon = (View) XposedHelpers.callMethod(p.thisObject, "getRecentsButton");
		View mNotifsIcon = (View) XposedHelpers.callMethod(p.thisObject, "getMenuButton");

		KeyguardManager km = (KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE);
		// While the keyguard restricts input, the search key and the menu key are kept hidden
		// below.
		boolean keyguard = km.inKeyguardRestrictedInputMode();

		// Only two bits are read: bit value 1 switches the back key to its alternate icon, and bit
		// value 2 keeps the menu key hidden; hints of 3 do both.
		int navigationIconHints = XposedHelpers.getIntField(p.thisObject, "mNavigationIconHints");

		String iconpack = "";
		boolean iconpack_enabled = false;

		View chargerRot0 = null, chargerRot90 = null;

		// A failed lookup is ignored and leaves the containers null, which skips every charger
		// visibility change below.
		try {
			chargerRot0 = ((View) p.thisObject).findViewById(c.getResources().getIdentifier("rot0_extra_container", "id", lpparam.packageName));
			chargerRot90 = ((View) p.thisObject).findViewById(c.getResources().getIdentifier("rot90_extra_container", "id", lpparam.packageName));
		} catch (Throwable cc) {}

		iconpack = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getString("torvevan_settings_buttons_theme", "");

		// The pack is used only when the preference holds a non-empty path to a file that exists;
		// an empty value skips the existence check.
		if (!iconpack.isEmpty()) iconpack_enabled = torvevan.xtended.settings.Main_Tools.AppUtils.fileExists(iconpack);

		if (iconpack_enabled) {

			// Apply the icons found in the theme zip
			try {
				ZipFile ITZip = new ZipFile(iconpack);
				Enumeration ITOut = ITZip.entries();

				// Set once a themed ime icon has been put on the back key
				boolean imeIconApplied = false;

				// Entries are visited in the zip's own order, so when several entries target one
				// key, the last one wins.
				while (ITOut.hasMoreElements()) {
					ZipEntry ITEnt = (ZipEntry)ITOut.nextElement();
					if (!ITEnt.isDirectory()) {
						String ITName=ITEnt.getName();

						// Pick the file names for either landscape or portrait
						View mIconSelect = null;

						// The prefixes include the dot, so in portrait a name like recent_land.png
						// does not match recent. and only files for the current orientation are
						// applied.
						String mBackPreFix = "back.";
						String mHomePreFix = "home.";
						String mMenuPreFix = "menu.";

						String mBackImeFix = "ime.";
						String mRecentsPreFix = "recent.";

						if (islandscape) {
							mBackPreFix = "back_land.";
							mHomePreFix = "home_land.";
							mMenuPreFix = "menu_land.";

							mBackImeFix = "ime_land.";
							mRecentsPreFix = "recent_land.";
						}

						// These are substring tests checked in this order, so a later match
						// overrides an earlier one; an entry that matches none still opens a
						// stream below but changes no icon.
						if (ITName.contains(mBackPreFix)) mIconSelect = mBackIcon;
						if (ITName.contains(mHomePreFix)) mIconSelect = mHomeIcon;
						if (ITName.contains(mMenuPreFix)) mIconSelect = mNotifsIcon;
						if (ITName.contains(mRecentsPreFix)) mIconSelect = mRecentsIcon;
						if (ITName.contains("search.")) {
							mIconSelect = bar.searchKeyView;
							if (islandscape) mIconSelect = bar.searchKeyLandView;
						}

						InputStream ITis = ITZip.getInputStream(ITEnt);

						// The stock back icon's intrinsic size is the target for every decoded
						// image, so pack images are stretched to that width and height without
						// filtering.
						Drawable ITDrawable = (Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackIcon");

						if(mIconSelect != null) { 
							Bitmap recolorBitmap = null;
							// A decode that yields no BitmapDrawable throws here; the catch after
							// the loop swallows it, and the remaining entries are not applied.
							recolorBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)BitmapDrawable.createFromStream(ITis,ITName)).getBitmap(),ITDrawable.getIntrinsicWidth(), ITDrawable.getIntrinsicHeight(), false);
							BitmapDrawable ITImageDrawable = new BitmapDrawable(c.getResources(), recolorBitmap);
							((ImageView)mIconSelect).setImageDrawable(ITImageDrawable);
						}

						// ime is handled differently. We have to be careful what we change
						if ((navigationIconHints & 1) != 0 ) {
							if(ITName.contains(mBackImeFix)) {
								Bitmap recolorBitmap = Bitmap.createScaledBitmap(((BitmapDrawable)BitmapDrawable.createFromStream(ITis,ITName)).getBitmap(),ITDrawable.getIntrinsicWidth(), ITDrawable.getIntrinsicHeight(), false);
								BitmapDrawable ITImageDrawable = new BitmapDrawable(c.getResources(), recolorBitmap);
								((ImageView)mBackIcon).setImageDrawable(ITImageDrawable);
								imeIconApplied = true;
							} else if (!imeIconApplied) {
								((ImageView)mBackIcon).setImageDrawable((Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackAltIcon"));
								if (islandscape) ((ImageView)mBackIcon).setImageDrawable((Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackAltLandIcon"));
							}
						}
					}
				}
				ITZip.close();
			} catch (Exception cx) { }
		} else {

			// Without a pack, the bar is asked to reapply its own theme through whichever of these
			// two methods exists; each call fails on its own without stopping the other.
			try { XposedHelpers.callMethod(p.thisObject, "onThemeChanged", 0); } catch (Throwable t) {}
			try { XposedHelpers.callMethod(p.thisObject, "updateTheme"); } catch (Throwable t) {}

			// Stock icons are set only when the theme lookup returns the context's own Resources
			// object; any other result leaves the icons unchanged here.
			if(ThemeResources.getThemeResources(c, "NavigationKey") != c.getResources()) { } else {
				// Set default icons
				if (mHomeIcon != null) {
					// getIdentifier returns 0 for an unknown name, which triggers the fallback to
					// the second drawable name.
					int mHomeResId = c.getResources().getIdentifier("navigation_icon_home", "drawable", lpparam.packageName);
					if (mHomeResId <= 0) mHomeResId = c.getResources().getIdentifier("ic_sysbar_home", "drawable", lpparam.packageName);
					((ImageView) mHomeIcon).setImageResource(mHomeResId);
				}

				if (mRecentsIcon != null) {
					int mRecentsResId = c.getResources().getIdentifier("navigation_icon_recent_apps", "drawable", lpparam.packageName);
					if (mRecentsResId <= 0) mRecentsResId = c.getResources().getIdentifier("ic_sysbar_recent", "drawable", lpparam.packageName);
					((ImageView) mRecentsIcon).setImageResource(mRecentsResId);
				}
	
				if (mNotifsIcon != null) {
					int mNotifsResId = c.getResources().getIdentifier("navigation_icon_menu", "drawable", lpparam.packageName);
					if (mNotifsResId <= 0) mNotifsResId = c.getResources().getIdentifier("ic_sysbar_menu", "drawable", lpparam.packageName);
					((ImageView) mNotifsIcon).setImageResource(mNotifsResId);
				}
	
				if (mBackIcon != null) {
					((ImageView) mBackIcon).setImageDrawable((Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackIcon"));
					// Order matters: the landscape icon overrides the portrait one, and with hint
					// bit 1 the alternate icons then override both.
					if (islandscape) ((ImageView) mBackIcon).setImageDrawable((Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackLandIcon"));
	
					// Set alt icon if ime visible
					if ((navigationIconHints & 1) != 0 ) {
						((ImageView) mBackIcon).setImageDrawable((Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackAltIcon"));
						if (islandscape) ((ImageView) mBackIcon).setImageDrawable((Drawable) XposedHelpers.getObjectField(p.thisObject, "mBackAltLandIcon"));
					}
				}

				if (bar.searchKeyView != null) {
					// Both orientations receive the same drawable, loaded from the settings
					// package rather than the hooked one.
					Drawable mSearch = torvevan.xtended.settings.Main_Tools.AppUtils.loadDrawableFromPackage(c, "torvevan_settings_buttons_search", "torvevan.xtended.settings");
					bar.searchKeyView.setImageDrawable(mSearch);
				}

				if (bar.searchKeyLandView != null) {
					Drawable mSearchLand = torvevan.xtended.settings.Main_Tools.AppUtils.loadDrawableFromPackage(c, "torvevan_settings_buttons_search", "torvevan.xtended.settings");
					bar.searchKeyLandView.setImageDrawable(mSearchLand);
				}
			}
		}

		/////////////////////////////
		// THE REST OF THE HOOK
		/////////////////////////////

		boolean mThemedButtonsEnabled = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_enabled", false);

		// SEARCHKEY
		if (keyguard && bar.searchKeyView != null) {
			// Keyguard wins over the preferences: the search key is hidden whenever input is
			// restricted.
			bar.searchKeyView.setVisibility(View.INVISIBLE);
		} else if (bar.searchKeyView != null && (torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_searchkey", false) && mThemedButtonsEnabled)) {
			bar.searchKeyView.setVisibility(View.VISIBLE);
		} else if (bar.searchKeyView != null) {
			bar.searchKeyView.setVisibility(View.INVISIBLE);
			if (torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_nav_fill", false) && mThemedButtonsEnabled) {
				// GONE instead of INVISIBLE frees the key's space when the fill option and themed
				// buttons are both on.
				bar.searchKeyView.setVisibility(View.GONE);
			}
		}

		// CHARGER REINFORCEMENT
		if (chargerRot0 != null && chargerRot90 != null) {
			// Both containers are made visible here first; the menu key branch below may hide them
			// again.
			chargerRot0.setVisibility(View.VISIBLE);
			chargerRot90.setVisibility(View.VISIBLE);
		}

		// MENUKEY
		if ((navigationIconHints & 2) == 0 && !keyguard && mNotifsIcon != null && (torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_menukey", false) && mThemedButtonsEnabled )) {
			// Shown only when hint bit 2 is clear, there is no keyguard, and both the menu key
			// preference and the themed buttons switch are on.
			mNotifsIcon.setVisibility(View.VISIBLE);
		} else if (mNotifsIcon != null) {
			mNotifsIcon.setVisibility(View.INVISIBLE);
			if (torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_nav_fill", false) && mThemedButtonsEnabled) {
				mNotifsIcon.setVisibility(View.GONE);
				// The charger containers are removed only when hint bit 2 is clear; for example,
				// hints of 2 with fill on remove the menu key but keep both containers visible.
				if (chargerRot0 != null && chargerRot90 != null && (navigationIconHints & 2) == 0) {
					chargerRot0.setVisibility(View.GONE);
					chargerRot90.setVisibility(View.GONE);
				}
			}
		}

		// Get other views to play with
		View mPowerKey = null;
		View mNotificationPanelButton = null;
		View mQuickSettingsButton = null;
		View mHideFloatingButton = null;
		View mRotateButton = null;

		View mCurrentView = null;
		try {
			// A missing mCurrentView field leaves it null, which skips every extra button below.
			mCurrentView = (View) XposedHelpers.getObjectField(p.thisObject, "mCurrentView");
		} catch (Throwable th) {}

		if (mCurrentView != null) {
			mPowerKey = mCurrentView.findViewById(c.getResources().getIdentifier("nav_power", "id", lpparam.packageName));
			mRotateButton = mCurrentView.findViewById(c.getResources().getIdentifier("nav_rotate", "id", lpparam.packageName));
			mNotificationPanelButton = mCurrentView.findViewById(c.getResources().getIdentifier("nav_notification", "id", lpparam.packageName));
			mHideFloatingButton = mCurrentView.findViewById(c.getResources().getIdentifier("nav_hide_navigation", "id", lpparam.packageName));
			mQuickSettingsButton = mCurrentView.findViewById(c.getResources().getIdentifier("nav_quicksetting", "id", lpparam.packageName));
		}

		// BUTTON COLOURS
		if (torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_buttons_colours_enable", false)) {
			// The filters use MULTIPLY, so the white default leaves each icon's colours unchanged.
			int back = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_back", Color.WHITE);
			int home = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_home", Color.WHITE);
			int recent = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_recent", Color.WHITE);
			int menu = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_menu", Color.WHITE);
			int search = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_search", Color.WHITE);

			if (mBackIcon != null) ((ImageView) mBackIcon).setColorFilter(back, PorterDuff.Mode.MULTIPLY);
			if (mHomeIcon != null) ((ImageView) mHomeIcon).setColorFilter(home, PorterDuff.Mode.MULTIPLY);
			if (mRecentsIcon != null) ((ImageView) mRecentsIcon).setColorFilter(recent, PorterDuff.Mode.MULTIPLY);
			if (mNotifsIcon != null) ((ImageView) mNotifsIcon).setColorFilter(menu, PorterDuff.Mode.MULTIPLY);
			if (bar.searchKeyView != null && bar.searchKeyLandView != null) {
				bar.searchKeyView.setColorFilter(search, PorterDuff.Mode.MULTIPLY);
				bar.searchKeyLandView.setColorFilter(search, PorterDuff.Mode.MULTIPLY);
			}
			// Only the first extra button found in this else-if chain is tinted; when power and
			// rotate buttons both exist, only power is.
			if (mPowerKey != null) {
				int power = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_power", Color.WHITE);
				((ImageView) mPowerKey).setColorFilter(power, PorterDuff.Mode.MULTIPLY);
			} else if (mNotificationPanelButton != null) {
				int notif = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_notification", Color.WHITE);
				((ImageView) mNotificationPanelButton).setColorFilter(notif, PorterDuff.Mode.MULTIPLY);
			} else if (mQuickSettingsButton != null) {
				int qs = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_quicksetting", Color.WHITE);
				((ImageView) mQuickSettingsButton).setColorFilter(qs, PorterDuff.Mode.MULTIPLY);
			} else if (mHideFloatingButton != null) {
				int hideNavigation = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_hide_nav", Color.WHITE);
				((ImageView) mHideFloatingButton).setColorFilter(hideNavigation, PorterDuff.Mode.MULTIPLY);
			} else if (mRotateButton != null) {
				// The rotate button is tinted only while auto-rotation is off, and an unset
				// setting reads as 0.
				if (Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
					int rotate = torvevan.xtended.settings.Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_buttons_colours_rotate", Color.WHITE);
					((ImageView) mRotateButton).setColorFilter(rotate, PorterDuff.Mode.MULTIPLY);
				}
			}
		} else {
			// With colours disabled, filters are cleared following the same single-button chain.
			if (mBackIcon != null) ((ImageView) mBackIcon).clearColorFilter();
			if (mHomeIcon != null) ((ImageView) mHomeIcon).clearColorFilter();
			if (mRecentsIcon != null) ((ImageView) mRecentsIcon).clearColorFilter();
			if (mNotifsIcon != null) ((ImageView) mNotifsIcon).clearColorFilter();
			if (bar.searchKeyView != null && bar.searchKeyLandView != null) {
				bar.searchKeyView.clearColorFilter();
				bar.searchKeyLandView.clearColorFilter();
			}
			if (mPowerKey != null) {
				((ImageView) mPowerKey).clearColorFilter();
			} else if (mNotificationPanelButton != null) {
				((ImageView) mNotificationPanelButton).clearColorFilter();
			} else if (mQuickSettingsButton != null) {
				((ImageView) mQuickSettingsButton).clearColorFilter();
			} else if (mHideFloatingButton != null) {
				((ImageView) mHideFloatingButton).clearColorFilter();
			} else if (mRotateButton != null) {
				if (Settings.System.getInt(c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
					((ImageView) mRotateButton).clearColorFilter();
				}
			}
		}

	} catch (Throwable e) {
		Log.e("TorveVan NAVICONS", e.toString());
		}
	}
}
