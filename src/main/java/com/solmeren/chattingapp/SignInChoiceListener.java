/*
 * Dialog button that launches the FirebaseUI sign-in screen offering Google, Facebook and phone
 * sign-in.
 */
package com.solmeren.chattingapp;

import android.content.DialogInterface;
import android.content.Intent;

import com.firebase.ui.auth.AuthUI;
import com.shongi.chat.R;

import java.util.Arrays;

class SignInChoiceListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	SignInChoiceListener(LoginActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		AuthUI.IdpConfig facebookIdp = new AuthUI.IdpConfig.FacebookBuilder()
				.build();
		AuthUI.IdpConfig googleIdp = new AuthUI.IdpConfig.GoogleBuilder()
				.build();
		AuthUI.IdpConfig phoneIdp = new AuthUI.IdpConfig.PhoneBuilder()
				.build();

		// Providers are listed in this order, Smart Lock is off, and the app's theme and logo are
		// applied.
		Intent intent = AuthUI.getInstance().createSignInIntentBuilder()
				.setAvailableProviders(Arrays.asList(googleIdp, facebookIdp, phoneIdp)).setIsSmartLockEnabled(false)
				.setTheme(R.style.FirebaseLoginTheme)
				.setLogo(R.drawable.shongi_140).build();

		// Request code 1 identifies this sign-in when the result comes back to the activity.
		activity.startActivityForResult(intent,
				1);
	}
}
