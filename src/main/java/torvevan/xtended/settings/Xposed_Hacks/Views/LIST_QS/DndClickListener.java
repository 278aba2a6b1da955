package torvevan.xtended.settings.Xposed_Hacks.Views.LIST_QS;

import android.view.View;

class DndClickListener implements View.OnClickListener {

    //This is the instance of DND so that data can be accessed
    final DND dnd;

    DndClickListener(DND dnd) {
        this.dnd = dnd;
    }

    @Override
    public void onClick(View v) {
        // Requests the inverse of the toggle; the toggle is left as it is.
        dnd.setDndEnabled(!dnd.toggle.isChecked());
    }

}
