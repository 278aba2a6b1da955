package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class GloveClickListener implements View.OnClickListener {
    final Glove glove;

    GloveClickListener(Glove glove) {
        this.glove = glove;
    }

    @Override
    public void onClick(View view) {
        // Requests the opposite of the current switch value.
        Glove.access$100(this.glove, !this.glove.toggle.isChecked());
    }
}
