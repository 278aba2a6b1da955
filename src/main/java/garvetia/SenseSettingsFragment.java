/*
 * Binds a preference screen for launcher tweaks to values kept in Prefs.getSettingsPrefs,
 * committing each change at once and then broadcasting the xtended.intent.action.SENSE intent.
 * onCreate inflates the XML and binds fields by key. loadPreferenceValues copies saved values into
 * the widgets, then calls updatePreferenceVisibility to remove entries based on launcher version
 * and installed components and to set enabled states. Value entries are saved in
 * onPreferenceChange, and switches and screen links in onPreferenceTreeClick. Image and app
 * choices travel through list dialogs and pickers back into onClick and onActivityResult, keyed by
 * pickerTarget and request codes 0 to 4, and each of these callbacks ends with a full reload.
 */
package garvetia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Activities.BackgroundPickerFragment;
import torvevan.xtended.settings.Activities.RearrangeSense;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

/**
 * Serves as the listener for its own list dialogs and for value changes of the bound preferences,
 * so each callback must identify its source: preferences by reference comparison with the fields,
 * and dialog rows by the clicked index together with pickerTarget.
 */
public class SenseSettingsFragment extends PreferenceFragment implements

        DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener
{
    /**
     * The checked state of these three is written in onPreferenceTreeClick, except widgetsSwitch:
     * clicking it opens WidgetSettingsFragment, and its stored flag is written in
     * onPreferenceChange instead.
     */
    private Xtended_Switch_Preference unlockAnimation;
    private Xtended_AdvSwitch_Preference widgetsSwitch;
    private Xtended_Switch_Preference rotationSwitch;

    /**
     * Home screen entries: colours, typeface and transparency are saved through
     * onPreferenceChange, the hide switch through onPreferenceTreeClick, and hiding labels
     * disables the colour and typeface entries on every reload.
     */
    private Xtended_ColourPicker_Preference homeLabelColour;
    private Xtended_Switch_Preference homeLabelHide;
    private ListPreference homeTypeface;
    /**
     * Plain entry with no stored value of its own; a tap only launches RearrangeSense in a new
     * task.
     */
    private Preference senseMenu;
    /**
     * Its checked state is not taken from the tap: loadPreferenceValues recomputes it from whether
     * a saved package name exists and is installed, and it is enabled only while the saved menu
     * item list contains custom.
     */
    private Xtended_CheckBox_Preference customMenuApp;
    private Xtended_ColourPicker_Preference menuColour;
    private Xtended_ColourPicker_Preference menuTextColour;
    private Xtended_Switch_Preference menuIcons;
    private ListPreference menuTypeface;
    /**
     * Range 0 to 255, set in onCreate, and it depends on the navbar_image key.
     */
    private Xtended_Seekbar_Preference homeNavbarTransparency;
    /**
     * Checked exactly when the saved navbar image string is non-empty; a tap saves nothing itself
     * but opens the image dialog with pickerTarget 1.
     */
    private Xtended_Switch_Preference navbarImage;

    /**
     * App drawer background group. themeDisable gates the other three: while it is checked, the
     * colour entry, the custom image switch and the transparency bar are all disabled.
     */
    private Xtended_Switch_Preference themeDisable;
    private Xtended_Switch_Preference customBackground;
    private Xtended_ColourPicker_Preference backgroundColour;
    private Xtended_Seekbar_Preference customBackgroundTransparency;

    /**
     * Folder switches are saved on tap; openFolder is removed from its category when the launcher
     * version number reaches the threshold checked in updatePreferenceVisibility.
     */
    private Xtended_Switch_Preference openFolder;
    private Xtended_Switch_Preference maxFolder;
    /**
     * Number of feed pages, a seekbar capped at 50 with a loaded default of 30; its summary shows
     * the raw progress.
     */
    private Xtended_Seekbar_Preference feedPages;

    private Xtended_ColourPicker_Preference folderLabelColour;
    private Xtended_Switch_Preference folderLabelHide;
    private ListPreference folderTypeface;
    private Xtended_Seekbar_Preference folderTransparency;
    private Xtended_ColourPicker_Preference folderOpenColour;

    private Xtended_ColourPicker_Preference appsHeaderColour;
    private Xtended_ColourPicker_Preference appsAppsColour;
    private Xtended_ColourPicker_Preference appsMenuColour;
    private Xtended_ColourPicker_Preference appLabelColour;
    private Xtended_Switch_Preference appLabelHide;
    private ListPreference appTypeface;
    private Xtended_Seekbar_Preference appsNavbarTransparency;
    /**
     * List whose entry values 0 to 12 equal their indices, so the saved int can be restored with
     * setValueIndex; values 2 and 3 need a picker round trip before anything is stored.
     */
    private ListPreference allAppsLongPress;
    private Xtended_Switch_Preference hideHotseat;
    /**
     * Its entry values are written in onCreate, and its saved int is restored with setValue rather
     * than setValueIndex, so the stored number must match one of those strings for an entry name
     * to appear as summary.
     */
    private ListPreference hideHotseatTime;
    /**
     * Created in code in onCreate rather than inflated from XML, and removed again when the saved
     * grid size override is below 3.
     */
    private Xtended_CheckBox_Preference textScroll;

    /**
     * Saved as the chosen entry value, one of nine strings from 5 to 1440 set in onCreate, with a
     * loaded default of 5.
     */
    private ListPreference syncTime;
    private Xtended_Seekbar_Preference newsRatioSeekbar;
    private Xtended_Seekbar_Preference socialRatioSeekbar;
    /**
     * Display only: no listener is attached, and its summary shows the gap between the news and
     * social ratios computed in loadPreferenceValues.
     */
    private Preference localRatioPreference;
    private Xtended_ColourPicker_Preference blinkfeedBackgroundColour;

    // which dialog is open: 0 = app drawer background, 1 = navbar image
    private int pickerTarget;

    /**
     * Removes entries based on the launcher build and recomputes enabled states; it runs at the
     * end of every loadPreferenceValues, so the enabled rules at the bottom follow freshly loaded
     * switch states.
     */
    private void updatePreferenceVisibility() {
        
        // The version text is parsed as a float: at 6.0 or above the app drawer navbar
        // transparency and BlinkFeed background colour are removed, below it both hide hotseat
        // entries are removed, so each build keeps one of the two groups.
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 6.0F) {
            
            ((PreferenceGroup) findPreference("app_drawer_category"))
                    .removePreference(appsNavbarTransparency);
            
            ((PreferenceGroup) findPreference("blinkfeed_category"))
                    .removePreference(blinkfeedBackgroundColour);
        } else {
            
            ((PreferenceGroup) findPreference("homescreen_category"))
                    .removePreference(hideHotseat);
            
            ((PreferenceGroup) findPreference("homescreen_category"))
                    .removePreference(hideHotseatTime);
            
        }
        
        // The theme option is removed when the launcher's theme picker activity, given as
        // package:class, is not installed.
        if (!AppUtils.isActivityInstalled(getActivity(),
                "com.htc.launcher:com.htc.themepicker.AssetBrowsingActivity")) {
            
            // Only the widget is unchecked before removal, so the enabled rules below treat the
            // theme flag as off; the stored flag is left as it is.
            themeDisable.setChecked(false);
            ((PreferenceGroup) findPreference("app_drawer_category"))
                    .removePreference(themeDisable);
            
        }
        
        // Called immediately before the grid size override is read, so that read follows whatever
        // clearSettingsPrefs resets.
        Prefs.clearSettingsPrefs();
        
        // Text scrolling is offered only for a grid size override of 3 or more; a missing key
        // defaults to 1, which removes the entry.
        if (Prefs.getSettingsPrefs(getActivity()).getInt("torvevan_settings_sense_grid_size_override", 1) < 3) {
            
            ((PreferenceGroup) findPreference("app_drawer_category"))
                    .removePreference(textScroll);
            
        }
        
        // Any failure here, such as the launcher package not being found or a version name that is
        // not all digits once the dots are gone, or is too large for an int, is swallowed and
        // leaves openFolder in place.
        try {
            
            // The version name with every dot deleted is read as one decimal integer made of all
            // its segments' digits in order, and compared against the threshold.
            if (Integer.valueOf(getActivity().getPackageManager()
                    .getPackageInfo("com.htc.launcher", 0).versionName.replace(".", "")) >= 712541048) {
                
                // As with the theme switch, only the widget is unchecked before removal; the saved
                // open folder flag is not touched.
                openFolder.setChecked(false);
                ((PreferenceGroup) findPreference("folders_category"))
                        .removePreference(openFolder);
            }
        } catch (final Throwable e) {
        }
        
        // Enabled states by case: theme flag checked disables colour, custom image and
        // transparency; theme flag unchecked enables colour and custom image, and enables
        // transparency only when the custom image switch is on.
        backgroundColour.setEnabled(!themeDisable.isChecked());
        this.customBackground.setEnabled(!themeDisable.isChecked());
        // Transparency starts disabled and is turned on below only in the one case that needs it.
        customBackgroundTransparency.setEnabled(false);

        if (!themeDisable.isChecked()) {

            customBackgroundTransparency.setEnabled(this.customBackground.isChecked());

        }

        // The header colour follows the same rule as the background colour: editable only while
        // the theme flag is unchecked.
        appsHeaderColour.setEnabled(themeDisable.isChecked() == true ? false : true);
    }

    /**
     * The chosen row index reaches onClick; the caller sets pickerTarget to 0 first, so onClick
     * reads rows 0 to 4 as none, gallery image, built-in background picker, online images and
     * online animations.
     */
    private void showBackgroundDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.torvevan_settings_image_background_title)
                .setItems(R.array.torvevan_settings_background_type, this)
                .show();
    }

    /**
     * Same flow for the navbar image with pickerTarget 1, where onClick reads rows 0 to 2 as none,
     * gallery image and online navbar images.
     */
    private void showImageDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.torvevan_settings_image_background_title)
                .setItems(R.array.torvevan_settings_image_type, this)
                .show();
    }

    // read in the existing preference values (so the displayed preferences
    // reflect what is saved) and fill in additional preference fields
    private void loadPreferenceValues() {

        // get context
        final Context context = getActivity();

        //
        // user interface preferences
        //

        // unlock animation switch
        unlockAnimation.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_unlock_anim", true));

        // access to widgets enabled switch
        widgetsSwitch.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_widgets_enabled", false));

        // enable screen rotation switch
        rotationSwitch.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_enable_rotation", false));
        
        //
        // homescreen preferences
        //
        
        // home labels colour
        homeLabelColour.setDefaultColour(-1);
        // For every colour entry below, the default handed to the picker and the fallback for a
        // missing key are the same constant.
        homeLabelColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_home_label_colour", -1));
        
        // home labels hide switch
        homeLabelHide.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_home_label_hide", false));
        // Colour and typeface stay editable only while home labels are shown.
        homeLabelColour.setEnabled(!homeLabelHide.isChecked());
        
        // home labels typeface
        homeTypeface.setValueIndex(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_home_label_typeface", 0));
        // The saved int is used as an index into the list, and the summary is the entry text at
        // that index.
        homeTypeface.setSummary(homeTypeface.getEntry());
        homeTypeface.setEnabled(!homeLabelHide.isChecked());

        // get the sense menu items string array
        final String senseMenuIcons = Prefs.getSettingsPrefs(context).getString(
                "torvevan_settings_sense_menu_items",
                "lock;add;wallpaper;manage;personalize;settings;flashlight;custom;powermenu;rebootmenu;xtended;online;sound");
        
        // enable or disable our custom app menu item based on string contains
        customMenuApp.setEnabled(senseMenuIcons.contains("custom"));
        // The summary is cleared first so an old app label does not remain when no valid custom
        // app is saved.
        customMenuApp.setSummary(null);

        // retrieve the saved custom application string from the preferences
        final String customApp = Prefs.getSettingsPrefs(context).getString(
                "torvevan_settings_sense_menu_customapp", "");

        // update our custom application menu item to enable or not
        customMenuApp.setChecked(!customApp.isEmpty() && AppUtils.isPackageInstalled(context, customApp));

        // The icon is cleared for the same reason; icon and label are set again below only when
        // the checkbox ends up checked.
        customMenuApp.setIcon(null);

        // Checked only for a non-empty package that is installed, so an uninstalled app or a
        // cancelled picker leaves the item unchecked with no icon or label.
        if (customMenuApp.isChecked()) {

            customMenuApp.setIcon(AppUtils.getAppIcon(context, customApp));
            customMenuApp.setSummary(AppUtils.getAppLabel(context, customApp));
        }

        // menu background colour
        menuColour.setDefaultColour(-16777216);
        menuColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_menu_colour", -16777216));
        
        // text and icons colour
        menuTextColour.setDefaultColour(-1);
        menuTextColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_menu_text_colour", -1));
        
        // menu typeface
        menuTypeface.setValueIndex(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_menu_typeface", 0));
        menuTypeface.setSummary(menuTypeface.getEntry());
        
        // menu icons
        menuIcons.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_menu_icons", true));

        // use custom navbar switch
        navbarImage.setChecked(!Prefs.getSettingsPrefs(context).getString(
                "torvevan_settings_sense_navbar_image", "").isEmpty());
        
        // navbar transparency
        homeNavbarTransparency.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_homenavbar_transparency", 255));
        // Progress 0 to 255 is shown as a percentage with integer division: 255 gives 100, 128
        // gives 12800 / 255 = 50, and 0 gives 0.
        homeNavbarTransparency.setSummary(String.valueOf(homeNavbarTransparency.getProgress() * 100 / 255) + " % "
                + getString(R.string.torvevan_settings_transparency));
        
        //
        // app drawer preferences
        //
        
        // use htc theme background
        themeDisable.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_theme_disable", true));
        
        // default app drawer background colour
        backgroundColour.setDefaultColour(-16777216);
        backgroundColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_app_background_colour", -16777216));
        
        // use background switch (custom image)
        customBackground.setChecked(!Prefs.getSettingsPrefs(context).getString(
                "torvevan_settings_sense_app_background_custom", "").isEmpty());

        // transparency
        customBackgroundTransparency.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_app_background_custom_trans", 255));
        // Same percentage formula as the home navbar, applied to the custom background
        // transparency; the default 255 shows 100.
        customBackgroundTransparency.setSummary(String.valueOf(customBackgroundTransparency.getProgress() * 100 / 255) + " % "
                + getString(R.string.torvevan_settings_transparency));
        
        // header, apps and menu colours
        appsHeaderColour.setDefaultColour(-14342875);
        // The header, apps and menu colours share one default constant.
        appsHeaderColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_apps_header", -14342875));
        appsAppsColour.setDefaultColour(-14342875);
        appsAppsColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_apps_apps", -14342875));
        appsMenuColour.setDefaultColour(-14342875);
        appsMenuColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_apps_menu", -14342875));
        
        // text colour
        appLabelColour.setDefaultColour(-1);
        appLabelColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_app_label_colour", -1));
        
        // hide labels
        appLabelHide.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_app_label_hide", false));
        // App drawer labels follow the home label rule: hiding them disables colour and typeface.
        appLabelColour.setEnabled(!appLabelHide.isChecked());
        
        // typeface
        appTypeface.setValueIndex(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_app_label_typeface", 0));
        appTypeface.setSummary(appTypeface.getEntry());
        appTypeface.setEnabled(!appLabelHide.isChecked());
        
        // navigation bar transparency
        appsNavbarTransparency.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_appsnavbar_transparency", 255));
        // This is loaded even on builds where updatePreferenceVisibility then removes the entry,
        // so its value and summary stay current regardless.
        appsNavbarTransparency.setSummary(String.valueOf(appsNavbarTransparency.getProgress() * 100 / 255) + " % "
                + getString(R.string.torvevan_settings_transparency));
        
        // app drawer long press
        allAppsLongPress.setValueIndex(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_allapp_lp", 0));
        // Index 2 and 3 are written only by onActivityResult after a picker succeeds, so the
        // summary shows the app or shortcut mode only after that round trip.
        allAppsLongPress.setSummary(allAppsLongPress.getEntry());
        
        //
        // hotseat preferences
        //
        
        // hide hotseat
        hideHotseat.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_hide_hotseat", false));
        
        // hide hotseat timeout
        hideHotseatTime.setValue(String.valueOf(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_hide_hotseat_time", 0)));
        // The timeout list is usable only while the hide hotseat switch is on.
        hideHotseatTime.setEnabled(hideHotseat.isChecked());
        // getEntry looks up the entry text for the saved value string; a saved number not among
        // the entry values set in onCreate leaves the summary empty.
        hideHotseatTime.setSummary(hideHotseatTime.getEntry());
        
        //
        // open folder preferences
        //
        
        // folder labels font colour
        folderLabelColour.setDefaultColour(-1);
        folderLabelColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_folder_label_colour", -1));
        
        // hide labels
        folderLabelHide.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_folder_label_hide", false));
        folderLabelColour.setEnabled(!folderLabelHide.isChecked());
        
        // labels typeface
        folderTypeface.setValueIndex(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_folder_label_typeface", 0));
        folderTypeface.setSummary(folderTypeface.getEntry());
        // Same rule as the other label groups, written as a conditional: hidden folder labels
        // disable the typeface list.
        folderTypeface.setEnabled(folderLabelHide.isChecked() ? false : true);
        
        // folder transparency
        folderTransparency.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_folder_transparency", 255));
        // Folder transparency uses the same 0 to 255 to percent mapping; 64 shows 6400 / 255 = 25
        // %.
        folderTransparency.setSummary(String.valueOf(folderTransparency.getProgress() * 100 / 255) + " % "
                + getString(R.string.torvevan_settings_transparency));
        
        // folder title primary colour
        folderOpenColour.setDefaultColour(-16777216);
        folderOpenColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_folder_open_colour", -16777216));
        
        // open folder
        openFolder.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_open_folder", false));
        
        // max folder
        maxFolder.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_max_folder", false));
        
        //
        // blinkfeed preferences
        //
        
        // number of pages
        feedPages.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_blink_feedpages", 30));
        // Pages are shown as the plain count, default 30, within the 0 to 50 range set in
        // onCreate.
        feedPages.setSummary(String.valueOf(feedPages.getProgress()));
        
        // sync time
        syncTime.setValue(String.valueOf(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_blink_synctime", 5)));
        // Like the hotseat timeout, the saved int is matched by its value string, so the default 5
        // selects the first entry value set in onCreate.
        syncTime.setSummary(syncTime.getEntry());

        // blinkfeed background colour
        blinkfeedBackgroundColour.setDefaultColour(-16777216);
        blinkfeedBackgroundColour.setColour(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_blink_background_colour", -16777216));
        
        // news ratio
        final String newsRatio = getString(R.string.torvevan_settings_sense_blinkfeed_news_ratio);
        newsRatioSeekbar.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_blink_ratio_news", 50));
        // Ratios are shown in the title rather than the summary, as the label text followed by the
        // percentage.
        newsRatioSeekbar.setTitle(newsRatio + String.valueOf(newsRatioSeekbar.getProgress()) + " %");
        
        // social ratio
        final String socialRatio = context
                .getString(R.string.torvevan_settings_sense_blinkfeed_social_ratio);
        socialRatioSeekbar.setProgress(Prefs.getSettingsPrefs(context).getInt(
                "torvevan_settings_sense_blink_ratio_social", 38));
        // Social defaults to 38, against 50 for news.
        socialRatioSeekbar.setTitle(socialRatio + String.valueOf(socialRatioSeekbar.getProgress()) + " %");
        
        // local ratio
        final int localRatio = (socialRatioSeekbar.getProgress() >= newsRatioSeekbar.getProgress()) ? (socialRatioSeekbar
                .getProgress() - newsRatioSeekbar.getProgress()) : (newsRatioSeekbar.getProgress() - socialRatioSeekbar.getProgress());
        // The local share is the absolute difference of the two ratios: with the defaults, 50 and
        // 38 give 12, and swapping them also gives 12.
        localRatioPreference.setSummary(getString(R.string.torvevan_settings_sense_blinkfeed_local_ratio)
                + String.valueOf(localRatio) + " %");
        
        // text scroller
        textScroll.setChecked(Prefs.getSettingsPrefs(context).getBoolean(
                "torvevan_settings_sense_text_scroll", false));
        
        // update the preference visibility before we show
        updatePreferenceVisibility();
        
    }
    
    /**
     * Receives results of the pickers started here: requests 0 and 1 are gallery images for the
     * app drawer and the navbar, 2 is the custom menu app, 3 an app and 4 a shortcut for the app
     * drawer long press.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        
        // Context is taken before the switch because the reload and broadcast at the end run for
        // every result, including cancelled ones.
        final Context context = getActivity();

        // A cancelled pick writes nothing; the reload below then resets any switch toggled on the
        // way in, since those switch states come from saved values.
        if (resultCode == Activity.RESULT_OK) {
            
            switch (requestCode) {

                case 0:

                    // The picked image is copied into the .system directory under a fixed file
                    // name; the marker string is saved only when the copy reports success, and
                    // this non-empty marker is what makes the custom background switch show as on.
                    if (AppUtils
                            .copyImageFromUri(
                                    getActivity(),
                                    data.getData(),
                                    AppUtils.getXtendedDir(".system")
                                            + "sense_appdrawer.png")) {

                        Prefs.getSettingsPrefs(context)
                                .edit()
                                .putString(
                                        "torvevan_settings_sense_app_background_custom",
                                        "Image").commit();

                    }

                    break;

                case 1:

                    // Same copy-then-mark sequence for the navbar image under its own file name.
                    if (AppUtils.copyImageFromUri(getActivity(), data.getData(),
                            AppUtils.getXtendedDir(".system") + "navbar_image.png")) {

                        Prefs.getSettingsPrefs(context).edit()
                                .putString("torvevan_settings_sense_navbar_image", "Image")
                                .commit();

                    }

                    break;

                // The picker returns the chosen app in the full extra, which becomes the saved
                // custom menu package that loadPreferenceValues checks for installation.
                case 2:

                    // setup a package string from the selected app
                    final String finalPackage = data.getStringExtra("full");

                    // pass the string to the preferences file
                    Prefs.getSettingsPrefs(context).edit()
                            .putString("torvevan_settings_sense_menu_customapp", finalPackage)
                            .commit();

                    break;

                case 3:

                    final String app = data.getStringExtra("full");

                    // An app choice sets long press mode 2 and clears the shortcut; the three
                    // commits are separate, so each key is written on its own.
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_sense_allapp_lp_package", app).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putInt("torvevan_settings_sense_allapp_lp", 2).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_sense_allapp_lp_shortcut", "").commit();

                    break;

                // A shortcut choice is the mirror case: mode 3, the shortcut string saved and the
                // package cleared, so after a picker result only one of the two strings is
                // non-empty.
                case 4:

                    final String uri = data.getStringExtra("full");

                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_sense_allapp_lp_shortcut", uri).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putInt("torvevan_settings_sense_allapp_lp", 3).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit()
                            .putString("torvevan_settings_sense_allapp_lp_package", "").commit();

                    break;
            }

        }

        // pass on activity results if needed
        super.onActivityResult(requestCode, resultCode, data);

        // refresh the fragment to update the title summaries
        loadPreferenceValues();

        // Receivers of this action are notified even when nothing was saved, such as after a
        // cancelled pick.
        context.sendBroadcast(new Intent("xtended.intent.action.SENSE"));

    }
    
    /**
     * Handles rows of both list dialogs; pickerTarget, set just before the dialog was shown,
     * decides which switch statement applies.
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        
        // get context
        final Context context = getActivity();

        if (pickerTarget == 0) {

            switch (i) {

            // none
                case 0:

                    // Row 0 clears the marker string, which turns the custom background switch off
                    // on the reload below.
                    Prefs.getSettingsPrefs(context)
                            .edit()
                            .putString(
                                    "torvevan_settings_sense_app_background_custom", "")
                            .commit();

                    break;

                // select image
                case 1:

                    final Intent pick = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 0 routes the result to the app drawer branch of
                    // onActivityResult.
                    startActivityForResult(pick, 0);

                    break;

                // background picker
                case 2:

                    // The target key is assigned to the picker class's static field before the
                    // transaction, so it is already set when the new fragment is shown.
                    BackgroundPickerFragment.settingKey = "torvevan_settings_sense_app_background_custom";

                    // Replaces the fragment in the container with id 1 and adds the change to the
                    // back stack, so back returns to this screen.
                    getFragmentManager().beginTransaction()
                            .replace(1, new BackgroundPickerFragment())
                            .addToBackStack(null).commit();

                    break;

                // download image backgrounds
                case 3:

                    final Intent backgroundsIntent = new Intent(
                            Intent.ACTION_MAIN);
                    backgroundsIntent.putExtra("filter",
                            "Image Backgrounds");
                    backgroundsIntent.setClass(getActivity(),
                            Xtended_Online_Images.class);
                    // NEW_TASK together with CLEAR_TASK clears any existing task of the online
                    // images activity before starting it with the given filter.
                    backgroundsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(backgroundsIntent);

                    break;

                // download gifs
                case 4:

                    final Intent gifsintent = new Intent(Intent.ACTION_MAIN);
                    // Same launch as the previous row, differing only in the filter extra.
                    gifsintent.putExtra("filter", "Animated Backgrounds");
                    gifsintent
                            .setClass(getActivity(), Xtended_Online_Images.class);
                    gifsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(gifsintent);
                    break;
            }

        }

        if (pickerTarget == 1) {

            switch (i) {

                // none
                case 0:

                    // Row 0 clears the navbar marker, so navbarImage shows as off after the
                    // reload.
                    Prefs.getSettingsPrefs(context).edit()
                            .putString("torvevan_settings_sense_navbar_image", "")
                            .commit();

                    break;

                // select image
                case 1:

                    final Intent pick = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Request code 1 routes the result to the navbar branch of onActivityResult.
                    startActivityForResult(pick, 1);

                    break;

                // download image
                case 2:

                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.putExtra("filter", "Navbar Images");
                    intent.setClass(getActivity(), Xtended_Online_Images.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                    break;
            }

        }

        // refresh the fragment to update the title summaries
        loadPreferenceValues();

        // This runs right away, even when a picker was just started, so a finished pick leads to a
        // second reload and broadcast from onActivityResult.
        context.sendBroadcast(new Intent("xtended.intent.action.SENSE"));

        // always dismiss operation
        dialogInterface.dismiss();

    }

    /**
     * Inflates the screen, binds every field by key, attaches this fragment as change listener to
     * the value entries, sets seekbar ranges, dependencies and list values, then loads saved
     * values; without an activity nothing is bound.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // get activity
        final Activity activity = getActivity();

        // The activity is read before super.onCreate; the null check below guards all the binding.
        super.onCreate(savedInstanceState);

        // only operate if our activity is not null
        if (activity != null) {

            // add preferences (xml file)
            addPreferencesFromResource(R.xml.torvevan_settings_sense);
            
            // localise objects
            unlockAnimation = (Xtended_Switch_Preference) findPreference("unlock");
            widgetsSwitch = (Xtended_AdvSwitch_Preference) findPreference("widgets");
            // widgetsSwitch is both a click target and a change source, so it gets the change
            // listener; the other switches rely on onPreferenceTreeClick alone.
            widgetsSwitch.setOnPreferenceChangeListener(this);
            rotationSwitch = (Xtended_Switch_Preference) findPreference("rotation");

            homeLabelColour = (Xtended_ColourPicker_Preference) findPreference("homelabelscolour");
            homeLabelColour.setOnPreferenceChangeListener(this);
            homeLabelHide = (Xtended_Switch_Preference) findPreference("homelabelshide");
            homeTypeface = (ListPreference) findPreference("home_typeface");
            homeTypeface.setOnPreferenceChangeListener(this);

            senseMenu = findPreference("sense_menu");
            customMenuApp = (Xtended_CheckBox_Preference) findPreference("sense_menu_app");

            menuColour = (Xtended_ColourPicker_Preference) findPreference("menu_colour");
            menuColour.setOnPreferenceChangeListener(this);
            menuTextColour = (Xtended_ColourPicker_Preference) findPreference("menu_text_colour");
            menuTextColour.setOnPreferenceChangeListener(this);
            menuTypeface = (ListPreference) findPreference("menu_typeface");
            menuTypeface.setOnPreferenceChangeListener(this);
            menuIcons = (Xtended_Switch_Preference) findPreference("menu_icons");

            homeNavbarTransparency = (Xtended_Seekbar_Preference) findPreference("homenavbar");
            homeNavbarTransparency.setOnPreferenceChangeListener(this);
            // Keyed to the navbar_image switch, so this bar's enabled state follows that switch.
            homeNavbarTransparency.setDependency("navbar_image");
            // 255 is the top of the range that loadPreferenceValues shows as 100 %.
            homeNavbarTransparency.setMax(255);

            themeDisable = (Xtended_Switch_Preference) findPreference("theme_disable");
            backgroundColour = (Xtended_ColourPicker_Preference) findPreference("backcolour");
            backgroundColour.setOnPreferenceChangeListener(this);
            customBackground = (Xtended_Switch_Preference) findPreference("backcustom");

            customBackgroundTransparency = (Xtended_Seekbar_Preference) findPreference("custom_transparency");
            customBackgroundTransparency.setOnPreferenceChangeListener(this);
            // Same dependency pattern, tied to the custom background switch;
            // updatePreferenceVisibility also sets its enabled state directly from the theme and
            // custom background switches.
            customBackgroundTransparency.setDependency("backcustom");
            customBackgroundTransparency.setMax(255);

            appsHeaderColour = (Xtended_ColourPicker_Preference) findPreference("apps_header_colour");
            appsHeaderColour.setOnPreferenceChangeListener(this);
            appsAppsColour = (Xtended_ColourPicker_Preference) findPreference("apps_apps_colour");
            appsAppsColour.setOnPreferenceChangeListener(this);
            appsMenuColour = (Xtended_ColourPicker_Preference) findPreference("apps_menu_colour");
            appsMenuColour.setOnPreferenceChangeListener(this);

            appLabelColour = (Xtended_ColourPicker_Preference) findPreference("applabelscolour");
            appLabelColour.setOnPreferenceChangeListener(this);
            appLabelHide = (Xtended_Switch_Preference) findPreference("applabelshide");
            appTypeface = (ListPreference) findPreference("app_typeface");
            appTypeface.setOnPreferenceChangeListener(this);

            navbarImage = (Xtended_Switch_Preference) findPreference("navbar_image");
            
            appsNavbarTransparency = (Xtended_Seekbar_Preference) findPreference("appnavbar");
            appsNavbarTransparency.setOnPreferenceChangeListener(this);
            appsNavbarTransparency.setDependency("navbar_image");
            appsNavbarTransparency.setMax(255);
            
            allAppsLongPress = (ListPreference) findPreference("allapps_lp");
            allAppsLongPress.setOnPreferenceChangeListener(this);
            // Entry values are the indices themselves, which lets the stored int round-trip
            // through setValueIndex and lets onPreferenceChange parse the chosen value as the mode
            // number.
            allAppsLongPress.setEntryValues(new String[] { "0", "1", "2", "3", "4", "5", "6",
                    "7", "8", "9", "10", "11", "12" });
            
            hideHotseat = (Xtended_Switch_Preference) findPreference("hide_hotseat");
            
            hideHotseatTime = (ListPreference) findPreference("hide_hotseat_time");
            hideHotseatTime.setOnPreferenceChangeListener(this);
            // The chosen string is parsed and stored as an int and later restored with setValue,
            // so these strings are what the saved number must match.
            hideHotseatTime.setEntryValues(new String[] { "0", "1000", "2000", "5000",
                    "10000", "15000", "30000", "60000" });

            folderLabelColour = (Xtended_ColourPicker_Preference) findPreference("folderlabelscolour");
            folderLabelColour.setOnPreferenceChangeListener(this);
            folderLabelHide = (Xtended_Switch_Preference) findPreference("folderlabelshide");
            folderTypeface = (ListPreference) findPreference("folder_typeface");
            folderTypeface.setOnPreferenceChangeListener(this);
            folderTransparency = (Xtended_Seekbar_Preference) findPreference("foldertransparency");
            folderTransparency.setOnPreferenceChangeListener(this);
            folderTransparency.setMax(255);
            folderOpenColour = (Xtended_ColourPicker_Preference) findPreference("folderopencolour");
            folderOpenColour.setOnPreferenceChangeListener(this);

            openFolder = (Xtended_Switch_Preference) findPreference("open_folder");
            
            maxFolder = (Xtended_Switch_Preference) findPreference("max_folder");
            
            feedPages = (Xtended_Seekbar_Preference) findPreference("feedpages");
            feedPages.setOnPreferenceChangeListener(this);
            // Feed pages are capped at 50.
            feedPages.setMax(50);
            
            syncTime = (ListPreference) findPreference("synctime");
            syncTime.setOnPreferenceChangeListener(this);
            // Nine values from 5 to 1440; the default 5 in loadPreferenceValues matches the first.
            syncTime.setEntryValues(new String[] { "5", "10", "20", "30", "60", "180",
                    "360", "720", "1440" });
            
            newsRatioSeekbar = (Xtended_Seekbar_Preference) findPreference("rationews");
            newsRatioSeekbar.setOnPreferenceChangeListener(this);
            socialRatioSeekbar = (Xtended_Seekbar_Preference) findPreference("ratiosocial");
            socialRatioSeekbar.setOnPreferenceChangeListener(this);
            // Both ratio bars run 0 to 100 and are set independently; nothing ties their sum, and
            // the local figure is only their difference.
            newsRatioSeekbar.setMax(100);
            socialRatioSeekbar.setMax(100);
            
            localRatioPreference = findPreference("ratiolocal");

            blinkfeedBackgroundColour = (Xtended_ColourPicker_Preference) findPreference("bfbackcolour");
            blinkfeedBackgroundColour.setOnPreferenceChangeListener(this);

            // Built in code with a title and summary but no key set here, then appended to the app
            // drawer category; its checked state is saved only by onPreferenceTreeClick.
            textScroll = new Xtended_CheckBox_Preference(activity);
            textScroll.setTitle(R.string.torvevan_settings_sense_text_scroll);
            textScroll.setSummary(R.string.torvevan_settings_sense_text_scroll_summary);
            ((PreferenceGroup) findPreference("app_drawer_category")).addPreference(textScroll);

            // read in preference values
            loadPreferenceValues();

        }

    }
    
    /**
     * Saves the new value of a value entry under its own key with commit, then reloads and
     * broadcasts; the source is found by reference, so each field compared here must be the object
     * bound in onCreate.
     */
    @Override
    public boolean onPreferenceChange(final Preference preference,
            final Object objectValue) {
        
        // set preference changed boolean
        boolean preferenceChanged = true;

        // retrieve the new value from the preference
        final String value = objectValue.toString();

        // The value's text is parsed as a signed decimal int in every branch, so a negative colour
        // such as the -1 default is accepted, and seekbar and list values are parsed the same way.
        if (preference == homeLabelColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_home_label_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == backgroundColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_app_background_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == appsHeaderColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_apps_header",
                            Integer.parseInt(value)).commit();
        } else if (preference == appsAppsColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_apps_apps",
                            Integer.parseInt(value)).commit();
        } else if (preference == appsMenuColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_apps_menu",
                            Integer.parseInt(value)).commit();
        } else if (preference == menuColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_menu_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == menuTextColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_menu_text_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == appLabelColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_app_label_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == folderLabelColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_folder_label_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == folderOpenColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_folder_open_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == folderTransparency) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_folder_transparency",
                            Integer.parseInt(value)).commit();
        } else if (preference == feedPages) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_blink_feedpages",
                            Integer.parseInt(value)).commit();
        } else if (preference == allAppsLongPress) {
            // The chosen mode is the entry value, equal to its index because of the values set in
            // onCreate.
            final int newApp = Integer.parseInt(value);
            
            // Modes 2 and 3 start a picker instead of saving; the mode is stored only in
            // onActivityResult, so cancelling keeps the previously saved mode, and the reload
            // there shows it again.
            if (2 == newApp) {
                startActivityForResult(new Intent(getActivity(),
                        App_Picker.class), 3);
            } else if (3 == newApp) {
                final Intent pick = new Intent(getActivity(), App_Picker.class);
                pick.putExtra("shortcut", true);
                startActivityForResult(pick, 4);
            } else {
                // Any other mode is saved directly and both the package and shortcut strings are
                // cleared, so no old app or shortcut stays attached to a plain mode.
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putInt("torvevan_settings_sense_allapp_lp",
                                newApp).commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString(
                                "torvevan_settings_sense_allapp_lp_package",
                                "").commit();
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString(
                                "torvevan_settings_sense_allapp_lp_shortcut",
                                "").commit();
            }
        } else if (preference == hideHotseatTime) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_hide_hotseat_time",
                            Integer.parseInt(value)).commit();
        } else if (preference == syncTime) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_blink_synctime",
                            Integer.parseInt(value)).commit();
        } else if (preference == newsRatioSeekbar) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_blink_ratio_news",
                            Integer.parseInt(value)).commit();
        } else if (preference == socialRatioSeekbar) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_blink_ratio_social",
                            Integer.parseInt(value)).commit();
        } else if (preference == blinkfeedBackgroundColour) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_blink_background_colour",
                            Integer.parseInt(value)).commit();
        } else if (preference == homeNavbarTransparency) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_homenavbar_transparency",
                            Integer.parseInt(value)).commit();
        } else if (preference == appsNavbarTransparency) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_appsnavbar_transparency",
                            Integer.parseInt(value)).commit();
        } else if (preference == customBackgroundTransparency) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_app_background_custom_trans",
                            Integer.parseInt(value)).commit();
        } else if (preference == homeTypeface) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_home_label_typeface",
                            Integer.parseInt(value)).commit();
        } else if (preference == menuTypeface) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_menu_typeface",
                            Integer.parseInt(value)).commit();
        } else if (preference == appTypeface) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_app_label_typeface",
                            Integer.parseInt(value)).commit();
        } else if (preference == folderTypeface) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putInt("torvevan_settings_sense_folder_label_typeface",
                            Integer.parseInt(value)).commit();
        } else if (preference == widgetsSwitch) {
            // The widgets flag is stored from the switch's checked state as read at this point,
            // not from the new value passed in.
            Prefs.getSettingsPrefs(getActivity())
            .edit()
            .putBoolean("torvevan_settings_sense_widgets_enabled",
                    widgetsSwitch.isChecked()).commit();
        } else {
            // set the boolean back to false because nothing was updated
            preferenceChanged = false;
        }

        // Runs for matched and unmatched preferences alike, so the screen is rebuilt from saved
        // values after any change.
        loadPreferenceValues();

        // Only a matched preference triggers the broadcast.
        if (preferenceChanged) {

            // send the broadcast to apply changes
            getActivity().sendBroadcast(
                    new Intent("xtended.intent.action.SENSE"));

        }

        // Returning true lets the framework apply the new value to the preference; an unmatched
        // preference returns false, which rejects the change.
        return preferenceChanged;

    }

    // this listener is activated when any click action is performed within the
    // preference screen, set the content view accordingly
    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen screen,
            final Preference preference) {
        
        // set preference changed boolean
        boolean preferenceChanged = true;
        
        // master list of preference holders (checkboxes, switches etc) to check
        // user interface
        if (preference == unlockAnimation) {
            // Each switch entry saves its checked state as read here, under its own boolean key.
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_unlock_anim",
                            unlockAnimation.isChecked()).commit();
        } else if (preference == rotationSwitch) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_enable_rotation",
                            rotationSwitch.isChecked()).commit();
        } else if (preference == homeLabelHide) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_home_label_hide",
                            homeLabelHide.isChecked()).commit();
        } else if (preference == themeDisable) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_theme_disable",
                            themeDisable.isChecked()).commit();
        } else if (preference == customBackground) {
            // Custom background and navbar image save nothing on tap: they record which dialog is
            // open in pickerTarget and show it, and the reload then sets the switch from the saved
            // marker.
            pickerTarget = 0;
            showBackgroundDialog();
        } else if (preference == appLabelHide) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_app_label_hide",
                            appLabelHide.isChecked()).commit();
        } else if (preference == folderLabelHide) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_folder_label_hide",
                            folderLabelHide.isChecked()).commit();
        } else if (preference == hideHotseat) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_hide_hotseat",
                            hideHotseat.isChecked()).commit();
        } else if (preference == menuIcons) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_menu_icons",
                            menuIcons.isChecked()).commit();
        } else if (preference == openFolder) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_open_folder",
                            openFolder.isChecked()).commit();
        } else if (preference == maxFolder) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_max_folder",
                            maxFolder.isChecked()).commit();
        } else if (preference == textScroll) {
            Prefs.getSettingsPrefs(getActivity())
                    .edit()
                    .putBoolean("torvevan_settings_sense_text_scroll",
                            textScroll.isChecked()).commit();
        } else if (preference == navbarImage) {
            // pickerTarget 1 selects the navbar branch of onClick.
            pickerTarget = 1;
            showImageDialog();
        } else if (preference == senseMenu) {
            // The rearrange screen opens in a new task; nothing is saved here, but the broadcast
            // below still fires because preferenceChanged stays true.
            final Intent intent = new Intent(getActivity(), RearrangeSense.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
        } else if (preference == customMenuApp) {

            // check if our app selection is enabled
            if (customMenuApp.isChecked()) {
                // Request code 2 returns the chosen app to onActivityResult; until then nothing is
                // saved, and on reload the box stays unchecked unless a valid package is stored.
                startActivityForResult(new Intent(getActivity(),
                        App_Picker.class), 2);
            } else {

                // Unchecking clears the saved package, which clears the item's icon and label on
                // reload.
                Prefs.getSettingsPrefs(getActivity())
                        .edit()
                        .putString(
                                "torvevan_settings_sense_menu_customapp",
                                "").commit();
            }

        } else if (preference == widgetsSwitch) {

            // A widgets tap opens the widget settings screen in the container with id 1, on the
            // back stack, and counts as no change, so no broadcast is sent.
            getFragmentManager().beginTransaction()
                    .replace(1, new WidgetSettingsFragment())
                    .addToBackStack(null).commit();

            preferenceChanged = false;

        } else {
            // set the boolean back to false because nothing was updated
            preferenceChanged = false;
        }
        // Here the broadcast is sent before the reload, the reverse order of onPreferenceChange.
        if (preferenceChanged) {

            // send the broadcast to apply changes
            getActivity().sendBroadcast(
                    new Intent("xtended.intent.action.SENSE"));
        }
        
        loadPreferenceValues();
        
        // Lets the base class run its default click handling; its return value is ignored.
        super.onPreferenceTreeClick(screen, preference);
        
        // true reports the click as handled for every branch except widgets and unmatched
        // preferences.
        return preferenceChanged;
        
    }
    
    @Override
    public void onResume() {
        // Reloads on each resume, so values saved while another activity was in front, such as a
        // picker or the rearrange screen, show when this screen returns.
        super.onResume();
        
        // load the preference values
        loadPreferenceValues();
    }
    
    @Override
    public void onStop() {
        // Nothing is saved on stop, because every change was already committed when it happened.
        super.onStop();
    }
}
