/*
 * Handles a tap on a picker row using that row's "package:activity" string. In shortcut mode it
 * starts the target's CREATE_SHORTCUT activity for a result and records the tapped title.
 * Otherwise it returns the name, package, activity and a combined "full" string, then finishes the
 * picker.
 */
package torvevan.xtended.settings.Activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

class ItemClickListener implements View.OnClickListener {

	final AppPickerAdapter adapter;
	final int position;

	ItemClickListener(AppPickerAdapter ref, int i) {
		adapter = ref;
		position = i;
	}

	@Override
	public void onClick(View v) {
		// Either start shortcut creation or return the picked app
		Intent i = new Intent();
		// For example, "pkg:pkg.Main" splits into a package and an activity. A string with no
		// colon yields one element, which gives a null class name or an empty "activity" extra.
		String[] data = ((String) adapter.components.get(position)).split(":");

		if (adapter.picker.shortcutMode) {
			if (data.length > 1) i.setComponent(new ComponentName(data[0], data[1]));
			else i.setComponent(new ComponentName(data[0], null));
			i.setAction("android.intent.action.CREATE_SHORTCUT");
			adapter.picker.startActivityForResult(i, 0);
			adapter.picker.selectedItem = (String) adapter.titles.get(position);
		}
		else {
			i.putExtra("name", (String) adapter.titles.get(position));
			i.putExtra("package", data[0]);
			if (data.length > 1) {
				i.putExtra("activity", data[1]);
				i.putExtra("full", data[0] + ":" + data[1] + ":" + (String) adapter.titles.get(position));
			} else {
				i.putExtra("activity", "");
				i.putExtra("full", data[0] + "::" + (String) adapter.titles.get(position));
			}
			// When the picker is nested in a parent activity, the result is set on the parent
			// instead.
			if (adapter.picker.getParent() == null) adapter.picker.setResult(Activity.RESULT_OK, i);
			else adapter.picker.getParent().setResult(Activity.RESULT_OK, i);
			adapter.picker.finish();
		}
	}
}
