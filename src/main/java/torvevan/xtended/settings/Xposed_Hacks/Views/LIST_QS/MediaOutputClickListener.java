/*
 * Tap handler for the media output tile that launches the wireless display configure action
 * through the tile's launchActivity, using the tile's context.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.content.Intent;
import android.view.View;

class MediaOutputClickListener implements View.OnClickListener {
    final MediaOutput mediaOutput;

    MediaOutputClickListener(MediaOutput mediaOutput) {
        this.mediaOutput = mediaOutput;
    }

    @Override
    public void onClick(View view) {
        this.mediaOutput.launchActivity(this.mediaOutput.context, new Intent("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL"));
    }
}
