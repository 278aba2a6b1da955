package garvetia;

import android.content.Context;
import android.content.res.HtcConfiguration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;
import torvevan.xtended.settings.ResourceColors;

public final class ColorUtils {

    // Fallback theme style ids, used when the multiple color themes array can't be read
    private static final int[][] themeIds = new int[][] {
            new int[] {
                    33751145,
                    33751341,
                    33751342,
                    33751343,
                    33751344
            }
    };

    // Multiple Color Theme Package Component Names - Index matches up with themePackages array.
    private static String[] themeNames = new String[] {
            "CResources",
            "CBaseline",
            "CCategoryOne",
            "CCategoryTwo",
            "CCategoryThree"
    };

    // Multiple Color Theme Package Names - Index matches up with themeNames array.
    private static String[] themePackages = new String[] {
            "com.htc.theme.cresources",
            "com.htc.theme.cbaseline",
            "com.htc.theme.ccategoryone",
            "com.htc.theme.ccategorytwo",
            "com.htc.theme.ccategorythree"
    };

    /**
     * Lazily filled by resolveThemeId from loadThemes, then reused for the life of the process.
     * Rows can have different lengths, and slots the table left unfilled hold 0.
     */
    private static int[][] idCache = null;

    /**
     * Maps a sub-theme style id to {parent name, theme name, multiply, category, standard colors}.
     * It is cleared and refilled on every loadThemes call.
     */
    private static SparseArray themeEntries = new SparseArray();

    /**
     * Returns a style id from the cached theme table, or the current theme index when path is -1.
     * The theme index falls back to 0 when it is out of range, and it is always 0 on Sense 7 and
     * later.
     */
    public static int resolveThemeId(Context c, int path) {
        // Load the multiple color themes array once
        if (idCache == null)
            idCache = loadThemes(c, false);

        int themeSet = 0;

        // Read before the Sense check so that it can be range-checked against the number of loaded
        // theme rows.
        int currentTheme = HtcConfiguration.getHtcThemeId();

        if (currentTheme < 0 || currentTheme > idCache.length - 1)
            currentTheme = 0;

        // Check Sense Version
        if (Float.valueOf(AppUtils.getSenseVersion()) >= 7F)
            currentTheme = 0;

        // No category requested, return the current theme index
        if (path == -1)
            return currentTheme;

        // Category indexes from getCategoryIndex are 1 to 3, so a row with fewer entries falls
        // back to slot 0.
        if (path < 0 || path > idCache[currentTheme].length - 1)
            path = 0;

        int xtendedResourcesId = idCache[currentTheme][path];

        // A -1 entry falls back to the static table. The bound check compares path against
        // themeIds.length, which is 1, so any path other than 0 becomes 0 here.
        if (xtendedResourcesId == -1) {
            if (path < 0 || path > themeIds.length - 1)
                path = 0;

            xtendedResourcesId = themeIds[themeSet][path];
        }

        return xtendedResourcesId;
    }

    /**
     * Maps an activity or section name to a holo color. Unknown names return black.
     */
    public static int getSectionColor(Context mContext, String name) {
        int mColor = Color.BLACK;
        switch (name) {
            // Main Sections
            case "Main":
            case "RearrangeAPM":
            case "Xtended_Online_Images":
                mColor = CompatHelper.getColor2(mContext, android.R.color.holo_green_dark);
                break;
            case "Online":
            case "RearrangeSense":
            case "AppIcon_Selector":
                mColor = CompatHelper.getColor2(mContext, android.R.color.holo_blue_dark);
                break;
            case "Sound":
            case "RearrangeLISTEQS":
            case "RearrangeHEQS":
            case "RearrangeMain":
                mColor = CompatHelper.getColor2(mContext, android.R.color.holo_red_dark);
                break;
            case "BugReport":
            case "RearrangeTile":
            case "RearrangeOnline":
                mColor = CompatHelper.getColor2(mContext, android.R.color.holo_purple);
                break;
            case "App_Picker":
            case "RearrangeMinor":
            case "File_Picker":
                mColor = CompatHelper.getColor2(mContext, android.R.color.holo_orange_dark);
                break;
        }
        return mColor;
    }

