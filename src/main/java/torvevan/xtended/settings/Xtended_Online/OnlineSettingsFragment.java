/*
 * Builds the main Xtended Online preference screen and its action bar menu. onCreate loads the XML
 * preferences, adds a banner, disables news and help, and shows a blocking dialog when there is no
 * network. onPrepareOptionsMenu rebuilds the whole menu on each call and keeps item references in
 * fields, which onOptionsItemSelected compares by identity because every item shares Menu.NONE
 * ids. Preference clicks open sub-screens by replacing the fragment in container 1 and adding the
 * change to the back stack.
 */
package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.pm.UserInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.UserManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.design.widget.Snackbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import java.io.File;

import torvevan.xtended.settings.Main_Tools.AccountStore;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.AvatarImageView;
import torvevan.xtended.settings.Online;
import torvevan.xtended.settings.Preferences.Xtended_Image_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

import garvetia.CompatHelper;
import android.support.v7.app.AlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import garvetia.PersonItem;
import garvetia.TabAnimationMenu;

public class OnlineSettingsFragment extends PreferenceFragment {
    /**
     * Created on the first menu build and reused afterwards, so an avatar already loaded into it
     * survives later rebuilds.
     */
    private AvatarImageView avatarView;
    /**
     * These three items are reassigned on every onPrepareOptionsMenu and stay null until then; a
     * null never equals a selected item.
     */
    private MenuItem clearCacheItem;
    private MenuItem englishItem;
    private MenuItem gplusItem;

    public OnlineSettingsFragment() {
    }

    private void addBannerPreference() {
        PreferenceScreen root = getPreferenceScreen();
        Activity context = getActivity();
        Xtended_Image_Preference bannerPreference = new Xtended_Image_Preference(context, false);
        bannerPreference.setIcon(CompatHelper.getDrawable2(context, R.drawable.torvevan_banner_xtended_online));
        // Order -2 sorts the banner ahead of preferences with higher order values, and key "image"
        // lets onPreferenceTreeClick consume its clicks.
        bannerPreference.setOrder(-2);
        bannerPreference.setKey("image");
        root.addPreference(bannerPreference);
    }

