/*
 * Receives the result of loading the "me" profile and publishes it through AccountStore's static
 * person and the "isGplus" preference.
 */
package torvevan.xtended.settings.Main_Tools;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import torvevan.xtended.settings.Prefs;

import garvetia.PeopleResult;

class ProfileCallback implements ResultCallback<Result> {

	final AccountStore owner;

	ProfileCallback(AccountStore owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(Result result) {
		a((PeopleResult) result);
	}

	public void a(PeopleResult result) {

		try {
			// An empty list or a failed cast throws here, and the catch then records no person and
			// false.
			AccountStore.currentPerson = result.getPeople().get(0);
			Prefs.getAppPrefs(owner.activity).edit().putBoolean("isGplus", true)
					.commit();
			// Message 0 is sent on both paths.
			owner.handler.sendEmptyMessage(0);
		} catch (Throwable t) {
			AccountStore.currentPerson = null;
			Prefs.getAppPrefs(owner.activity).edit().putBoolean("isGplus", false)
					.commit();
			owner.handler.sendEmptyMessage(0);
		}
	}

}
