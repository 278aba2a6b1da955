/*
 * Tap handler for the font tile: each click has the tile launch the font settings intent action
 * through its launchActivity, using the tile's own context.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class FontSettingsClickListener implements View.OnClickListener {
    final Font font;

    FontSettingsClickListener(Font font) {
        this.font = font;
    }

    @Override
    public void onClick(View view) {
        this.font.launchActivity(this.font.context, new Intent("com.htc.settings.FONT_SIMPLE_SETTINGS"));
    }
}