    /**
     * The dialog cannot be cancelled, so back or outside taps do nothing; both buttons finish the
     * activity, and the positive one opens wireless settings first.
     */
    public static void showConnectionError(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.torvevan_settings_xtended_online_unable_connect)
                .setMessage(R.string.torvevan_settings_xtended_online_unable_connect_msg)
                .setPositiveButton(R.string.torvevan_settings_xtended_online_unable_connect_settings, new WirelessSettingsListener(activity))
                .setNegativeButton(android.R.string.cancel, new CloseActivityListener(activity))
                .setCancelable(false)
                .show();
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        // Without this the framework does not call the menu callbacks below.
        setHasOptionsMenu(true);
        AppUtils.startBackgroundSetup(getActivity());
        addPreferencesFromResource(R.xml.torvevan_xtended_online);
        addBannerPreference();
        // findPreference returns null for an absent key, so the XML must define "news" and "help"
        // or these lines throw.
        findPreference("news").setEnabled(false);
        findPreference("help").setEnabled(false);
        findPreference("news").setEnabled(false);
        findPreference("news").setSummary("COMING SOON!");
        findPreference("help").setSummary("COMING SOON!");
        // Checked after the screen is built, so the preferences already sit behind the error
        // dialog.
        if (!AppUtils.isNetworkConnected(getActivity())) {
            showConnectionError(getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for unmatched items too, unless the drawer toggle declines the item and the
        // superclass returns false.
        boolean ret = true;
        if (item == clearCacheItem) {
            // Empties the .xcache directory, then confirms with a Snackbar anchored in
            // Online.contentLayout.
            AppUtils.clearDirectory(new File(AppUtils.getXtendedDir(".xcache")));
            Snackbar.make(Online.contentLayout, R.string.torvevan_settings_xtended_online_downloads_cache_cleared, Snackbar.LENGTH_SHORT).show();
        }
        if (item == englishItem) {
            // Flips the stored flag and recreates the activity, so the screens and the menu check
            // state are rebuilt with the new value.
            Prefs.getOnlinePrefs(getActivity()).edit().putBoolean("english_online", !Prefs.getOnlinePrefs(getActivity()).getBoolean("english_online", false)).commit();
            getActivity().recreate();
        }
        if (item == gplusItem) {
            // The stored isGplus flag picks the direction: signed in leads to sign-out, otherwise
            // sign-in is requested.
            if (Prefs.getAppPrefs(getActivity()).getBoolean("isGplus", false)) {
                Online.toolsManager.signOut();
            } else {
                Online.toolsManager.requestSignIn();
            }
        }
        // Runs for every item, matched above or not; only when the drawer toggle does not consume
        // it are TabAnimationMenu and the superclass consulted.
        if (!Online.drawerToggle.onOptionsItemSelected(item)) {
            TabAnimationMenu.onAnimationSelected(getActivity(), item);
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean ret = true;
        // A switch on a String needs a non-null key, so a keyless preference throws here.
        switch (preference.getKey()) {
            case "help":
                startActivity(new Intent(getActivity(), Help.class));
                break;
            case "kernels":
                // Container id 1 must exist in the hosting layout; the back stack entry lets Back
                // return to this screen.
                getFragmentManager().beginTransaction().replace(1, new OnlineKernelsFragment()).addToBackStack(null).commit();
                break;
            case "recovery":
                getFragmentManager().beginTransaction().replace(1, new RecoveryPreferenceFragment()).addToBackStack(null).commit();
                break;
            // Banner and news clicks are consumed without action.
            case "image":
                break;
            case "news":
                break;
            case "downloads":
                getFragmentManager().beginTransaction().replace(1, new OnlineDownloadsFragment()).addToBackStack(null).commit();
                break;
            case "uploads":
                getFragmentManager().beginTransaction().replace(1, new UploadFragment()).addToBackStack(null).commit();
                break;
            default: {
                // Unknown keys report false and are left to default handling.
                ret = false;
            }
            break;
        }

        // The superclass sees every click, but its result is ignored.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return ret;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps repeated preparations from stacking duplicate items.
        menu.clear();
        clearCacheItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.torvevan_settings_xtended_online_downloads_cache).setCheckable(false);
        englishItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.torvevan_xtended_english);
        englishItem.setCheckable(true);
        englishItem.setChecked(Prefs.getOnlinePrefs(getActivity()).getBoolean("english_online", false));
        // A placeholder whose only content is the avatar action view; it is disabled, so tapping
        // it does nothing.
        final MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setEnabled(false);
        if (avatarView == null) {
            avatarView = new AvatarImageView(getActivity());
            // Example: an app_icon_size of 48 px gives 48 × 0.8 = 38.4, truncated to 38 px per
            // side.
            int imageSize = (int) (getActivity().getResources().getDimensionPixelSize(android.R.dimen.app_icon_size) * 0.8f);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
            avatarView.setLayoutParams(params);
            avatarView.setImageResource(R.drawable.torvevan_xtended_people_dark);
        }
        menuItem.setActionView(avatarView);
        PersonItem person = AccountStore.getCurrentPerson();
        if ((person != null) && person.hasImage()) {
            // The loader is reconfigured on each preparation: disk cache in .temp, 100 × 1024 ×
            // 1024 = 104,857,600 bytes and at most 5000 files, a weak memory cache, and thread
            // priority 3, below Thread.NORM_PRIORITY 5.
            UnlimitedDiskCache cache = new UnlimitedDiskCache(new File(AppUtils.getXtendedDir(".temp")));
            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getActivity());
            builder.threadPriority(3);
            builder.denyCacheImageMultipleSizesInMemory();
            builder.memoryCache(new WeakMemoryCache());
            builder.diskCacheSize(100 * 1024 * 1024);
            builder.diskCacheFileCount(5 * 1000);
            builder.diskCache(cache);
            ImageLoader.getInstance().init(builder.build());
            ImageLoader.getInstance().clearMemoryCache();

            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha.
            DisplayImageOptions option = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // Needs at least two characters or substring throws; for example, a URL ending in 50
            // is requested ending in 400.
            String url = person.getImage().getUrl();
            // Swap the trailing size parameter for a larger avatar
            url = url.substring(0, url.length() - 2) + "400";
            ImageLoader.getInstance().displayImage(url, avatarView, option, null);
        } else {
            try {
                // Falls back to the device user's icon through hidden APIs and a reflective
                // getUserIcon(int); any Throwable, including a missing method, leaves the default
                // people drawable.
                final UserInfo user = ActivityManagerNative.getDefault().getCurrentUser();
                final UserManager manager = (UserManager) getActivity().getSystemService(Context.USER_SERVICE);
                final Bitmap icon = (Bitmap) manager.getClass().getMethod("getUserIcon", int.class).invoke(manager, user.id);
                if (icon != null) {
                    avatarView.setImageBitmap(icon);
                }
            } catch (Throwable ignore) {
            }
        }
        TabAnimationMenu.addAnimationMenu(getActivity(), menu);
        // Signed in: a plain overflow item whose selection signs out. Otherwise: an always-visible
        // icon that requests sign-in, with the avatar item hidden.
        if (Prefs.getAppPrefs(getActivity()).getBoolean("isGplus", false)) {
            gplusItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.torvevan_settings_gplus_menu);
        } else {
            gplusItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "");
            gplusItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            gplusItem.setIcon(R.drawable.torvevan_settings_about_app_gplus);
            gplusItem.setEnabled(true);
            menuItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
