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
		// The choice dialog is closed before the sign-in screen starts.
		dialog.dismiss();

		AuthUI.IdpConfig facebookIdp = new com.firebase.ui.auth.h()
				.b();
		AuthUI.IdpConfig googleIdp = new com.firebase.ui.auth.g()
				.b();
		AuthUI.IdpConfig phoneIdp = new com.firebase.ui.auth.f()
				.b();

		Intent intent = AuthUI.getInstance().createSignInIntentBuilder()
				.a(Arrays.asList(googleIdp, facebookIdp, phoneIdp)).a(false)
				.a(R.style.FirebaseLoginTheme)
				.b(R.drawable.shongi_140).build();

		// Request code 1 identifies this sign-in result when it returns to the activity.
		activity.startActivityForResult(intent,
				1);
	}
}
