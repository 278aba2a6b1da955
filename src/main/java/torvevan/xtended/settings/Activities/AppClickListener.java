/*
 * Handles a tap on one row of the app list. A row whose icon is already themed opens a two-item
 * dialog handled by ResetIconDialogListener. An unthemed row goes straight to the selector's pack
 * picker for that row's component name.
 */
package torvevan.xtended.settings.Activities;

import android.view.View;

import torvevan.xtended.settings.R;

import android.support.v7.app.AlertDialog;

class AppClickListener implements View.OnClickListener {
    final boolean themed;
    final AppListAdapter adapter;
    /**
     * Row index into the adapter's parallel lists, captured when the row was bound.
     */
    final int position;

    AppClickListener(AppListAdapter adapter, boolean themed, int position) {
        this.adapter = adapter;
        this.themed = themed;
        this.position = position;
    }

    public void onClick(View v) {
        if (this.themed) {
            new AlertDialog.Builder(this.adapter.selector.context).setTitle(R.string.torvevan_settings_theming_app_icons)
                    .setItems(R.array.torvevan_settings_theming_app_icons_map_dialog, new ResetIconDialogListener(this)).show();
            return;
        }
        this.adapter.selector.showPackPicker((String) this.adapter.componentNames.get(this.position));
    }
}
