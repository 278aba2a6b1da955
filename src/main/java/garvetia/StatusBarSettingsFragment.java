/*
 * Presents status bar, quick settings and notification options as a preference screen whose stored
 * values live in the shared preferences from Prefs.getSettingsPrefs under
 * torvevan_settings_statusbar_* keys, separate from the widget keys. onCreate inflates the XML,
 * binds fields, sets entry values and listeners, then updateAllPreferences copies stored values
 * into the widgets and prunes rows the SDK level or AppUtils checks rule out; that refresh runs
 * again after every handled change, dialog choice, picker result and resume. Toggles are written
 * in onPreferenceTreeClick, while lists, colours, seek bars and advanced switches are written in
 * onPreferenceChange. Image and app choices return through onActivityResult, keyed by request
 * code. pickerTarget links the click that opens a chooser dialog to onClick, and most writes end
 * with an xtended.intent.action.STATUSBAR broadcast, sometimes carrying a boolean extra.
 */
package garvetia;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.util.Arrays;
import java.util.HashSet;

import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.Activities.App_Picker;
import torvevan.xtended.settings.Activities.BackgroundPickerFragment;
import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Main_Tools.SystemTweaks;
import torvevan.xtended.settings.Preferences.Xtended_AdvSwitch_Preference;
import torvevan.xtended.settings.Preferences.Xtended_CheckBox_Preference;
import torvevan.xtended.settings.Preferences.Xtended_ColourPicker_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Seekbar_Preference;
import torvevan.xtended.settings.Preferences.Xtended_Switch_Preference;
import torvevan.xtended.settings.Xtended_Online.Xtended_Online_Images;

public class StatusBarSettingsFragment extends PreferenceFragment implements DialogInterface.OnClickListener, Preference.OnPreferenceChangeListener {

	/**
	 * Which image setting the shared chooser dialog is for: 0 the expanded panel background, 1 the
	 * status bar logo, 2 the operator logo. onPreferenceTreeClick sets it just before showing the
	 * dialog and onClick branches on it; the same three numbers serve as startActivityForResult
	 * request codes for the gallery pick, so onActivityResult knows which file to write.
	 */
	private int pickerTarget = 0;

    /**
     * Widget handles bound by key in onCreate. They display values, but the settings themselves
     * are written by hand into Prefs.getSettingsPrefs and read back by updateAllPreferences.
     */
    private EditTextPreference operatorCaption;
    private ListPreference doubleTapList;
    private MultiSelectListPreference statusbarHide;

    private Preference listQsPref;
    private ListPreference hIconList;
	private ListPreference qsStyleList;
	
	/**
	 * Rows with no value of their own; a click on them in onPreferenceTreeClick swaps in a
	 * sub-screen fragment.
	 */
	private Preference clockPref;
    private Preference batteryPref;
    private Preference headerPref;
    private Preference colourPref;
    private ListPreference signalLevelList;

    /**
     * On/off rows whose checked state is copied into the settings prefs in onPreferenceTreeClick,
     * not through a change listener.
     */
    private Xtended_Switch_Preference quickSettings;
    private Xtended_Switch_Preference rightPullSwitch;
    private Xtended_Switch_Preference wifiActivity;
    private Xtended_Switch_Preference brightnessSwitch;
    private Xtended_Switch_Preference expandedCustomSwitch;
    private Xtended_Switch_Preference operatorHide;
    private Xtended_Switch_Preference operatorLogo;
    private Xtended_Switch_Preference notifsExpanded;
    private Xtended_Switch_Preference blurSwitch;
    private Xtended_Switch_Preference pullBlock;
    private Xtended_Switch_Preference statusbarLogo;
    private Xtended_Switch_Preference fadePulldown;
    private Xtended_Switch_Preference networkSwitch;
    private Xtended_Switch_Preference carrierSwitch;
    private Xtended_Switch_Preference tickerSwitch;
    private Xtended_CheckBox_Preference batteryLeft;
    private Xtended_CheckBox_Preference signalLeft;
    private Xtended_CheckBox_Preference statusLeft;
    
    /**
     * Rows with two roles: a change of their switch goes through onPreferenceChange, while a click
     * on the row in onPreferenceTreeClick opens a detail fragment.
     */
    private Xtended_AdvSwitch_Preference tileQsSwitch;
    private Xtended_AdvSwitch_Preference minorQsSwitch;
    private Xtended_AdvSwitch_Preference heQsSwitch;
    private Xtended_AdvSwitch_Preference headsUpSwitch;
    private Xtended_AdvSwitch_Preference notificationCount;
    
    /**
     * Seek bars report their position to onPreferenceChange, where it is parsed as an int before
     * storing.
     */
    private Xtended_Seekbar_Preference blurRadius;
    private Xtended_Seekbar_Preference expandedTransparency;

    private Xtended_CheckBox_Preference blurFadeIn;

    /**
     * Colour pickers pass onPreferenceChange a value whose text parses as an int colour, stored
     * with putInt; their default and current colours are set again on each refresh.
     */
    private Xtended_ColourPicker_Preference blurFilter;
    private Xtended_ColourPicker_Preference expandedColour;
    private Xtended_ColourPicker_Preference operatorCaptionColour;
    private Xtended_ColourPicker_Preference operatorBarColour;
    private Xtended_ColourPicker_Preference notificationColour;
    private Xtended_ColourPicker_Preference notificationColourDimmed;
    private Xtended_ColourPicker_Preference notificationColourMedia;
    private Xtended_ColourPicker_Preference notificationIconColour;
    private Xtended_ColourPicker_Preference notificationTitleColour;
    private Xtended_ColourPicker_Preference notificationTextColour;
    private Xtended_ColourPicker_Preference networkColour;
    private Xtended_ColourPicker_Preference carrierColour;
    	
