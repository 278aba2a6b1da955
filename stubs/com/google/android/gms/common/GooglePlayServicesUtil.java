// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil, Google Play services' helper
// (not served by the registries here): the dialog that tells the user why the connection failed.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        String message = errorCode == ConnectionResult.SERVICE_MISSING
                ? "Google sign-in needs Google Play services, which this device does not have."
                : "Google Play services could not connect (error " + errorCode + ").";
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
