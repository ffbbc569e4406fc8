/*
 * Handles the Firebase ID token request after sign-in and copies the current user's profile into
 * LoginActivity's static fields. Google sign-ins register right away. Facebook sign-ins register
 * only when an email is present. Any other provider opens GetUserProfile with the values as extras
 * and closes the login screen. Fields the provider does not supply are set to empty strings.
 */
package com.solmeren.chattingapp;

import android.content.Intent;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.GoogleAuthProvider;

class LoginCompleteListener implements OnCompleteListener<GetTokenResult> {
	final LoginActivity activity;
	final String providerId;

	LoginCompleteListener(LoginActivity a, String providerID) {
		activity = a;
		providerId = providerID;
	}

	@Override
	public void onComplete(Task<GetTokenResult> task) {
		// A failed sign-in has no token; outside the Facebook branch, which handles it itself, it
		// ends like any unknown sign-in error.
		if (!task.isSuccessful() && !providerId.equals(FacebookAuthProvider.PROVIDER_ID)) {
			Toast.makeText(activity.getApplicationContext(),
					"Unknown Error Occur try Again Later", Toast.LENGTH_LONG).show();
			return;
		}
		// Google: the token comes from the task result and the profile from firebaseAuth's current
		// user, then registerUser runs.
		if (providerId.equals(GoogleAuthProvider.PROVIDER_ID)) {
			LoginActivity.userName = activity.firebaseAuth.getCurrentUser()
					.getDisplayName();
			LoginActivity.userAge = "";
			LoginActivity.userGender = "";
			LoginActivity.userEmail = activity.firebaseAuth.getCurrentUser()
					.getEmail();
			LoginActivity.userCountry = "";
			LoginActivity.userCity = "";
			LoginActivity.userOccupation = "";
			// Reached only by successful tasks, since failures outside Facebook returned above.
			LoginActivity.accessToken = task.getResult()
					.getToken();
			LoginActivity.userId = activity.firebaseAuth.getCurrentUser()
					.getUid();
			LoginActivity.birthDate = "";
			activity.registerUser();
		}
		else if (providerId.equals(FacebookAuthProvider.PROVIDER_ID)) {
			// A failed task also reaches this branch; getResult then throws, which sends it to the
			// catch below.
			try {
				LoginActivity.userEmail = "";
				LoginActivity.userName = activity.firebaseAuth
						.getCurrentUser().getDisplayName();
				LoginActivity.userAge = "";
				LoginActivity.userGender = "";
				LoginActivity.userEmail = activity.firebaseAuth
						.getCurrentUser().getEmail();
				LoginActivity.userCountry = "";
				LoginActivity.userCity = "";
				LoginActivity.userOccupation = "";
				LoginActivity.accessToken = task.getResult().getToken();
				LoginActivity.userId = activity.firebaseAuth
						.getCurrentUser().getUid();
				LoginActivity.birthDate = "";
				LoginActivity.userEmail.trim();
				// registerUser runs only for a non-empty email; otherwise this callback ends with
				// no further action.
				if (LoginActivity.userEmail.length() > 0) {
					activity.registerUser();
				}
			} catch (Exception e) {
				// After any exception here, the no-email dialog shows once the returned task
				// completes.
				AuthUI.getInstance()
						.signOut(activity)
						.addOnCompleteListener(new LoginFallbackListener(this));
			}
		}
		else {
			// Any other provider, such as the phone sign-in offered by SignInChoiceListener, goes
			// to GetUserProfile to complete the profile.
			Intent intent = new Intent(
					activity.getApplicationContext(),
					GetUserProfile.class);
			LoginActivity.userName = activity.firebaseAuth.getCurrentUser()
					.getDisplayName();
			LoginActivity.userAge = "";
			LoginActivity.userGender = "";
			LoginActivity.userEmail = activity.firebaseAuth.getCurrentUser()
					.getEmail();
			LoginActivity.userCountry = "";
			LoginActivity.userCity = "";
			LoginActivity.userOccupation = "";
			LoginActivity.accessToken = task.getResult()
					.getToken();
			LoginActivity.userId = activity.firebaseAuth.getCurrentUser()
					.getUid();
			LoginActivity.birthDate = "";
			// Each value is passed as an extra under a fixed key, for example the token under
			// tokan.
			intent.putExtra("name", LoginActivity.userName);
			intent.putExtra("age", LoginActivity.userAge);
			intent.putExtra("gender", LoginActivity.userGender);
			intent.putExtra("email", LoginActivity.userEmail);
			intent.putExtra("country",
					LoginActivity.userCountry);
			intent.putExtra("city", LoginActivity.userCity);
			intent.putExtra("occupation",
					LoginActivity.userOccupation);
			intent.putExtra("tokan", LoginActivity.accessToken);
			intent.putExtra("user_id",
					LoginActivity.userId);
			intent.putExtra("birthday",
					LoginActivity.birthDate);
			// The login activity finishes after starting the profile screen, so back does not
			// return to it.
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
