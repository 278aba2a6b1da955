/*
 * Applies TextInfo results to a StatsInfo's views: text goes to its label with a typeface style
 * read from prefs, and a nonzero icon id is loaded from the module's resources, tinted black when
 * the background pref is light and coloured icons are off, then shown. Visibility requests are
 * accepted and ignored.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.res.Resources;
import android.content.res.XModuleResources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

import torvevan.xtended.settings.Main_Tools.AppUtils;
import torvevan.xtended.settings.XInit;
import torvevan.xtended.settings.Prefs;

import garvetia.DrawableHelper2;

class StatsInfoCallback implements TextInfo$TextInfoCallback {
    final StatsInfo statsInfo;

    StatsInfoCallback(StatsInfo statsInfo) {
        this.statsInfo = statsInfo;
    }

    @Override
    public void onText(String text) {
        try {
            this.statsInfo.label.setText(text);
            // Keeps the label's current typeface family and applies the stored style, 0 when
            // unset.
            this.statsInfo.label.setTypeface(this.statsInfo.label.getTypeface(), Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_statsinfo_typeface", 0));
        } catch (Resources.NotFoundException nfe) {
        } catch (NullPointerException npe) {
        }
    }

    @Override
    public void onIcon(int resId) {
        if (resId != 0) {
            try {
                // Resources come from the module file at XInit.modulePath, so resId is looked up
                // in the module rather than in the host app.
                XModuleResources res = XModuleResources.createInstance(XInit.modulePath, null);
                Drawable icon = DrawableHelper2.loadDrawable(res, resId, null);
                if (icon != null) {
                    // Fallback for the background pref: 0 from API 21, otherwise opaque black
                    // 0xFF000000, which isDarkColor then judges.
                    int defaultColour = Build.VERSION.SDK_INT >= 21 ? 0 : -16777216;
                    boolean useDefaultColours = Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_statsinfo_colour_icons", true);
                    // Tint the icon black on light backgrounds unless coloured icons are enabled
                    if (!AppUtils.isDarkColor(Prefs.getSettingsXposedPrefs().getInt("torvevan_settings_statusbar_header_statsinfo_back_colour", defaultColour)) && !useDefaultColours) {
                        icon.setColorFilter(-16777216, PorterDuff.Mode.SRC_IN);
                    }
                    this.statsInfo.icon.setImageDrawable(icon);
                }
            } catch (Resources.NotFoundException nfe) {
            } catch (NullPointerException npe) {
            }
        }
    }

    @Override
    public void setVisibility(int v) {
    }
}
