/*
 * Redraws a tile on the handler's thread. Message 0 rebuilds the icon, indicator colours and
 * alpha, label text and style, and indicator visibility from the tile's current state and the
 * preferences. Any other message goes to the tile's onMessage. The tile is held through a weak
 * reference, so a tile that has been collected is skipped.
 */
package garvetia;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.Prefs;
import torvevan.xtended.settings.R;

class TileHandler extends Handler {
    /**
     * Weak, so queued messages do not keep a discarded tile alive.
     */
    private final WeakReference tileRef;

    public TileHandler(BaseTile baseTile) {
        tileRef = new WeakReference(baseTile);
    }

    @Override
    public void handleMessage(Message msg) {
        BaseTile t = (BaseTile) tileRef.get();
        if (t != null) {
            if (msg.what != 0) {
                t.onMessage(msg);
            } else if (t.context != null && t.indicatorLayout != null && t.iconView != null && t.labelView != null) {
                t.iconView.setPadding(0, 0, 0, 0);
                // With coloured icons on, the per-state resource is used. Otherwise the default
                // light icon is used, padded on each side and tinted below.
                boolean heqsColorIcons = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_colour_icons", true);
                int icon = t.getDefaultIconRes();
                if (heqsColorIcons)
                    icon = t.getStateIconRes(t.isActiveState(t.state));

                // -1 means the tile supplies its own drawable through getStateDrawable.
                if (icon != -1) {
                    Drawable theIcon = t.loadIcon(icon);
                    if (!heqsColorIcons) {
                        // Padding is 10% of the icon width on each side, so a 120 px icon gets 12
                        // px.
                        int w = t.iconView.getLayoutParams().width;
                        t.iconView.setPadding((int) (w*0.10f), (int) (w*0.10f), (int) (w*0.10f), (int) (w*0.10f));
                    }
                    // Fallback background when the preference is unset: a fixed colour below API
                    // 21 and zero from API 21 on.
                    int defaultTileColor = -16777216;
                    if (Build.VERSION.SDK_INT >= 21) {
                        defaultTileColor = 0;
                    }
                    int tileColor = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_heqs_background", defaultTileColor);
                    if (theIcon != null) {
                        // On a light background, non-coloured icons get a fixed tint. An active
                        // tile with an indicator then replaces it with activeColor, because a
                        // second setColorFilter overrides the first.
                        if (!AppUtils.isDarkColor(tileColor) && !heqsColorIcons)
                            theIcon.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
                        if (!heqsColorIcons && t.showIndicator && t.isActiveState(t.state))
                            theIcon.setColorFilter(BaseTile.activeColor, PorterDuff.Mode.SRC_IN);
                    }
                    t.iconView.setImageDrawable(theIcon);
                } else t.iconView.setImageDrawable(t.getStateDrawable(t.state));

                if (t.getIndicatorCount() > 1)
                    t.updateIndicators();

                // Pending states are drawn at 40% alpha. Single-indicator tiles colour the strip
                // itself, while multi-segment tiles were already coloured by updateIndicators.
                // INTERMEDIATE and UNKNOWN match no case and keep the previous look.
                switch (t.state) {
                    case ENABLED:
                        t.iconView.setAlpha(1.0f);
                        if (t.getIndicatorCount() == 1)
                            t.indicatorLayout.setBackgroundColor(BaseTile.activeColor);
                        t.indicatorLayout.setAlpha(1.0f);
                        break;
                    case DISABLED:
                        t.iconView.setAlpha(1.0f);
                        if (t.getIndicatorCount() == 1)
                            t.indicatorLayout.setBackgroundColor(BaseTile.inactiveColor);
                        t.indicatorLayout.setAlpha(1.0f);
                        break;
                    case TURNING_ON:
                        t.iconView.setAlpha(0.4f);
                        if (t.getIndicatorCount() == 1)
                            t.indicatorLayout.setBackgroundColor(BaseTile.activeColor);
                        t.indicatorLayout.setAlpha(0.4f);
                        break;
                    case TURNING_OFF:
                        t.iconView.setAlpha(0.4f);
                        if (t.getIndicatorCount() == 1)
                            t.indicatorLayout.setBackgroundColor(BaseTile.inactiveColor);
                        t.indicatorLayout.setAlpha(0.4f);
                        break;
                }
                if (t.labelView != null) {
                    if (t.labelResId != -1) {
                        t.labelView.setText(t.labelResId);
                    } else {
                        t.labelView.setText(t.label);
                    }
                    // The stored int is passed as a Typeface style on top of the current typeface.
                    int labelTypeface = Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_heqs_label_typeface", 0);
                    t.labelView.setTypeface(t.labelView.getTypeface(), labelTypeface);

                    // Caps are set for resource icons other than the people icon, and for the
                    // superuser label even when that tile draws an app icon. label must be
                    // non-null at this point.
                    if ((icon != -1 && icon != R.drawable.torvevan_xtended_people_light) || t.label.equals(t.loadString(R.string.torvevan_settings_statusbar_listqs_superuser)))
                        t.labelView.setAllCaps(AppUtils.isSupportedLocale(t.context));
                }
                // Tiles with showIndicator false always hide the strip.
                int heqsIndicator = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_heqs_show_indicator", true) ? View.VISIBLE : View.GONE;
                if (!t.showIndicator)
                    heqsIndicator = View.GONE;
                t.indicatorLayout.setVisibility(heqsIndicator);
            }
        }
    }
}
