/*
 * Flips the glove tile on a tap by asking the tile's setGloveMode for the opposite of the switch's
 * current checked state.
 */
package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class GloveClickListener implements View.OnClickListener {
    final Glove glove;

    GloveClickListener(Glove glove) {
        this.glove = glove;
    }

    @Override
    public void onClick(View view) {
        this.glove.setGloveMode(!this.glove.toggle.isChecked());
    }
}
