/*
 * Wraps a Google API client for sign-in and profile loading, reporting state changes to the given
 * Handler as empty messages and to the "isGplus" app preference. The constructor builds and
 * connects the client. Resolvable failures are resolved only after requestSignIn, and the host
 * activity must pass the resolution's result code to onActivityResult.
 */
package torvevan.xtended.settings.Main_Tools;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import torvevan.xtended.settings.Prefs;

import garvetia.PersonItem;
import garvetia.PlusApis;

public class AccountStore implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	GoogleApiClient apiClient;

	/**
	 * Static, so it is shared by every instance; ProfileCallback sets it, or sets it to null when
	 * the profile load fails.
	 */
	public static PersonItem currentPerson;
	Handler handler;
	Activity activity;

	/**
	 * Set when the user cancels a resolution; while true, onConnectionFailed stops posting message
	 * 0.
	 */
	public boolean signInDeclined = false;

	private boolean resolveRequested;
	private boolean resolutionInProgress;
	/**
	 * Stays null until the first resolvable failure, so startResolution does nothing before that.
	 */
	private ConnectionResult connectionResult;

	public AccountStore(Activity a, Handler h) {
		activity = a;
		handler = h;
		buildClient();
		connect();
	}

	public static PersonItem getCurrentPerson() {
		return currentPerson;
	}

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
		apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(PlusApis.API)
				.addScope(PlusApis.BASE_SCOPE).addScope(PlusApis.EXTRA_SCOPE)
				.build();
	}

	private void startResolution() {
		if(this.connectionResult == null) return;
		
		if(this.connectionResult.hasResolution()) {
			try {
				this.resolutionInProgress = true;
				// Request code 4; the activity must forward the result to onActivityResult, which
				// clears resolutionInProgress.
				this.connectionResult.startResolutionForResult(this.activity, 4);
			} catch (IntentSender.SendIntentException e) {
				this.resolutionInProgress = false;
				// The reconnect should deliver a fresh failure to onConnectionFailed.
				this.apiClient.connect();
			}	
		}

	}

	@Override
	public void onConnectionSuspended(int cause) {

		apiClient.connect();
		Prefs.getAppPrefs(activity).edit().putBoolean("isGplus", false).commit();
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onConnected(Bundle bundle) {

		resolveRequested = false;
		handler.removeCallbacksAndMessages(null);
		// ProfileCallback stores the first person returned and posts message 0.
		PlusApis.PEOPLE.load(apiClient, "me").setResultCallback(new ProfileCallback(this));
	}


	@Override
	public void onConnectionFailed(ConnectionResult result) {

		Prefs.getAppPrefs(activity).edit().putBoolean("isGplus", false).commit();
		if (!result.hasResolution()) {
			// Unresolvable errors show the Play services dialog and never reach connectionResult.
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),activity,0).show();
			return;
		}
		
		// Failures during an open resolution are ignored.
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
		// -1 is Activity.RESULT_OK; any other code counts as a decline and cancels the pending
		// request.
		if(result != -1) {
			this.resolveRequested = false;
			this.signInDeclined = true;
		}
		
		this.resolutionInProgress = false;
		if(!this.apiClient.isConnecting()) {
			this.apiClient.connect();
		}
	}
	
	public void connect() {
		this.apiClient.connect();
	}


	public void disconnect() {
		if (apiClient.isConnected()) {
			apiClient.disconnect();
		}
	}

	public void requestSignIn(){
		// If no failure has been seen yet, only the flag is set, so the next resolvable failure
		// starts the resolution.
		if(!this.apiClient.isConnecting()) {
			this.resolveRequested = true;
			this.startResolution();
		}
	}

	public void signOut() {
		if (apiClient.isConnected()) {
			// Only runs while connected; SignOutCallback reconnects after the revoke completes.
			PlusApis.ACCOUNT.clearAccount(apiClient);
			PlusApis.ACCOUNT.revokeAccess(apiClient).setResultCallback(
					new SignOutCallback(this));
		}
	}
}
