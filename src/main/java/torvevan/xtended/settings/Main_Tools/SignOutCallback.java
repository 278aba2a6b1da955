/*
 * Handles the revoke-access result by marking the account as signed out, posting message 1 and
 * starting a fresh client.
 */
package torvevan.xtended.settings.Main_Tools;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import torvevan.xtended.settings.Prefs;

class SignOutCallback implements ResultCallback<Result> {

	final AccountStore owner;

	SignOutCallback(AccountStore owner) {
		this.owner = owner;
	}

	public void a(Status s) {
			// This connects the old client; buildClient then replaces apiClient, and the new
			// client is connected.
			owner.apiClient.connect();
			Prefs.getAppPrefs(owner.activity).edit().putBoolean("isGplus", false).commit();
			owner.handler.removeCallbacksAndMessages(null);
			owner.handler.sendEmptyMessage(1);
			owner.buildClient();
			owner.connect();
	}

	@Override
	public void onResult(Result result) {
		a((Status) result);
	}

}
