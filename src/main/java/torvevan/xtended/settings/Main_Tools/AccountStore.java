package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.r;

import torvevan.xtended.settings.Prefs;

import garvetia.PersonItem;
import garvetia.PlusApis;

public class AccountStore implements q, r {

	com.google.android.gms.common.api.n apiClient;

	public static PersonItem currentPerson;
	Handler handler;
	Activity activity;

	public boolean signInDeclined = false;

	private boolean resolveRequested;
	private boolean resolutionInProgress;
	private ConnectionResult connectionResult;

	/**
	 * Builds the client and connects at once, so callbacks may arrive before the caller uses this
	 * object.
	 */
	public AccountStore(Activity a, Handler h) {
		activity = a;
		handler = h;
		buildClient();
		connect();
	}

	public static PersonItem getCurrentPerson() {
		return currentPerson;
	}

	/**
	 * Returns "" on any failure.
	 */
	public static String getCurrentUserName() {
		String result;
		try {
			android.content.pm.UserInfo userInfo = ActivityManagerNative
					.getDefault().getCurrentUser();
			result = userInfo.name;
		} catch (Throwable e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	final void buildClient() {
		apiClient = new com.google.android.gms.common.api.o(activity).a((q) this)
				.a((r) this).a(PlusApis.API)
				.a(PlusApis.BASE_SCOPE).a(PlusApis.EXTRA_SCOPE)
				.b();
	}

	private void startResolution() {
		// There is nothing to resolve until a failed result has been stored.
		if(this.connectionResult == null) return;
		
		if(this.connectionResult.a()) {
			try {
				// While this is true, further failure callbacks are ignored until onActivityResult
				// clears it.
				this.resolutionInProgress = true;
				this.connectionResult.a(this.activity, 4);
			} catch (IntentSender.SendIntentException e) {
				this.resolutionInProgress = false;
				this.apiClient.e();
			}	
		}

	}

	@Override
	public void a(int cause) {

		apiClient.e();
		Prefs.getAppPrefs(activity).edit().putBoolean("isGplus", false).commit();
		// Pending messages are removed first, so only message 0 remains queued.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void a(Bundle bundle) {

		resolveRequested = false;
		handler.removeCallbacksAndMessages(null);
		PlusApis.PEOPLE.load(apiClient, "me").a(new ProfileCallback(this));
	}


	@Override
	public void a(ConnectionResult result) {

		Prefs.getAppPrefs(activity).edit().putBoolean("isGplus", false).commit();
		// A result with no resolution is shown and not stored.
		if (!result.a()) {
			com.google.android.gms.common.e.a(result.c(),activity,0).show();
			return;
		}
		
		if (this.resolutionInProgress) return;
		
		this.connectionResult = result;
		
		if(this.resolveRequested) {
			this.startResolution();
		}
		else if(!this.signInDeclined){
			handler.removeCallbacksAndMessages(null);
			handler.sendEmptyMessage(0);
		}
	}

	public void onActivityResult(int result) {
		// -1 is Activity.RESULT_OK. Anything else marks sign-in as declined.
		if(result != -1) {
			this.resolveRequested = false;
			this.signInDeclined = true;
		}
		
		this.resolutionInProgress = false;
		if(!this.apiClient.j()) {
			this.apiClient.e();
		}
	}
	
	public void connect() {
		this.apiClient.e();
	}


	public void disconnect() {
		if (apiClient.i()) {
			apiClient.g();
		}
	}

	public void requestSignIn(){
		if(!this.apiClient.j()) {
			this.resolveRequested = true;
			this.startResolution();
		}
	}

	public void signOut() {
		if (apiClient.i()) {
			PlusApis.ACCOUNT.clearAccount(apiClient);
			PlusApis.ACCOUNT.revokeAccess(apiClient).a(
					new SignOutCallback(this));
		}
	}
}