    /**
     * Maps an activity simple name to a category from 1 to 3. Unknown names get 1. Callers
     * subtract 1 to get a getThemeInfo index from 0 to 2.
     */
    private static int getCategoryIndex(String activityName) {
        int result = 1; // Default
        switch (activityName) {
            case "Main":
            case "BugReport":
            case "RearrangeSense":
            case "RearrangeMinor":
            case "Xtended_Online_Images":
                result = 1;
                break;
            case "Online":
            case "App_Picker":
            case "RearrangeLISTEQS":
            case "RearrangeHEQS":
            case "AppIcon_Selector":
            case "RearrangeOnline":
                result = 2;
                break;
            case "Sound":
            case "RearrangeAPM":
            case "RearrangeTile":
            case "RearrangeMain":
            case "File_Picker":
                result = 3;
                break;
        }

        return result;
    }

    /**
     * Tries the theme's action_bar_bkg drawable first, then a png of the same name under the
     * current theme path, then the primary color. Returns null only when an exception is thrown
     * before a fallback is set.
     */
    public static Drawable getActionBarBackground(Context context) {

        Drawable result = null;

        try {

            // Get Selected Color Theme Resources
            Resources themeRes = ThemeResources.getThemeResources(context, getThemeInfo(1000)[0]);

            // Check for action_bar_bkg drawable resource
            int drawableId = themeRes.getIdentifier("action_bar_bkg", "drawable", getThemeInfo(1000)[1]);

            if (drawableId > 0) { // Resource found - Load Drawable
                result = DrawableHelper2.loadDrawable(themeRes, drawableId, null);
            } else { // Resource NOT found, try and get File

                // Get Theme Files Path
                String themePath = ThemeResources.getSystemSetting(context, "htc_current_theme") + getThemeInfo(1000)[0] + "/action_bar_bkg.png";

                // Check if file exists
                if (AppUtils.fileExists(themePath)) {
                    Drawable tempDrawable = Drawable.createFromPath(themePath);

                    if (tempDrawable != null)
                        result = tempDrawable;
                }
            }

            // Fall back to the primary color
            if (result == null) {
                result = new ColorDrawable(getPrimaryColor(context));
            }

        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Always reparses the theme array, so each call clears and rebuilds the shared themeEntries.
     */
    public static SparseArray getThemeEntries(Context c, Boolean showFullLog) {
        // Lets Load Themes
        loadThemes(c, showFullLog);
        return themeEntries;
    }

    /**
     * Index 0 to 3 selects the baseline theme or category one to three, and 1000 selects
     * CResources. Any other index returns two nulls.
     */
    private static String[] getThemeInfo(int index) {
        String[] result = new String[2];

        switch (index) {
            case 0:
                result[0] = themeNames[1]; 					// CBaseline Theme
                result[1] = themePackages[1];
                break;
            case 1: 										// CCatergory One Theme
                result[0] = themeNames[2];
                result[1] = themePackages[2];
                break;
            case 2: 										// CCatergory Two Theme
                result[0] = themeNames[3];
                result[1] = themePackages[3];
                break;
            case 3:
                result[0] = themeNames[4]; 					// CCatergory Three Theme
                result[1] = themePackages[4];
                break;
            case 1000:
                result[0] = themeNames[0]; 					// CResources
                result[1] = themePackages[0];
                break;

        }
        return result;
    }

    /**
     * Sources are applied in order and each later success overrides the earlier one. The first is
     * the theme attribute, the second is the category_color resource or the settings value. If the
     * result is still black, the app's colorAccent is used.
     */
    public static int getAccentColor(Context mContext) {

        // Declare variables
        int result = Color.BLACK;

        // Get accent color from themes API if available
        try {
            // Get Appropriate Theme ID
            int themeId = resolveThemeId(mContext, getCategoryIndex(mContext.getClass().getSimpleName()));

            // SystemUI theme override on Sense 6
            int systemUiThemeResId = getSystemUiThemeStyle(mContext);
            // On Sense 6 inside SystemUI, a user-chosen theme style replaces the resolved one.
            if (systemUiThemeResId != 0)
                themeId = systemUiThemeResId;

            TypedArray ta = new ContextThemeWrapper(mContext, themeId).obtainStyledAttributes(new int[]{
                    33620053
            });
            result = ta.getColor(0, Color.BLACK);
            ta.recycle();
        } catch (Throwable ignored) {
            result = Color.BLACK;
        }

        // Get accent color from stock theme if available overrides the before
        try {

            // Get Appropriate Category ID
            int category = getCategoryIndex(mContext.getClass().getSimpleName()) - 1;

            // Get theme resources
            Resources themeResources = ThemeResources.getThemeResources(mContext, getThemeInfo(category)[0]);

            // Get resource id for category_color
            int resourceId = themeResources.getIdentifier("category_color", "color", getThemeInfo(category)[1]);

            // Check if resource id is positive nub
            if (resourceId > 0) {
                // Get resource color
                result = ResourceColors.getColor(themeResources, resourceId, null);
            } else {
                // Try and parse prop Htc theme values
                String systemProp = Settings.System.getString(mContext.getContentResolver(), SettingsKeys.getKey(1));

                // Make sure no error for sanity check
                if (systemProp != null && !systemProp.isEmpty()) {

                    // Get the important part of the prop value
                    String ourValue = systemProp.split("#")[0];

                    // Split up string array after sanity check
                    if (ourValue.matches("^[cC]:.*")) {
                        // Fields are colon-separated after a leading "c". For category index k,
                        // accent reads field 3k+2 and primary reads field 3k+1. For example, k=1
                        // gives field 4 for accent and field 3 for primary. A short value throws
                        // and is swallowed by the catch.
                        String[] splitValue = ourValue.split(":");

                        // Now we get our category color
                        result = Color.parseColor("#" + splitValue[(category * 3) + 1 + 1]);
                    }
                }

            }

        } catch (Throwable ignored) { // if we failed, just fall back to obtaining the color via normal means
        }

        // Black doubles as the "not found" marker, so a theme color that really is black is
        // replaced here.
        if (result == Color.BLACK) {
            TypedArray ta = mContext.obtainStyledAttributes(new int[] {
                    R.attr.colorAccent
            });
            result = ta.getColor(0, CompatHelper.getColor2(mContext, android.R.color.holo_blue_light));
            ta.recycle();
        }

        return result;
    }

    /**
     * Builds a [theme][sub-theme] style id table from the com.htc multipleColorThemes array and
     * fills themeEntries as a side effect. Throws when the context is null. Returns the static
     * themeIds when nothing could be read.
     */
    @SuppressWarnings("ConstantConditions")
    private static int[][] loadThemes(Context c, Boolean showFullLog) {
        // Check if context is null
        if (c == null)
            throw new IllegalArgumentException("The Context is null");

        // Clear Theme Entries
        themeEntries.clear();

        // Define Resources
        final Resources r = c.getResources();

        // Define Theme Array
        int[][] themesId = null;
        TypedArray themeArray = r.obtainTypedArray(r.getIdentifier("multipleColorThemes", "array", "com.htc"));

        // Lets Check if we have a valid array
        if (themeArray != null) {

            // Start
            for (int i1 = 0; i1 < themeArray.length(); i1++) {

                // Allocated on the first iteration, so an empty array leaves this null and the
                // method falls through to the fallback.
                if (themesId == null)
                    themesId = new int[themeArray.length()][];

                final int resourceId = themeArray.getResourceId(i1, -1);

                if (resourceId != -1) {
                    // Get the name of the theme for processing
                    final String themeParentName = r.getResourceEntryName(resourceId);
                    // Get TypedArray for themes
                    TypedArray subThemeArray = r.obtainTypedArray(resourceId);

                    if (subThemeArray != null) {

                        // Lets Process
                        for (int i2 = 0; i2 < subThemeArray.length(); i2++) {

                            // Allocated on the first iteration for each row. Entries that can't be
                            // resolved keep the value 0, not -1.
                            if (themesId[i1] == null)
                                themesId[i1] = new int[subThemeArray.length()];

                            final int subResourceId = subThemeArray.getResourceId(i2, -1);

                            if (subResourceId != -1) {

                                // Get The Name of the theme
                                final String themeName1 = r.getResourceEntryName(subResourceId);

                                // Add id to array
                                themesId[i1][i2] = subResourceId;

                                // Add Data To An Object Array
                                Object[] objects = new Object[5];
                                objects[0] = themeParentName;
                                objects[1] = themeName1;

                                // Color Stuff
                                int defaultColor = 0;
                                int defaultAccentColor = 0;
                                int defaultPrimaryColor = 0;

                                // Check if i want full log
                                if (showFullLog) {
                                    // Lets get our colors
                                    Context subThemeContext = new ContextThemeWrapper(c, subResourceId);

                                    // Resource Ids
                                    int accentId = subThemeContext.getResources().getIdentifier("multiply_color", "attr", "com.htc");
                                    int primaryId = subThemeContext.getResources().getIdentifier("category_color", "attr", "com.htc");
                                    int secondaryId = subThemeContext.getResources().getIdentifier("standard_color", "attr", "com.htc");

                                    // Typed Array Objects
                                    TypedArray accentColor = subThemeContext.obtainStyledAttributes(new int[]{accentId});
                                    // Integer.MIN_VALUE marks a missing attribute in the log. The
                                    // names are shifted: multiply is stored as the default color,
                                    // category as the accent, and standard as the primary.
                                    defaultColor = accentColor.getColor(0, Integer.MIN_VALUE);
                                    accentColor.recycle();

                                    TypedArray primaryColor = subThemeContext.obtainStyledAttributes(new int[]{primaryId});
                                    defaultAccentColor = primaryColor.getColor(0, Integer.MIN_VALUE);
                                    primaryColor.recycle();

                                    TypedArray secondaryColor = subThemeContext.obtainStyledAttributes(new int[]{secondaryId});
                                    defaultPrimaryColor = secondaryColor.getColor(0, Integer.MIN_VALUE);
                                    secondaryColor.recycle();

                                    // Log Data
                                    Log.e("SAMPLEUSER HTCTHEMES", themeParentName + " " + themeName1 + " " + String.valueOf(defaultColor) + " " + String.valueOf(defaultAccentColor) + " " + String.valueOf(defaultPrimaryColor));
                                }
                                // Assign Data
                                objects[2] = defaultColor;
                                objects[3] = defaultAccentColor;
                                objects[4] = defaultPrimaryColor;
                                // Set Data in a SparseArray
                                themeEntries.put(subResourceId, objects);
                            }
                        }
                        // Don't need the themesub array anymore
                        subThemeArray.recycle();
                    }
                }
            }

            // Don't need this anymore
            themeArray.recycle();

            if (themesId != null)
                return themesId;

            Log.d("HtcWrapConfiguration", "Can't find resources");
        }
        Log.d("HtcWrapConfiguration", "Can't parse the typedArray");

        // Use themeIds on failure
        themesId = themeIds;

        return themesId;
    }


    /**
     * Uses the same layered order as getAccentColor, but reads the primary attribute, the
     * multiply_color resource, and field 3k+1 of the settings value.
     */
    public static int getPrimaryColor(Context mContext) {

        // Declare variables
        int result = Color.BLACK;

        // Get primary color from themes API if available
        try {
            // Get Appropriate Theme ID
            int themeId = resolveThemeId(mContext, getCategoryIndex(mContext.getClass().getSimpleName()));

            TypedArray ta = new ContextThemeWrapper(mContext, themeId).obtainStyledAttributes(new int[]{
                    33620039
            });
            result = ta.getColor(0, Color.BLACK);
            ta.recycle();
        } catch (Throwable ignored) {
            result = Color.BLACK;
        }

        // Get Primary color from stock theme if available overrides the before
        try {

            // Get Appropriate Category ID
            int category = getCategoryIndex(mContext.getClass().getSimpleName()) - 1;

            // Get theme resources
            Resources themeResources = ThemeResources.getThemeResources(mContext, getThemeInfo(category)[0]);

            // Get resource id for multiply_color
            int resourceId = themeResources.getIdentifier("multiply_color", "color", getThemeInfo(category)[1]);

            // Check if resource id is positive nub
            if (resourceId > 0) {
                // Get resource color
                result = ResourceColors.getColor(themeResources, resourceId, null);
            } else {
                try {
                    // Try and parse prop Htc theme values
                    String systemProp = Settings.System.getString(mContext.getContentResolver(), SettingsKeys.getKey(1));

                    // Make sure no error for sanity check
                    if (systemProp != null && !systemProp.isEmpty()) {

                        // Get the important part of the prop value
                        String ourValue = systemProp.split("#")[0];

                        // Split up string array after sanity check
                        if (ourValue.matches("^[cC]:.*")) {
                            String[] splitValue = ourValue.split(":");

                            // Now we get our category color
                            result = Color.parseColor("#" + splitValue[(category * 3) + 1]);

                        }
                    }

                } catch (Throwable ignored) {
                    // Ignored!!
                }
            }

            // Darken color if it is the same as the accent
            if (result != Color.BLACK) {
                // Calls getAccentColor, which reruns every accent lookup. A match is scaled to 70%
                // per channel, so 200 becomes 140.
                if (result == getAccentColor(mContext)) {
                    // Darken the accent
                    int r = Math.max((int) (Color.red(result) * 0.7F), 0);
                    int g = Math.max((int) (Color.green(result) * 0.7F), 0);
                    int b = Math.max((int) (Color.blue(result) * 0.7F), 0);

                    result = Color.argb(Color.alpha(result), r, g, b);
                }
            }

        } catch (Throwable ignored) { // if we failed, just fall back to obtaining the color via normal means
        }

        // Black is again treated as "not found", so the app's colorPrimary is used.
        if (result == Color.BLACK) {
            TypedArray ta = mContext.obtainStyledAttributes(new int[] {
                    R.attr.colorPrimary
            });
            result = ta.getColor(0, Color.BLACK);
            ta.recycle();
        }

        return result;
    }

    /**
     * Uses the same lookup order as getActionBarBackground, but with status_bar_bkg.
     */
    public static Drawable getStatusBarBackground(Context context) {

        Drawable result = null;

        try {

            // Get Selected Color Theme Resources
            Resources themeRes = ThemeResources.getThemeResources(context, getThemeInfo(1000)[0]);

            // Check for status_bar_bkg drawable resource
            int drawableId = themeRes.getIdentifier("status_bar_bkg", "drawable", getThemeInfo(1000)[1]);

            if (drawableId > 0) { // Resource found - Load Drawable
                result = DrawableHelper2.loadDrawable(themeRes, drawableId, null);
            } else { // Resource NOT found, try and get File

                // Get Theme Files Path
                String themePath = ThemeResources.getSystemSetting(context, "htc_current_theme") + getThemeInfo(1000)[0] + "/status_bar_bkg.png";

                // Check if file exists
                if (AppUtils.fileExists(themePath)) {
                    Drawable tempDrawable = Drawable.createFromPath(themePath);

                    if (tempDrawable != null)
                        result = tempDrawable;
                }
            }

            // Fall back to the primary color
            if (result == null) {
                result = new ColorDrawable(getPrimaryColor(context));
            }


        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Uses the same lookup order as getActionBarBackground, but with tab_bar_bkg.
     */
    public static Drawable getTabBarBackground(Context context) {

        Drawable result = null;

        try {

            // Get Selected Color Theme Resources
            Resources themeRes = ThemeResources.getThemeResources(context, getThemeInfo(1000)[0]);

            // Check for tab_bar_bkg drawable resource
            int drawableId = themeRes.getIdentifier("tab_bar_bkg", "drawable", getThemeInfo(1000)[1]);

            if (drawableId > 0) { // Resource found - Load Drawable
                result = DrawableHelper2.loadDrawable(themeRes, drawableId, null);
            } else { // Resource NOT found, try and get File

                // Get Theme Files Path
                String themePath = ThemeResources.getSystemSetting(context, "htc_current_theme") + getThemeInfo(1000)[0] + "/tab_bar_bkg.png";

                // Check if file exists
                if (AppUtils.fileExists(themePath)) {
                    Drawable tempDrawable = Drawable.createFromPath(themePath);

                    if (tempDrawable != null)
                        result = tempDrawable;
                }
            }

            // Fall back to the primary color
            if (result == null) {
                result = new ColorDrawable(getPrimaryColor(context));
            }


        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * Returns a SystemUI style named after the user's chosen theme entry, only on Sense 6 exactly.
     * Returns 0 otherwise.
     */
    private static int getSystemUiThemeStyle(Context c) {
        // Check if we are running Sense 6
        if (Float.valueOf(AppUtils.getSenseVersion()).floatValue() == 6F) {
            // Check if it's the system ui package
            if (c.getPackageName().equalsIgnoreCase("com.android.systemui")) {
                // Check if resource theming is enabled
                if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_theming_htc", false)) {
                    // Get list of apps
                    String apps = Prefs.getSettingsXposedPrefs().getString("torvevan_settings_theming_htc_apps", "");
                    // Check if we have apps in the list
                    if (!apps.isEmpty()) {
                        // Split up apps
                        SparseArray themeEntries = ColorUtils.getThemeEntries(c, false).clone();
                        // Start
                        for (String app : apps.split(";")) {
                            // Each entry in the list reads "package[:x]/index", separated by ";".
                            // The index is a position in themeEntries, not a style id.
                            if (app.split("/")[0].split(":")[0].equalsIgnoreCase("com.android.systemui")) {
                                int i = Integer.parseInt(app.split("/")[1]);
                                int systemUiThemeStyle = c.getResources().getIdentifier((String) ((Object[]) themeEntries.valueAt(i))[1], "style", "com.android.systemui");
                                if (systemUiThemeStyle != 0)
                                    return systemUiThemeStyle;
                            }
                        }
                    }
                }
            }
        }
        // Return 0 on failure
        return 0;
    }

}
