/*
 * Runnable that sends a TextInfo its first icon and text, then calls start2(). The colour-icons
 * pref (default true) selects getIcon, otherwise getLightIcon. Each send has its own catch, so a
 * failing icon still lets the text go out and start2 still runs.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.Statistics;

import android.content.res.Resources;

import torvevan.xtended.settings.Prefs;

class UpdateTask implements Runnable {
    final TextInfo textInfo;

    UpdateTask(TextInfo textInfo) {
        this.textInfo = textInfo;
    }

    @Override
    public void run() {
        if (Prefs.getSettingsXposedPrefs().getBoolean("torvevan_settings_statusbar_header_statsinfo_colour_icons", true)) {
            try {
                this.textInfo.sendIcon(this.textInfo.getIcon());
            } catch (Resources.NotFoundException nfe) {
            } catch (NullPointerException npe) {
            }
        } else {
            try {
                this.textInfo.sendIcon(this.textInfo.getLightIcon());
            } catch (Resources.NotFoundException nfe2) {
            } catch (NullPointerException npe2) {
            }
        }
        try {
            this.textInfo.sendText(this.textInfo.getText());
        } catch (Resources.NotFoundException nfe3) {
        } catch (NullPointerException npe3) {
        }
        this.textInfo.start2();
    }
}
