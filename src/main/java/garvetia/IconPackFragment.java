/*
 * Lists installed apps that answer the theme intent and lets the user pick one as the icon pack or
 * uninstall it; the menu offers a store search. loadIconPacks fills the screen from PackageManager
 * queries. A tap stores the entry's package key in selectedPackage and opens an options list, and
 * onClick handles the chosen index. Uninstalling tries PackageManager's hidden deletePackage by
 * reflection, with PackageDeleteObserver reloading the list, and falls back to the system
 * uninstall screen. onResume reloads too, so the list reflects changes made elsewhere.
 */
package garvetia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;

import java.lang.reflect.Method;
import java.util.List;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

public class IconPackFragment extends PreferenceFragment
        implements DialogInterface.OnClickListener {

	private MenuItem searchMenuItem;
	private String selectedPackage;

	private Intent[] getThemeIntents() {
		Intent espierBaseIntent = new Intent(Intent.ACTION_MAIN);
		espierBaseIntent.addCategory("com.anddoes.launcher.THEME");

		// Only one intent is returned, so only activities handling that action are listed.
		return new Intent[] {
				new Intent("com.gau.go.launcherex.theme"),
		};
	}

	final void loadIconPacks() {
		Context thisContext = getActivity();
		PreferenceScreen ps = getPreferenceScreen();
		ps.removeAll();
		// With as-added ordering off, entries are sorted by title rather than by insertion order.
		ps.setOrderingAsAdded(false);
        PackageManager pm = thisContext.getPackageManager();
        Intent[] themeIntents = getThemeIntents();
        boolean hasThemes = false;
        for (int i=0; i<themeIntents.length; i++) {
        	// Each resolved activity gets its own entry keyed by package name, so a package with
        	// two matching activities is listed twice.
        	List<ResolveInfo> rList = pm.queryIntentActivities(themeIntents[i], PackageManager.GET_ACTIVITIES);
        	for (int c=0; c<rList.size(); c++) {
                ActivityInfo actInfo = rList.get(c).activityInfo;
                if (actInfo != null) {
                	Preference pr = new Preference(thisContext);
                	pr.setKey(actInfo.packageName);
                	pr.setTitle(actInfo.loadLabel(pm));
                	pr.setIcon(AppUtils.getAppIcon(thisContext, actInfo.packageName));
                	ps.addPreference(pr);
                    hasThemes = true;
                }
        	}
        }
        // Shown in place of an empty screen when no activity resolves.
        if (!hasThemes) {
			Preference pr = new Preference(thisContext);
			pr.setKey("");
			pr.setTitle(R.string.torvevan_sense_icon_theme_app);
			pr.setIcon(R.drawable.torvevan_settings_picker_alert);
        	ps.addPreference(pr);
        }
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped item's index: 0 applies the pack, 1 uninstalls it.
		switch (which) {
			case 0:
				Prefs.getSettingsPrefs(getActivity()).edit()
						.putString("torvevan_settings_theming_app_icons_pack", selectedPackage).commit();
				// The drawer setting becomes 2 only when it reads 0, which is also what it reads
				// when it was never stored.
				if (Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_theming_app_icons_drawer", 0) == 0) {
			        Prefs.getSettingsPrefs(getActivity()).edit()
			        .putInt("torvevan_settings_theming_app_icons_drawer", 2).commit();
				}
				// popBackStack is asynchronous, so the fragment is still attached for the
				// broadcasts that follow.
				getFragmentManager().popBackStack();
	    		getActivity().sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
	    		getActivity().sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
				break;
			case 1:
				try {
					PackageManager pm = getActivity().getPackageManager();
					// deletePackage is not in the public SDK, so it is looked up by reflection;
					// any failure, such as a missing method or a rejected call, lands in the catch
					// and opens the system uninstall screen for the same package.
					Method deletePackage = pm.getClass().getMethod("deletePackage", new Class[] {
							String.class, 
							IPackageDeleteObserver.class,
							Integer.TYPE});
					deletePackage.invoke(pm, selectedPackage, new PackageDeleteObserver(this),
							2);
				} catch (Exception e) {
					Intent deleteIntent = new Intent(Intent.ACTION_DELETE,
							Uri.parse("package:" + selectedPackage));
					startActivity(deleteIntent);
				}
				break;
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Context thisContext = getActivity();
    	super.onCreate(savedInstanceState);
		if (thisContext != null) {
			setHasOptionsMenu(true);
			setPreferenceScreen(getPreferenceManager().createPreferenceScreen(thisContext));
			loadIconPacks();
			// Cleared so no package counts as selected until an entry is tapped.
			selectedPackage = null;
		}
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
    	// Matched by identity against the item added in onPrepareOptionsMenu; a device without a
    	// store app just gets no reaction.
    	if (menuItem == searchMenuItem) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW)
					.setData(Uri.parse("market://search?q=<Icon Packs>")));
			} catch (ActivityNotFoundException ignored) {
				// No store app available
			}
    	}
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// The key is the package name set in loadIconPacks.
		selectedPackage = preference.getKey();
		if (selectedPackage != null) {
			new AlertDialog.Builder(getActivity())
				.setTitle(R.string.torvevan_settings_picker_options)
				.setItems(R.array.torvevan_settings_picker_options, this)
				.show();
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		// The only menu item, kept in a field so onOptionsItemSelected can recognize it.
		searchMenuItem = menu.add(0,0,0,"");
		searchMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		searchMenuItem.setIcon(R.drawable.torvevan_xtended_download_menu);
		super.onPrepareOptionsMenu(menu);
	}

    @Override
    public void onResume() {
		super.onResume();
		loadIconPacks();
		((ToolbarActivity) getActivity()).getSupportActionBar().setIcon(R.drawable.torvevan_xtended_icon);
		((ToolbarActivity) getActivity()).getSupportActionBar().setTitle(R.string.torvevan_settings_iconpack_picker);
		((ToolbarActivity) getActivity()).getSupportActionBar().setSubtitle((CharSequence) null);
    }

    @Override
    public void onStop() {
    	super.onStop();
    }
}
