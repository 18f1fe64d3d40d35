// Stand-in for com.google.android.gms.common.GooglePlayServicesUtil (Google Play services). The
// served play-services-base has getErrorDialog(int, Activity, int) where the app calls the
// obfuscated a(int, Activity), and the Play Games API is not served. The stand-in services are
// built into the app, so they are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {
	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS, unlike Play services, which checks the device.
		return ConnectionResult.SUCCESS;
	}

	/** Missing, outdated and disabled services are the errors the user can put right. */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == ConnectionResult.SERVICE_MISSING
				|| errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	/** The error dialog for errorCode. */
	public static Dialog a(int errorCode, Activity activity) {
		// Message and OK only; Play services' dialog offers a fix.
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services error " + errorCode)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