	/**
	 * Removes rows the running SDK level or AppUtils checks rule out, looking each group up by
	 * key. It runs at the end of every updateAllPreferences, so the same removals repeat;
	 * PreferenceGroup.removePreference returns false when the child is already gone, so repeats
	 * change nothing. The fields still refer to removed rows, which is why updateAllPreferences
	 * can set their state before this runs.
	 */
	private void removeUnsupportedPreferences() {
        // Below KitKat this block and the pre-Lollipop else branch below both run, so the ticker
        // and the dimmed and media colour rows go as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ((PreferenceGroup) findPreference("statusbar_options")).removePreference(colourPref);
            ((PreferenceGroup) findPreference("statusbar_options")).removePreference(signalLevelList);
            ((PreferenceGroup) findPreference("statusbar_options")).removePreference(wifiActivity);
            ((PreferenceGroup) findPreference("notifications")).removePreference(blurFadeIn);
            ((PreferenceGroup) findPreference("notifications")).removePreference(headsUpSwitch);
        }
        
        // From Lollipop, blur fade-in, fade pulldown and minorqs are dropped; before Lollipop the
        // ticker stays but the dimmed and media notification colours go. The colour block below
        // may remove those two rows a second time, with no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        	((PreferenceGroup) findPreference("notifications")).removePreference(blurFadeIn);    	
        	((PreferenceGroup) findPreference("notifications")).removePreference(fadePulldown);
        	((PreferenceGroup) findPreference("eqs_options")).removePreference(minorQsSwitch);
        }
        else {
            ((PreferenceGroup) findPreference("notifications")).removePreference(tickerSwitch);  
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationColourDimmed); 
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationColourMedia);
        }
        
        // Notification colour rows stay only when AppUtils.isNonSense() is false and the text from
        // AppUtils.getSenseVersion() parses to 6.0 or less; for example "6.0" keeps them and "7.0"
        // removes them.
        if (Float.valueOf(AppUtils.getSenseVersion()) > 6.0f || AppUtils.isNonSense()) {
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationColour);
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationColourDimmed);
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationColourMedia);
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationTextColour);
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationTitleColour);
            ((PreferenceGroup) findPreference("notifications")).removePreference(notificationIconColour);        	
        }
        
        if (AppUtils.isNonSense()) {
            // The try absorbs a failure when findPreference no longer finds the group because an
            // earlier refresh already took it off the screen.
            try {
                getPreferenceScreen().removePreference(findPreference("operator_bar"));	
            } catch (Throwable ignored) {}
        }
        
        // On Marshmallow and later the ticker row is removed here, although the Lollipop branch
        // above kept it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((PreferenceGroup) findPreference("notifications")).removePreference(tickerSwitch);
            // Gone already where non-Sense builds dropped the operator bar, as on every later refresh.
            try {
                ((PreferenceGroup) findPreference("operator_bar")).removePreference(operatorBarColour);
            } catch (Throwable ignored) {}
        }
 	}
    
    /**
     * Sets the list summary to the app label for the package name stored under key, but only when
     * that name is non-empty and the package is installed; otherwise the summary set just before,
     * the list's entry text, stays. An uninstalled package therefore shows the generic entry text.
     */
    private void updateAppSummary(ListPreference preference, String key) {
        final Activity activity = getActivity();
        SharedPreferences mPrefs = Prefs.getSettingsPrefs(getActivity());

        String value = mPrefs.getString(key, "");
        if (!value.isEmpty() && AppUtils.isPackageInstalled(activity, value)) {
            preference.setSummary(AppUtils.getAppLabel(activity, value));
        }
    }
    
    /**
     * Shows the background-source list from R.array.torvevan_settings_background_type with this
     * fragment as item listener, so the chosen index lands in onClick; pickerTarget must already
     * be 0 for onClick to treat it as the panel background.
     */
    private void showBackgroundDialog() {
    	Activity activity = getActivity();
    	AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(activity);

            mDialogBuilder.setTitle(R.string.torvevan_settings_image_background_title)
                .setItems(R.array.torvevan_settings_background_type,this)
                .show();

    }
    
    /**
     * Like updateAppSummary but for a stored shortcut string, with no installed check: any
     * non-empty value goes to AppUtils.getShortcutLabel. It runs after updateAppSummary on the
     * same list, so if both keys held text the shortcut label would win; the picker results in
     * onActivityResult clear the other key, so only one is set.
     */
    private void updateShortcutSummary(ListPreference preference, String key) {
        final Activity activity = getActivity();
        SharedPreferences mPrefs = Prefs.getSettingsPrefs(getActivity());

        String value = mPrefs.getString(key, "");
        if (!value.isEmpty()) {
            preference.setSummary(AppUtils.getShortcutLabel(activity, value));
        }
    }
    
    /**
     * Shows the image-source list from R.array.torvevan_settings_image_type with the same title
     * and listener as showBackgroundDialog; onClick uses pickerTarget 1 or 2 to decide whether the
     * choice is for the status bar logo or the operator logo.
     */
    private void showImageTypeDialog() {
    	
    	final Activity activity = getActivity();
    	AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(activity);

            mDialogBuilder.setTitle(R.string.torvevan_settings_image_background_title)
                .setItems(R.array.torvevan_settings_image_type,this)
                .show();

        }
     
    /**
     * Reads the stored settings and pushes them into the widgets: checked states, list selections
     * with their entry summaries, colours with their defaults, seek bar positions, and enabled
     * states that depend on other settings. A missing key shows the default passed to the getter
     * here. Because it reruns after each handled change, it must tolerate being called many times;
     * the widgets simply get the same values again.
     */
    private void updateAllPreferences() {
    	SharedPreferences mPrefs = Prefs.getSettingsPrefs(getActivity());

        int qsStyle = mPrefs.getInt("torvevan_settings_statusbar_qs_style", 1);

        // The qs_style entry values are "0", "1", "2", so the stored int doubles as the index; a
        // stored value outside 0 to 2 makes setValueIndex throw, and the catch resets both the
        // widget and the stored value to 1.
        try {
            qsStyleList.setValueIndex(qsStyle);
        }
        catch (Throwable t){
            qsStyleList.setValueIndex(1);
            mPrefs.edit().putInt("torvevan_settings_statusbar_qs_style", 1).commit();
        }
        // getEntry returns the display text for the value just set, so the summary shows the style
        // name, not its number.
        qsStyleList.setSummary(qsStyleList.getEntry());


        // Style 0 disables both detail rows, 1 enables only the tileqs row and 2 only the listqs
        // row, so only the detail screen of the chosen style can be opened.
        if (qsStyle == 0) {
            tileQsSwitch.setEnabled(false);
            listQsPref.setEnabled(false);
        } else if (qsStyle == 1) {
            // current is tileqs
            tileQsSwitch.setEnabled(true);
            listQsPref.setEnabled(false);
        } else {
            // current is listqs
            tileQsSwitch.setEnabled(false);
            listQsPref.setEnabled(true);
        }
    	
        // Statusbar Hide Icons
        String statusbarIconsHide = mPrefs.getString("torvevan_settings_statusbar_icons_hide", "");
        // The stored value is the toString() of the selected set written in onPreferenceChange,
        // e.g. "[battery, wifi]"; stripping the brackets and splitting on ", " gives {battery,
        // wifi}. An empty selection is stored as "[]" and comes back as a set holding one empty
        // string, which matches no entry value. A key never written leaves the widget as it was.
        if (!statusbarIconsHide.isEmpty()) {
            statusbarHide.setValues(new HashSet<String>(
                            Arrays.asList(statusbarIconsHide
                                            .replace("[", "")
                                            .replace("]", "")
                                            .split(", ")))
            );
        }
        
        // Quick Settings Bar
        quickSettings.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_quick_settings", false));

        // Pull From Right Side
        rightPullSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_rightpull", false));
        

        
        // H icon
        hIconList.setValueIndex(mPrefs.getInt("torvevan_settings_statusbar_h_icon", 0));
        // h_icon entry values are "0" to "20", so stored values 0 to 20 map straight to the same
        // index and entry.
        hIconList.setSummary(hIconList.getEntry());
        
        // Wifi Activity Icons
        wifiActivity.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_wifi_activity", true));

        // Signal Level List
        signalLevelList.setValue(String.valueOf(mPrefs.getInt("torvevan_settings_statusbar_signal_level", 0)));
        // setValue matches the text against the entry values "0", "4", "5", "6", so a stored 5
        // selects the third entry; a stored number outside that set matches no entry, and getEntry
        // then returns null.
        signalLevelList.setSummary(signalLevelList.getEntry());
        
        // Double tap
        doubleTapList.setValue(String.valueOf(mPrefs.getInt("torvevan_settings_statusbar_double_tap", 0)));
        // The summary first shows the chosen action's entry text; the two calls below replace it
        // with an app or shortcut label when a target is stored, which only the picker results for
        // actions 8 and 9 leave behind.
        doubleTapList.setSummary(doubleTapList.getEntry());
        
        updateAppSummary(doubleTapList, "torvevan_settings_statusbar_double_tap_package");
        updateShortcutSummary(doubleTapList, "torvevan_settings_statusbar_double_tap_shortcut");
        
        // Network
        networkSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_network", false));

        // The default goes in before the stored colour, and the same default is the fallback for a
        // missing key, so the picker's reset colour and an unset stored colour agree.
        networkColour.setDefaultColour(Color.WHITE);
        networkColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_network_colour", Color.WHITE));
        
        // Carrier
        carrierSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_carrier", false));

        carrierColour.setDefaultColour(Color.WHITE);
        carrierColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_carrier_colour", Color.WHITE));
        
        // Notification Count Bubble
        notificationCount.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_notification_count", false));
        
        // Statusbar Logo
        String statusbarLogoValue = mPrefs.getString("torvevan_settings_statusbar_statusbar_logo", "");
        // The switch shows on whenever a logo value is stored: a gallery pick stores "Image" in
        // onActivityResult, and the clear choice in onClick stores "".
        statusbarLogo.setChecked(!statusbarLogoValue.isEmpty());

        // Brightness Control
        brightnessSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_brightness_control", false));
        
        //Fade out pulldown
        fadePulldown.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_fade_pulldown", true));

        // minorqs
        minorQsSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_minorqs_enable", false));

        // heqs
        heQsSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_heqs_enable", false));

        //Tileqs
        tileQsSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_tileqs_enable", false));

        // Blur
        blurSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_blur", false));

        // Blur Radius (stored one above the seek bar position)
        blurRadius.setProgress(mPrefs.getInt("torvevan_settings_statusbar_blur_radius", 10) - 1);
        // The summary adds the one back: the default 10 gives position 9 and the text "10"; with
        // max 24 set in onCreate, the shown radius runs from 1 to 25.
        blurRadius.setSummary(String.valueOf(blurRadius.getProgress() + 1));

        // Blur Filter
        blurFilter.setDefaultColour(Color.WHITE);
        blurFilter.setColour(mPrefs.getInt("torvevan_settings_statusbar_blur_filter", Color.WHITE));

        // Blur fade in
        blurFadeIn.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_blur_fadein", true));
        
        // Expanded panel background
        int defaultDive = Color.BLACK;
        // Above KitKat the default panel colour is 0, the fully transparent int colour; up to
        // KitKat it is Color.BLACK.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            defaultDive = 0;
        }
        expandedColour.setDefaultColour(defaultDive);
        expandedColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_expanded_colour", defaultDive));

        String expandedCustomValue = mPrefs.getString("torvevan_settings_statusbar_expanded_custom","");
        // The switch reflects whether a custom background value is stored; the clear choice in
        // onClick writes "" and turns it off on the next refresh.
        expandedCustomSwitch.setChecked(!expandedCustomValue.isEmpty());

        // Panel Transparency
        expandedTransparency.setProgress(mPrefs.getInt("torvevan_settings_statusbar_expanded_custom_trans", 255));
        // The percentage uses integer math on the 0 to 255 position: 255 gives 100, 128 gives
        // 12800/255 = 50, and 1 gives 0.
        expandedTransparency.setSummary(String.valueOf(expandedTransparency.getProgress() * 100/255) + " % " + getString(R.string.torvevan_settings_transparency));

        // The solid colour picker is disabled while a custom background is stored; this relies on
        // the switch having just been synced from the stored value above.
        expandedColour.setEnabled(!expandedCustomSwitch.isChecked());
        
        // Heads-up notifications
        headsUpSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_headsup", false));

        // Notification background
        int defaultColour = Color.parseColor("#fffafafa");
        // Before Lollipop the notification background falls back to a different parsed colour; the
        // same SDK-dependent default pattern repeats for the icon, title, text, operator caption
        // and operator bar colours below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultColour = Color.parseColor("#ff1a1a1a");
        }
        notificationColour.setDefaultColour(defaultColour);
        notificationColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_notification_colour", defaultColour));

        // Dimmed background
        int defaultColourDimmed = Color.parseColor("#d4ffffff");
        notificationColourDimmed.setDefaultColour(defaultColourDimmed);
        notificationColourDimmed.setColour(mPrefs.getInt("torvevan_settings_statusbar_notification_colour_dimmed", defaultColourDimmed));
        
        // Media Background
        int defaultDarken = Color.parseColor("#ff424242");
        notificationColourMedia.setDefaultColour(defaultDarken);
        notificationColourMedia.setColour(mPrefs.getInt("torvevan_settings_statusbar_notification_colour_media", defaultDarken));

        // Icon Colour
        int defaultDarkGrey = Color.GRAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultDarkGrey = 0xff2c2e2f;
        }

        notificationIconColour.setDefaultColour(defaultDarkGrey);
        notificationIconColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_notification_icon_colour", defaultDarkGrey));
        
        // Title Colour
        int defaultTitle = Color.BLACK;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultTitle = Color.WHITE;
        }
        notificationTitleColour.setDefaultColour(defaultTitle);
        notificationTitleColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_notification_title_colour", defaultTitle));

        // Text Colour
        int defaultText = Color.GRAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultText = Color.WHITE;
        }
        notificationTextColour.setDefaultColour(defaultText);
        notificationTextColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_notification_text_colour", defaultText));
        
        // Operator caption
        operatorCaption.setText(mPrefs.getString("torvevan_settings_statusbar_operator_caption", ""));
        operatorHide.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_operator_hide", false));
        // Hiding the operator text disables both the caption and its colour picker; on Lollipop up
        // to but not including Marshmallow, the operator logo check below then overrides these
        // enabled states.
        operatorCaption.setEnabled(!operatorHide.isChecked());

        int defaultOperatorCaption = Color.WHITE;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            defaultOperatorCaption = Color.GRAY;
        }
        operatorCaptionColour.setDefaultColour(defaultOperatorCaption);
        operatorCaptionColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_operator_caption_colour", defaultOperatorCaption));
        operatorCaptionColour.setEnabled(!operatorHide.isChecked());

        // Operator logo
        String operatorLogoValue = mPrefs.getString("torvevan_settings_statusbar_operator_logo","");
        operatorLogo.setChecked(!operatorLogoValue.isEmpty());
        // Only on SDK 21 and 22 does a stored operator logo disable the caption, the hide switch
        // and the caption colour. These assignments come last, so they win: with hide off and a
        // logo set on SDK 21, the caption ends up disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            operatorCaption.setEnabled(!operatorLogo.isChecked());
            operatorHide.setEnabled(!operatorLogo.isChecked());
            operatorCaptionColour.setEnabled(!operatorLogo.isChecked());
        }
        
        // Expanded Notifications
        notifsExpanded.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_notifs_expand", false));
        
        // Ticker
        tickerSwitch.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_ticker", false));

        // Pull Block
        pullBlock.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_pullblock", false));

        // Operator bar
        int defaultOperatorBar = Color.BLACK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultOperatorBar = 0;
        }
        operatorBarColour.setDefaultColour(defaultOperatorBar);
        operatorBarColour.setColour(mPrefs.getInt("torvevan_settings_statusbar_operator_bar_colour", defaultOperatorBar));
        
        // Left placed icons
        batteryLeft.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_battery_left", false));
        signalLeft.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_signal_left", false));
        statusLeft.setChecked(mPrefs.getBoolean("torvevan_settings_statusbar_status_left", false));
        
        removeUnsupportedPreferences();
    }
    

    /**
     * Handles returns from the gallery (request codes 0 to 2, matching pickerTarget) and from
     * App_Picker (3 for an app, 4 for a shortcut). Only RESULT_OK writes anything and sends the
     * broadcast; whatever the result, the super call and a further refresh follow, so after a
     * cancelled picker the widgets go back to the stored values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
        	// One broadcast is built up front; the two logo cases add the xstatusviews flag, while
        	// the panel background and double tap cases send it with no extra.
        	Intent intent = new Intent("xtended.intent.action.STATUSBAR");

        	String pkgName = null;
        	
            switch (requestCode) {
                case 0:
                    // The chosen image is copied to a fixed file under
                    // AppUtils.getXtendedDir(".system"); the "Image" marker is stored only when
                    // the copy reports success, so a failed copy leaves the stored setting
                    // unchanged.
                    Uri imageUri = data.getData();
                    if (AppUtils.copyImageFromUri(getActivity(),imageUri, AppUtils.getXtendedDir(".system") +
                                "status_expanded.png")) {
                        	Prefs.getSettingsPrefs(getActivity()).edit().putString(
                                "torvevan_settings_statusbar_expanded_custom", "Image").commit();}
                    break;
                case 1:
                    Uri imageUri2 = data.getData();
                    if (AppUtils.copyImageFromUri(getActivity(),imageUri2, AppUtils.getXtendedDir(".system") +
                                "statusbar_logo.png")) {
                    Prefs.getSettingsPrefs(getActivity()).edit().putString(
                                "torvevan_settings_statusbar_statusbar_logo", "Image").commit();}
                    
                    intent.putExtra("xstatusviews", true);
                    
                    break;
                case 2:
                    Uri imageUri3 = data.getData();
                    if (AppUtils.copyImageFromUri(getActivity(),imageUri3, AppUtils.getXtendedDir(".system") +
                                "operator_logo.png")) {
                    Prefs.getSettingsPrefs(getActivity()).edit().putString(
                                "torvevan_settings_statusbar_operator_logo", "Image").commit();}
                    
                    intent.putExtra("xstatusviews", true);
                    
                    break;
                case 3:
                    // App_Picker's result is read from the "full" extra. Action 8 is stored with
                    // the package, and the shortcut key is cleared so updateShortcutSummary cannot
                    // cover the app label.
                    pkgName = data.getStringExtra("full");
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_double_tap_package", pkgName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_double_tap", 8).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_double_tap_shortcut", "").commit();
                    break;
                case 4:
                    // Mirror of case 3 for action 9: the shortcut string is stored with the
                    // action, and the package key is cleared.
                    pkgName = data.getStringExtra("full");
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_double_tap_shortcut", pkgName).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_double_tap", 9).commit();
                    Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_double_tap_package", "").commit();
                    break;
            }
            // The widgets are refreshed before the broadcast goes out.
            updateAllPreferences();
            getActivity().sendBroadcast(intent);
        }
        super.onActivityResult(requestCode, resultCode, data);
        updateAllPreferences();
    }

    /**
     * Receives the index chosen in either chooser dialog and routes it by pickerTarget. Index 0
     * clears the stored image value to "", 1 opens the gallery with the target number as request
     * code, and the higher indices open other pickers. The refresh, broadcast and dismiss run for
     * each index, so a choice that only launches another screen still sends a broadcast with no
     * extras.
     */
    @Override
	public void onClick(DialogInterface dialog, int which) {
    	
    	Intent statusIntent = new Intent("xtended.intent.action.STATUSBAR");

        if (pickerTarget == 0){
        	// For the panel background, index 2 opens BackgroundPickerFragment after setting its
        	// static settingKey, and 3 and 4 open the online image activity with different filter
        	// strings.
        	switch (which) {
                case 0:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString(
                            "torvevan_settings_statusbar_expanded_custom", "").commit();
                    statusIntent.putExtra("xstatusviews", true);
                    break;
                case 1:
                    // ACTION_PICK on the external images URI lets the user choose a gallery image;
                    // request code 0 tells onActivityResult to save it as the panel background
                    // file.
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 0);
                    break;
                case 2:
                    // settingKey is a static field, so it has to be assigned before the fragment
                    // is shown; the fragment goes into container id 1 and onto the back stack, so
                    // Back returns to this screen.
                    BackgroundPickerFragment.settingKey = "torvevan_settings_statusbar_expanded_custom";
                    getFragmentManager().beginTransaction().replace(
                            1, new BackgroundPickerFragment()).addToBackStack(null).commit();
                    break;
                case 3:
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.putExtra("filter", "Image Backgrounds");
                    intent.setClass(getActivity(), Xtended_Online_Images.class);
                    // NEW_TASK together with CLEAR_TASK starts the online image screen in a fresh
                    // task, clearing any task that would hold it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    break;
                case 4:
                    Intent intent2 = new Intent(Intent.ACTION_MAIN);
                    intent2.putExtra("filter", "Animated Backgrounds");
                    intent2.setClass(getActivity(), Xtended_Online_Images.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                    break;                  
        	}
        }
        
        // The status bar logo and operator logo choices share the same handled indices, differing
        // only in the stored key, request code and online filter string.
        if (pickerTarget == 1){
            switch (which) {
                case 0:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString(
                            "torvevan_settings_statusbar_statusbar_logo", "").commit();
                    statusIntent.putExtra("xstatusviews", true);
                    break;
                case 1:
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 1);
                    break;
                case 2:
                    Intent intent2 = new Intent(Intent.ACTION_MAIN);
                    intent2.putExtra("filter", "Statusbar Logos");
                    intent2.setClass(getActivity(), Xtended_Online_Images.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                    break;
        	}
        }
                
        if (pickerTarget == 2){
            switch (which) {
                case 0:
                    Prefs.getSettingsPrefs(getActivity()).edit().putString(
                            "torvevan_settings_statusbar_operator_logo", "").commit();
                    statusIntent.putExtra("xstatusviews", true);
                    break;
                case 1:
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 2);
                    break;
                case 2:
                    Intent intent2 = new Intent(Intent.ACTION_MAIN);
                    intent2.putExtra("filter", "Operator Logos");
                    intent2.setClass(getActivity(), Xtended_Online_Images.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent2);
                    break;
        	}
        }
        updateAllPreferences();
        getActivity().sendBroadcast(statusIntent);
        dialog.dismiss();
        
	}
    
    /**
     * Skips all setup when the fragment has no activity. Otherwise it inflates the XML, binds
     * fields, sets entry values, dependencies and listeners, and finally calls
     * updateAllPreferences; that call uses most of these fields, so any new row has to be looked
     * up above it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The activity is captured before super.onCreate and checked just after it.
        final Context context = getActivity();
        super.onCreate(savedInstanceState);
        if (context != null) {
            AppUtils.startBackgroundSetup(getActivity());

            // The rows must exist before findPreference can return them, and the casts below
            // assume the XML declares each key with the matching class.
            addPreferencesFromResource(R.xml.torvevan_settings_statusbar);
            //Xtended_Switch_Preferences
            quickSettings = (Xtended_Switch_Preference) findPreference("quick_settings");
        	rightPullSwitch = (Xtended_Switch_Preference) findPreference("rightpull");
        	wifiActivity = (Xtended_Switch_Preference) findPreference("wifi_activity");
        	operatorLogo = (Xtended_Switch_Preference) findPreference("operator_logo");
        	notifsExpanded = (Xtended_Switch_Preference) findPreference("notifs_expanded");
        	blurSwitch = (Xtended_Switch_Preference) findPreference("enable_blur");
        	pullBlock = (Xtended_Switch_Preference) findPreference("pullblock");
        	statusbarLogo = (Xtended_Switch_Preference) findPreference("statusbar_logo");
        	brightnessSwitch = (Xtended_Switch_Preference) findPreference("brightness_control");
        	expandedCustomSwitch = (Xtended_Switch_Preference) findPreference("expanded_custom");
        	operatorHide = (Xtended_Switch_Preference) findPreference("operator_hide");
        	fadePulldown = (Xtended_Switch_Preference) findPreference("fade_pulldown");
        	networkSwitch = (Xtended_Switch_Preference) findPreference("network");
        	carrierSwitch = (Xtended_Switch_Preference) findPreference("carrier");
        	tickerSwitch = (Xtended_Switch_Preference) findPreference("ticker");
        	batteryLeft = (Xtended_CheckBox_Preference) findPreference("battery_left");
        	signalLeft = (Xtended_CheckBox_Preference) findPreference("signal_left");
        	statusLeft = (Xtended_CheckBox_Preference) findPreference("status_left");
        	
        	// Quick Settings Style
        	qsStyleList = (ListPreference) findPreference("qs_style");
    		qsStyleList.setOnPreferenceChangeListener(this);
    		// The entry values are set in code so that a list's value text equals its position,
    		// "0" for the first entry; updateAllPreferences and onPreferenceChange rely on this
    		// when storing and restoring the parsed int.
    		qsStyleList.setEntryValues(new String[]{"0","1","2"});
    		//listQS
    		listQsPref = findPreference("listqs");
            //tileQS
            tileQsSwitch = (Xtended_AdvSwitch_Preference) findPreference("tileqs");
            tileQsSwitch.setOnPreferenceChangeListener(this);
    		//minorQS
    		minorQsSwitch = (Xtended_AdvSwitch_Preference) findPreference("minorqs");
    		minorQsSwitch.setOnPreferenceChangeListener(this);
    		//heQS         
            heQsSwitch = (Xtended_AdvSwitch_Preference) findPreference("heqs");
            heQsSwitch.setOnPreferenceChangeListener(this);
            
            // Clock options
            clockPref = findPreference("clock");
            
            // Battery options
        	batteryPref = findPreference("battery");
            
            // H icon
            hIconList = (ListPreference) findPreference("h_icon");
            hIconList.setOnPreferenceChangeListener(this);
            // Values 0 to 20, one per entry, so the XML has to list 21 entries in the same order.
            hIconList.setEntryValues(new String[]{
      				"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"});
            
            // Double tap
            doubleTapList = (ListPreference) findPreference("double_tap");
            doubleTapList.setOnPreferenceChangeListener(this);
            // Values 0 to 23; 8 and 9 are reserved for the app and shortcut pickers launched from
            // onPreferenceChange.
            doubleTapList.setEntryValues(new String[]{
            		"0","1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20","21","22","23"});
  
            // Signal Level
            signalLevelList = (ListPreference) findPreference("signal_level");
            signalLevelList.setOnPreferenceChangeListener(this);
            // Unlike the other lists these values are not positions: the second entry stores 4,
            // the third 5 and the fourth 6.
            signalLevelList.setEntryValues(new String[]{
      				"0","4","5","6"});

            // Statusbar Background
            colourPref = findPreference("colour");
            
            // Network colour
            networkColour = (Xtended_ColourPicker_Preference) findPreference("network_colour");
            networkColour.setOnPreferenceChangeListener(this);
            // setDependency keeps the colour row disabled while the "network" switch is off; the
            // carrier colour is tied to "carrier" the same way below.
            networkColour.setDependency("network");
            
            // Carrier colour
            carrierColour = (Xtended_ColourPicker_Preference) findPreference("carrier_colour");
            carrierColour.setOnPreferenceChangeListener(this);
            carrierColour.setDependency("carrier");
            
            //Notification Count
            notificationCount = (Xtended_AdvSwitch_Preference) findPreference("notification_count");
            notificationCount.setOnPreferenceChangeListener(this);
            
            // Headsup
            headsUpSwitch = (Xtended_AdvSwitch_Preference) findPreference("headsup");
            headsUpSwitch.setOnPreferenceChangeListener(this);
            
            // Blur Radius
            blurRadius = (Xtended_Seekbar_Preference) findPreference("blur_radius");
            blurRadius.setOnPreferenceChangeListener(this);
            blurRadius.setDependency("enable_blur");
            // Max 24 gives positions 0 to 24, stored as radii 1 to 25 by onPreferenceChange.
            blurRadius.setMax(24);
            
            // Blur Filter
            blurFilter = (Xtended_ColourPicker_Preference) findPreference("blur_filter");
            blurFilter.setOnPreferenceChangeListener(this);
            blurFilter.setDependency("enable_blur");

            // Blur fade in
            blurFadeIn = (Xtended_CheckBox_Preference) findPreference("blur_fadein");
            blurFadeIn.setDependency("enable_blur");

   		 	// Panel background
            expandedColour = (Xtended_ColourPicker_Preference) findPreference("expanded_colour");
            expandedColour.setOnPreferenceChangeListener(this);

            // Panel transparency
            expandedTransparency = (Xtended_Seekbar_Preference) findPreference("expanded_custom_trans");
            expandedTransparency.setOnPreferenceChangeListener(this);
            expandedTransparency.setDependency("expanded_custom");
            // The seek bar spans 0 to 255; the position is stored unchanged and shown as a
            // percentage in updateAllPreferences.
            expandedTransparency.setMax(255);

            // Statusbar header
            headerPref = findPreference("header");

            // Notification background
            notificationColour = (Xtended_ColourPicker_Preference) findPreference("notification_colour");
            notificationColour.setOnPreferenceChangeListener(this);

            // Notification dimmed background
            notificationColourDimmed = (Xtended_ColourPicker_Preference) findPreference("notification_colour_dimmed");
            notificationColourDimmed.setOnPreferenceChangeListener(this);

            // Media notification background
            notificationColourMedia = (Xtended_ColourPicker_Preference) findPreference("notification_colour_media");
            notificationColourMedia.setOnPreferenceChangeListener(this);


            // Notification icon color
            notificationIconColour = (Xtended_ColourPicker_Preference) findPreference("notification_icon_colour");
            notificationIconColour.setOnPreferenceChangeListener(this);

            // Notification title color
            notificationTitleColour = (Xtended_ColourPicker_Preference) findPreference("notification_title_colour");
            notificationTitleColour.setOnPreferenceChangeListener(this);

            // Notification text color
            notificationTextColour = (Xtended_ColourPicker_Preference) findPreference("notification_text_colour");
            notificationTextColour.setOnPreferenceChangeListener(this);

            // Operator caption
            operatorCaption = (EditTextPreference) findPreference("operator_caption");
            operatorCaption.setOnPreferenceChangeListener(this);

            // Operator caption colour
            operatorCaptionColour = (Xtended_ColourPicker_Preference) findPreference("operator_caption_colour");
            operatorCaptionColour.setOnPreferenceChangeListener(this);

            // Operator bar colour
            operatorBarColour = (Xtended_ColourPicker_Preference) findPreference("operator_bar_colour");
            operatorBarColour.setOnPreferenceChangeListener(this);
            
            // The entry values set below replace whatever the XML declared, so the XML entries
            // must keep the same order and count as these 16 keys.
            statusbarHide = (MultiSelectListPreference) findPreference("statusbar_hide");
            statusbarHide.setOnPreferenceChangeListener(this);

            statusbarHide.setEntryValues(new String[]{"battery", "signal", "data", "wifi", "alarm_clock", "volume",
                    "gps", "bluetooth", "sync_active", "headset_plug", "beats_effect",
                    "airplane", "hac_status", "ime", "adb", "nfc"});
            // Offer a "do not disturb" entry when zen mode settings exist
            if (new Intent("android.settings.ZEN_MODE_SETTINGS")
                    .resolveActivityInfo(context.getPackageManager(), 0) != null) {
                // Entries and entry values are grown by one in step so their indices stay paired:
                // Arrays.copyOf pads with null, and the new last slot gets the label or "zen".
                CharSequence[] entries = statusbarHide.getEntries();
                entries = Arrays.copyOf(entries, entries.length + 1);
                entries[entries.length - 1] = getString(R.string.torvevan_settings_statusbar_hide_dnd);
                statusbarHide.setEntries(entries);

                CharSequence[] entryValues = statusbarHide.getEntryValues();
                entryValues = Arrays.copyOf(entryValues, entryValues.length + 1);
                entryValues[entryValues.length - 1] = "zen";
                statusbarHide.setEntryValues(entryValues);
            }

            // Runs only once the fields, listeners and entry values above are in place.
            updateAllPreferences();
        }
    }

    /**
     * Handles value changes for lists, colour pickers, seek bars, the caption text and the
     * advanced switches. A matched branch writes the value into the settings prefs and may flag
     * the broadcast; an unmatched preference returns false, which rejects the change, and sends
     * nothing. The screen is refreshed before any broadcast.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        boolean value = true;
        String stringValue = newValue.toString();
        Intent intent = new Intent("xtended.intent.action.STATUSBAR");

        if (preference == hIconList) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_h_icon", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == signalLevelList) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_signal_level", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == qsStyleList) {
            // Changing the QS style flags the qs extra, and the refresh below enables only the
            // detail row matching the new style.
            Prefs.getSettingsPrefs(getActivity()).edit().putInt(
                    "torvevan_settings_statusbar_qs_style", Integer.parseInt(stringValue)).commit();
            intent.putExtra("qs", true);
        }
        else if (preference == doubleTapList) {
            // 8 and 9 store nothing yet: they launch App_Picker, and the choice is saved in
            // onActivityResult only when it returns RESULT_OK. Any other action is stored at once,
            // and the package and shortcut keys are cleared so no leftover label replaces its
            // summary.
            int doubleTap = Integer.parseInt(stringValue);
        	if (8 == doubleTap) {
        		startActivityForResult(
                        new Intent(getActivity(), App_Picker.class), 3);
        	} 
        	else if (9 == doubleTap) { 
                Intent shortcutPicker = new Intent(getActivity(), App_Picker.class);
                shortcutPicker.putExtra("shortcut", true);
                startActivityForResult(shortcutPicker, 4);
            } 
        	else {
                Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_double_tap", doubleTap).commit();
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_double_tap_package", "").commit();	
                Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_double_tap_shortcut", "").commit();
        	}
        }
        else if (preference == networkColour) {
        	// The network and carrier colours flag xstatusviews; the other colour and seek bar
        	// changes are stored without an extra.
        	Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_network_colour", Integer.parseInt(stringValue)).commit();
            intent.putExtra("xstatusviews", true);
        }
        else if (preference == carrierColour) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_carrier_colour", Integer.parseInt(stringValue)).commit();
            intent.putExtra("xstatusviews", true);
        }
        else if (preference == blurRadius) {
            // The position is stored plus one: position 9 stores 10, which updateAllPreferences
            // turns back into position 9 and the text "10".
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_blur_radius", Integer.parseInt(stringValue) + 1).commit();
        }
        else if (preference == blurFilter) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_blur_filter", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == expandedColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_expanded_colour", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == notificationColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notification_colour", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == notificationColourDimmed) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notification_colour_dimmed", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == notificationColourMedia) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notification_colour_media", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == notificationIconColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notification_icon_colour", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == notificationTitleColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notification_title_colour", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == notificationTextColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_notification_text_colour", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == operatorCaption) {
            // The caption is stored as plain text, so an empty caption stores "".
            Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_operator_caption", stringValue).commit();
        }
        else if (preference == operatorCaptionColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_operator_caption_colour", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == expandedTransparency) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_expanded_custom_trans", Integer.parseInt(stringValue)).commit();
        }
        else if (preference == operatorBarColour) {
            Prefs.getSettingsPrefs(getActivity()).edit().putInt("torvevan_settings_statusbar_operator_bar_colour", Integer.parseInt(stringValue)).commit();
        }
        //QS switches
        else if (preference == minorQsSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_minorqs_enable", minorQsSwitch.isChecked()).commit();
            intent.putExtra("qs", true);
        }
        else if (preference == heQsSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_heqs_enable", heQsSwitch.isChecked()).commit();
            intent.putExtra("xsviews", true);
        }
        else if (preference == notificationCount) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_notification_count", notificationCount.isChecked()).commit();
        }
        else if (preference == tileQsSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_tileqs_enable", tileQsSwitch.isChecked()).commit();
            intent.putExtra("qs", true);
        }
        else if (preference == headsUpSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_headsup", headsUpSwitch.isChecked()).commit();
        }
        else if (preference == statusbarHide) {
            // Stores the set's toString(), such as "[battery, wifi]", the form
            // updateAllPreferences splits back into a set; SystemTweaks.hideAdbNotification is
            // then called with the activity.
            Prefs.getSettingsPrefs(getActivity()).edit().putString("torvevan_settings_statusbar_icons_hide", stringValue).commit();
            SystemTweaks.hideAdbNotification(getActivity());
        }
        else {
        	// Unmatched preferences are rejected and get no broadcast, though the screen is still
        	// refreshed.
        	value = false;
            intent = null;
        }
        updateAllPreferences();
        if (intent != null) {
            getActivity().sendBroadcast(intent);
        }
        return value;	
    }

    /**
     * Handles row clicks: simple switches and checkboxes copy their checked state into the
     * settings prefs, rows with sub-screens swap in a fragment, and the logo and background rows
     * set pickerTarget before opening a chooser dialog. A matched click sends the broadcast and
     * returns true; an unmatched one sends none and returns false. The refresh and the superclass
     * call follow in both cases.
     */
    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean value = true;
        Intent intent = new Intent("xtended.intent.action.STATUSBAR");
        
        if (preference == quickSettings) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_quick_settings", quickSettings.isChecked()).commit();
        }
        else if (preference == rightPullSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_rightpull", rightPullSwitch.isChecked()).commit();
        }       
        else if (preference == networkSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_network", networkSwitch.isChecked()).commit();
            intent.putExtra("xstatusviews", true);
        }
        else if (preference == carrierSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_carrier", carrierSwitch.isChecked()).commit();
            intent.putExtra("xstatusviews", true);
        }
        else if (preference == wifiActivity) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_wifi_activity", wifiActivity.isChecked()).commit();
        }   	        
        else if (preference == notificationCount) {
            // Fragments go into container id 1 and onto the back stack, so Back returns to this
            // screen, whose onResume then refreshes the widgets.
            getFragmentManager().beginTransaction().replace(
                    1, new NotificationCountSettingsFragment()).addToBackStack(null).commit();
        }      
        else if (preference == statusbarLogo) {
        	// pickerTarget is set before the dialog opens, because onClick has no other way to
        	// tell which image row asked.
        	pickerTarget = 1;
            showImageTypeDialog();
        }	
        else if (preference == brightnessSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_brightness_control", brightnessSwitch.isChecked()).commit();
        }      
        else if (preference == fadePulldown) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_fade_pulldown", fadePulldown.isChecked()).commit();
        }
        else if (preference == tickerSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_ticker", tickerSwitch.isChecked()).commit();
        }
        else if (preference == headsUpSwitch) {
            getFragmentManager().beginTransaction().replace(
                    1, new HeadsUpSettingsFragment()).addToBackStack(null).commit();
        }	
        else if (preference == expandedCustomSwitch) {
        	pickerTarget = 0;
        	showBackgroundDialog();
        }     
        else if (preference == operatorHide) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_operator_hide", operatorHide.isChecked()).commit();
        }
        else if (preference == operatorLogo) {
            pickerTarget = 2;
            showImageTypeDialog();
        }     
        else if (preference == notifsExpanded) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_notifs_expand", notifsExpanded.isChecked()).commit();
        }
        else if (preference == blurSwitch) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_blur", blurSwitch.isChecked()).commit();
        }
        else if (preference == blurFadeIn) {
        	Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_blur_fadein", blurFadeIn.isChecked()).commit();
        }
        else if (preference == pullBlock) {
                Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_pullblock", pullBlock.isChecked()).commit();
        }      
        else if (preference == batteryLeft) {
                Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_battery_left", batteryLeft.isChecked()).commit();
        }      
        else if (preference == signalLeft) {
                Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_signal_left", signalLeft.isChecked()).commit();
        }      
        else if (preference == statusLeft) {
                Prefs.getSettingsPrefs(getActivity()).edit().putBoolean("torvevan_settings_statusbar_status_left", statusLeft.isChecked()).commit();
        }
        else if (preference == clockPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new StatusBarClockFragment()).addToBackStack(null).commit();
        }
        else if (preference == colourPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new StatusBarColourFragment()).addToBackStack(null).commit();
        }
        else if (preference == listQsPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new ListQsSettingsFragment()).addToBackStack(null).commit();
        }
        else if (preference == tileQsSwitch) {
            getFragmentManager().beginTransaction().replace(
                    1, new QsTileSettingsFragment()).addToBackStack(null).commit();
        }
        else if (preference == minorQsSwitch) {
            getFragmentManager().beginTransaction().replace(
                    1, new MinorQsSettingsFragment()).addToBackStack(null).commit();
        }
        else if (preference == heQsSwitch) {
            getFragmentManager().beginTransaction().replace(
                    1, new StatusBarHeqsFragment()).addToBackStack(null).commit();
        }
        else if (preference == batteryPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new StatusBarBatteryFragment()).addToBackStack(null).commit();
        }
        else if (preference == headerPref) {
            getFragmentManager().beginTransaction().replace(
                    1, new StatusBarHeaderFragment()).addToBackStack(null).commit();
        }
        else {
        	value = false;
            intent = null;
        }	
        if (intent != null) {
            getActivity().sendBroadcast(intent);
        }
        updateAllPreferences();
        // The superclass still sees the click, but its result is ignored; the value computed above
        // is returned.
        super.onPreferenceTreeClick(preferenceScreen, preference);
        return value;
    }

    /**
     * Refreshes on each return to the screen, picking up any stored value changed while it was
     * hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAllPreferences();
    }

    /**
     * Writes are committed as they happen, so nothing is left to save here.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
