package garvetia;

/**
 * The HTC theme keys in Settings.System, in the order the code watches them (ThemeUtils,
 * StatusBarHook, Receivers): the current theme path, then the colour values ("c:...#..."), then
 * the colour theme.
 */
class SettingsKeys {
    private static final String[] keys = {
            "htc_current_theme",
            "htc_theme_cc",
            "htc_theme_ct"
    };

    static String getKey(int index) {
        return keys[index];
    }

    static int getKeyCount() {
        return keys.length;
    }
}
