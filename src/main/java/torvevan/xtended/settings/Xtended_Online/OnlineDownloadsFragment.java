package torvevan.xtended.settings.Xtended_Online;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import torvevan.xtended.settings.R;

/**
 * Downloads tab: one entry per online category. A click opens Xtended_Online_Images with the
 * category as its "filter" extra; the key of each entry is that category name.
 */
public class OnlineDownloadsFragment extends PreferenceFragment {

    // Category names as the server and Xtended_Online_Images know them, with their titles.
    private static final String[] categories = new String[]{
            "Image Backgrounds", "Animated Backgrounds", "Operator Logos", "Statusbar Logos",
            "Navbar Images", "Navigation Bar Images", "Statusbar Images", "Statusbar Themes",
            "Softkey Themes", "System Themes"};
    private static final int[] titles = new int[]{
            R.string.torvevan_settings_xtended_online_downloads_backgrounds,
            R.string.torvevan_settings_xtended_online_downloads_anim_backgrounds,
            R.string.torvevan_settings_xtended_online_downloads_oplogos,
            R.string.torvevan_settings_xtended_online_downloads_sblogos,
            R.string.torvevan_settings_xtended_online_downloads_navbars,
            R.string.torvevan_settings_xtended_online_downloads_navigation,
            R.string.torvevan_settings_xtended_online_downloads_statusbar,
            R.string.torvevan_settings_xtended_online_downloads_sbthemes,
            R.string.torvevan_settings_xtended_online_downloads_softkeys,
            R.string.torvevan_settings_xtended_online_downloads_system};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));
        for (int i = 0; i < categories.length; i++) {
            Preference category = new Preference(activity);
            category.setKey(categories[i]);
            category.setTitle(titles[i]);
            getPreferenceScreen().addPreference(category);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        startActivity(new Intent(getActivity(), Xtended_Online_Images.class).putExtra("filter", preference.getKey()));
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return true;
    }
}
