/*
 * Shows and cycles the system screen_off_timeout setting. The value is read fresh from
 * Settings.System each time and mapped to a label and to how many of five indicator segments light
 * up. A click writes the next preset and then refreshes. The values -1 and -2 are special modes
 * with their own labels, and -1 is shown as the disabled state.
 */
package garvetia;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import torvevan.xtended.settings.R;

public class ScreenTimeoutTile extends BaseTile {

    /**
     * Lit segment count. It stays -1 until computeState or performAction first sets it.
     */
    private int timeoutLevel;
    /**
     * Returned by getWatchedUris; it holds only the screen_off_timeout URI.
     */
    private static final List timeoutUris;

    static {
        timeoutUris = new ArrayList();
        timeoutUris.add(Settings.System.getUriFor("screen_off_timeout"));
    }

    public ScreenTimeoutTile() {
        timeoutLevel = -1;
    }

    /**
     * Gives whole seconds under a minute and whole minutes otherwise, using integer division. For
     * example, 30000 gives 30 plus the seconds string, while 90000 gives 90 s, then 1, so the
     * singular minute string.
     */
    private String getTimeoutLabel(int state) {
        if (state == -1) {
            return loadString(R.string.torvevan_settings_statusbar_listqs_screenon);
        } else if (state == -2) {
            return loadString(R.string.torvevan_settings_statusbar_listqs_timeoutauto);
        }
        int duration = state / 1000;
        int label = R.string.torvevan_settings_statusbar_listqs_seconds;
        if (duration >= 60) {
            duration /= 60;
            label = R.string.torvevan_settings_statusbar_listqs_minutes;
            if (duration == 1) {
                label = R.string.torvevan_settings_statusbar_listqs_minute;
            }
        }
        return String.valueOf(duration) + " " + loadString(label);
    }

    // Maps the timeout to the number of lit indicator segments
    private void updateLevel(int timeout) {
        // Special modes light nothing. Otherwise the thresholds map, for example, 45000 to 2
        // segments and 600000 to 4. A value above 3600000 matches no branch and leaves the
        // previous level.
        if (timeout == -1 || timeout == -2) {
            timeoutLevel = 0;
            return;
        }
        if (timeout <= 15000) {
            timeoutLevel = 1;
        } else if (timeout <= 30000) {
            timeoutLevel = 1;
        } else if (timeout <= 45000) {
            timeoutLevel = 2;
        } else if (timeout <= 60000) {
            timeoutLevel = 3;
        } else if (timeout <= 120000) {
            timeoutLevel = 3;
        } else if (timeout <= 600000) {
            timeoutLevel = 4;
        } else if (timeout <= 1800000) {
            timeoutLevel = 5;
        } else if (timeout <= 3600000) {
            timeoutLevel = 5;
        }
    }

    /**
     * Reads the raw timeout in milliseconds, with 0 when the setting is absent.
     */
    private int getStateMap() {
        return Settings.System.getInt(getResolver(), "screen_off_timeout", 0);
    }

    @Override
    protected int getStateIconRes(boolean state) {
        if (state) {
            return R.drawable.torvevan_settings_statusbar_listqs_timeout_on;
        } else {
            return R.drawable.torvevan_settings_statusbar_listqs_timeout_off;
        }
    }

    @Override
    protected TileState computeState() {
        int state = getStateMap();
        updateLevel(state);
        // Only -1 counts as disabled; -2 and every positive value show as enabled.
        return toState(state != -1);
    }

    @Override
    protected int getDefaultIconRes() {
        // The -2 mode gets its own default icon.
        if (getStateMap() == -2) {
            return R.drawable.torvevan_xtended_timeout_auto_light;
        }
        return R.drawable.torvevan_xtended_timeout_light;
    }

    // Cycles the timeout to the next preset value
    @Override
    protected void performAction() {
        // Preset cycle: 15000, 30000, 45000, 60000, 120000, 600000, 1800000, 3600000, then -1
        // before API 23 or back to 15000 from API 23 on, and -1 steps to -2. Values between
        // presets jump to the next one up, so 20000 becomes 30000. Anything under 15000, including
        // -2 and 0, becomes 15000, and values above 3600000 are written back unchanged.
        int state = getStateMap();
        int result;
        if (state == -1) {
            result = -2;
        } else if (state >= 15000) {
            if (state < 30000) {
                result = 30000;
            } else if (state < 45000) {
                result = 45000;
            } else if (state < 60000) {
                result = 60000;
            } else if (state < 120000) {
                result = 120000;
            } else if (state < 600000) {
                result = 600000;
            } else if (state < 1800000) {
                result = 1800000;
            } else if (state < 3600000) {
                result = 3600000;
            } else if (state == 3600000) {
                if (Build.VERSION.SDK_INT < 23) {
                    result = -1;
                } else {
                    result = 15000;
                }
            } else {
                result = state;
            }
        } else {
            result = 15000;
        }

        Settings.System.putInt(getResolver(), "screen_off_timeout", result);
        // The level is set from the written value, so the segments match it without waiting for
        // the setting to be read back.
        updateLevel(result);
        refreshTile();
    }

    @Override
    protected boolean performLongAction() {
        // Long press opens the system display settings.
        Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
        intent.addCategory("android.intent.category.DEFAULT");
        launchIntent(intent);
        return true;
    }

    @Override
    protected List getWatchedUris() {
        return timeoutUris;
    }

    @Override
    protected void onRefresh() {
        setLabel(getTimeoutLabel(getStateMap()));
        setState(computeState());
    }

    @Override
    protected int getIndicatorCount() {
        return 5;
    }

    @Override
    protected int getActiveIndicatorCount() {
        return timeoutLevel;
    }

    @Override
    protected void refreshTile() {
        // Sets the label after starting the base refresh; the label shows on whichever redraw runs
        // next.
        super.refreshTile();
        setLabel(getTimeoutLabel(getStateMap()));
    }
}
