package torvevan.xtended.settings.Preferences;

import android.content.Context;
import android.preference.Preference;

/**
 * A blank row that cannot be selected. The app lists put it in their category while no app has
 * been picked, so the category is not left without rows.
 */
public class Xtended_Empty_Preference extends Preference {

	public Xtended_Empty_Preference(Context context) {
		super(context);
		setSelectable(false);
		setPersistent(false);
	}
}
