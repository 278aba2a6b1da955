/*
 * Saves the tapped grid icon as the chosen icon for the app being themed, then closes the picker
 * and refreshes.
 */
package torvevan.xtended.settings.Activities;

import android.content.Intent;
import android.view.View;

import torvevan.xtended.settings.Prefs;

class IconChoiceListener implements View.OnClickListener {
    final IconPickerAdapter adapter;
    final int position;

    IconChoiceListener(IconPickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        // The choice is stored under the lowercased component name as "packageName:label", which
        // AppListAdapter splits on ':'. commit() writes synchronously, so the recreated activity
        // reads the new value.
        Prefs.getAppIconPrefs(this.adapter.selector.context).edit().putString(this.adapter.key.toLowerCase(), this.adapter.packageName + ":" +
                ((String) this.adapter.labels.get(this.position))).commit();
        this.adapter.selector.optionsHolder.dismiss();
        // The two broadcasts announce that icon settings changed; recreate then rebuilds the list.
        this.adapter.selector.context.sendBroadcast(new Intent("xtended.intent.action.STATUSBAR"));
        this.adapter.selector.context.sendBroadcast(new Intent("xtended.intent.action.SENSE_FORCE"));
        this.adapter.selector.recreate();
    }
}
