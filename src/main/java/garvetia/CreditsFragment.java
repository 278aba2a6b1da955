/*
 * Builds a screen in code holding one CreditsPreference, which draws its own content; nothing is
 * built if the fragment has no activity yet.
 */
package garvetia;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

public class CreditsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        super.onCreate(savedInstanceState);
        if (activity != null) {
            setPreferenceScreen(getPreferenceManager().createPreferenceScreen(activity));
            PreferenceScreen mPreferenceScreen = getPreferenceScreen();
            CreditsPreference headerPreference = new CreditsPreference(this, activity);
            // Order -2 puts it ahead of any preference left at the default order.
            headerPreference.setOrder(-2);
            mPreferenceScreen.addPreference(headerPreference);
        }

    }
}
