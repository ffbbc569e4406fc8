/*
 * Drives sign-in through FirebaseUI, then registers the account with the app's server and prepares
 * local data. onCreate launches the sign-in screen with request code 1. A successful result in
 * onActivityResult requests a fresh ID token and passes it, with the first provider id, to
 * LoginCompleteListener. registerUser writes account details to three preference stores and sends
 * the static user fields to UserRegistrationTask. onTaskResult tells the tasks apart by the id in
 * result.getCount(): a registration success saves the profile and chains GetFavouriteTask. One
 * progress dialog spans both tasks and is dismissed on every failure path.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.callback.TaskCallback;
import com.solmeren.chatdb.FavouriteUserStore;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.values.ValueHolder;
import com.solmeren.service.BackGroundService;
import com.solmeren.tasks.GetFavouriteTask;
import com.solmeren.tasks.UpdateFbProfilePicTask;
import com.solmeren.tasks.UpdateProfilePicTask;
import com.solmeren.tasks.UserRegistrationTask;
import com.solmeren.utils.ComplexPreferences;
import com.shongi.chat.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs sign-in. A fresh start opens the sign-in screen; a re-created screen does
 * nothing until a result arrives. After sign-in it registers the user, loads favourites and opens
 * HomeActivity. Both task results come back through onTaskResult.
 */
public class LoginActivity extends Activity implements TaskCallback {

	/**
	 * Set in onCreate; registerUser and onActivityResult read its current user.
	 */
	FirebaseAuth firebaseAuth;
	ArrayList<String> userIds = new ArrayList<>();
	/**
	 * registerUser trims every one of these, so all must hold non-null values before it runs;
	 * being static, they outlive a single activity instance.
	 */
	static String userName, userAge, userGender, userEmail, userCountry,
			userCity, userId, birthDate, userOccupation, accessToken;

	String gcmSenderId = "YOUR_GCM_SENDER_ID";
	/**
	 * Created non-cancelable in onCreate, shown from registerUser, and left up across both tasks
	 * until a failure or the move to HomeActivity dismisses it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The dialog cannot be dismissed by tapping outside or pressing back, so the only way out is
	 * OK, which runs SignInChoiceListener.
	 */
	final void showNoEmailDialog() {
		new AlertDialog.Builder(LoginActivity.this).setTitle("Error")
				.setCancelable(false)
				.setMessage("No email address found. Please set email address in your facebook account and try again.")
				.setPositiveButton("OK", new SignInChoiceListener(this)).show();
	}

	/**
	 * Stores the signed-in account's photo, id and email, then the access token and current
	 * picture, then starts registration. Its answer arrives in onTaskResult under
	 * UserRegistrationTask.TASK_ID.
	 */
	final void registerUser() {

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = preferences.edit();
		// An account without a picture stores none.
		editor.putString("fire_user_image", java.util.Objects.toString(firebaseAuth.getCurrentUser()
				.getPhotoUrl(), null));
		Log.e("User_Image", "Image: "
				+ firebaseAuth.getCurrentUser().getPhotoUrl());
		editor.putString("fire_user_id", userId);
		editor.putString("fire_user_email", userEmail);
		// commit writes synchronously, so these values are on disk before the task starts.
		editor.commit();

		// The token goes to the login store, separate from the user info store written just below.
		ComplexPreferences complexPreferences = ComplexPreferences
				.getComplexPreferences(this,
						AppConstants.loginPreferenceName,
						MODE_PRIVATE);
		complexPreferences.putObject(AppConstants.userTokenKey,
				accessToken);
		complexPreferences.commit();

		// Objects.toString(..., null) keeps an account without a photo as null rather than the
		// text "null".
		String currentPic = java.util.Objects.toString(firebaseAuth.getCurrentUser()
				.getPhotoUrl(), null);
		ComplexPreferences complexPreferencess = ComplexPreferences
				.getComplexPreferences(getApplicationContext(),
						AppConstants.userInfoPreferenceName,
						MODE_PRIVATE);
		complexPreferencess.putObject("current_pic",
				currentPic);
		complexPreferencess.commit();

		progressDialog.setMessage("Registering...");
		progressDialog.show();

		// Ten values in a fixed order: name, age, gender, email, country, city, occupation, token,
		// id, birth date.
		final ArrayList<String> params = new ArrayList<String>();
		params.add(userName.trim());
		params.add(userAge.trim());
		params.add(userGender.trim());
		params.add(userEmail.trim());
		params.add(userCountry.trim());
		params.add(userCity.trim());
		params.add(userOccupation.trim());
		params.add(accessToken.trim());
		params.add(userId.trim());
		params.add(birthDate.trim());
		
		// The activity is both context and callback, so the response comes back to onTaskResult.
		new UserRegistrationTask(this, this).execute(params);
		
	}


	/**
	 * Returns false for a null response or any exception, and true otherwise, even when "success"
	 * is not "true" and nothing is stored. Favourites are replaced only after the whole list is
	 * read; a missing key in any entry throws and keeps the stored ones.
	 */
	private boolean saveFavoriteUsers(JSONObject response) {

		if (response != null) {
			try{
				if (response.getString("success").equalsIgnoreCase("true")) {
					FavouriteUserStore userStore = new FavouriteUserStore(LoginActivity.this);
					
					
					JSONArray list = response.getJSONArray("favuserrlist");
	
					// Entries are collected first; the store is touched only after every entry
					// parses.
					ArrayList<HomeScreenCardUserInfoBean> arrayList = new ArrayList<HomeScreenCardUserInfoBean>(list.length());
					for (int index = 0; index < list.length(); index++) {
						JSONObject user = list.getJSONObject(index);
						JSONObject fieldObj = user.getJSONObject("user");
						String id = fieldObj.getString("id");
						String name = fieldObj.getString("name");
						String age = fieldObj.getString("age");
						String gender = fieldObj.getString("gender");
						String email = fieldObj.getString("email_address");
						String occupation = fieldObj.getString("occupation");
						String country = fieldObj.getString("country");
						String city = fieldObj.getString("city");
						String birthDay = fieldObj.getString("birthdate");
						String imageUrl = fieldObj.getString("current_pic");
						String userOnlineStatus = fieldObj.getString("onlinestatus");
	
						// gender, birth date and online status are read above but not passed on; a
						// missing one still throws like the stored fields.
						arrayList.add(new HomeScreenCardUserInfoBean(id, name, email,
								age, occupation, country, city, imageUrl, null));
					}
					// Clearing before saving makes the server list replace, not extend, the stored
					// favourites.
					userStore.clearFavourites();
					userStore.saveFavourites(arrayList);
					arrayList.clear();
				}
				return true;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * A false flag from either task lands in the final else and shows the server-down dialog. The
	 * two id checks are separate ifs, each acting only on its own task's result.
	 */
	@Override
	public void onTaskResult(ValueHolder result) {
		if (result.getFlag()) {
			if (result.getCount() == UserRegistrationTask.TASK_ID) {
				
				try {
					
					// A value that is not a JSONObject throws ClassCastException, which the catch
					// below treats like a bad response.
					JSONObject response = (JSONObject) result.getValue();
					if (response != null) {
						if (response.getString("success").equalsIgnoreCase("true")) {
							// The profile is committed first so that the id read back below is
							// available for the service extra; a profile that can't be read fails
							// like a bad response.
							if (!saveUserPreferences(response)) {
								throw new org.json.JSONException("user");
							}
							ComplexPreferences complexPreferences = ComplexPreferences
									.getComplexPreferences(LoginActivity.this,
											AppConstants.userInfoPreferenceName,
											MODE_PRIVATE);
							// The service gets the id just committed by saveUserPreferences, read
							// back from the same user info store.
							Intent mService = new Intent(LoginActivity.this,
									BackGroundService.class);
							mService.putExtra(AppConstants.idKey,
									complexPreferences.getObject(
											AppConstants.idKey, String.class));
	
							startService(mService);
							// executeOnExecutor runs the picture update on the thread pool, so it
							// does not wait in the serial queue that execute() uses for the
							// favourites task.
							new UpdateProfilePicTask(this, userId).executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
							// The chain continues in onTaskResult under GetFavouriteTask.TASK_ID.
							new GetFavouriteTask(this, this).execute();
							
						} else {
							// Both checks are needed: the dialog may be null, or may already be
							// hidden.
							if(progressDialog!=null)
								if(progressDialog.isShowing())
									progressDialog.dismiss();
							DialogUtils
							.showAlertDialog(
									this,
									"Sorry",
									"Our server is down. Please forgive us and come back later",
									false);
						}
					} else {
						if(progressDialog!=null)
							if(progressDialog.isShowing())
								progressDialog.dismiss();
						DialogUtils
								.showAlertDialog(
										this,
										"Sorry",
										"Our server is down. Please forgive us and come back later",
										false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(progressDialog!=null)
						if(progressDialog.isShowing())
							progressDialog.dismiss();
					DialogUtils
					.showAlertDialog(
							this,
							"Sorry",
							"Our server is down. Please forgive us and come back later",
							false);
				}
			}
			
			if (result.getCount() == GetFavouriteTask.TASK_ID) {
				// The return value is ignored, so HomeActivity opens whether or not favourites
				// were stored.
				saveFavoriteUsers((JSONObject) result.getValue());
				new UpdateFbProfilePicTask(this, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);		
				if(progressDialog!=null)
					if(progressDialog.isShowing())
						progressDialog.dismiss();
				Intent i = new Intent(LoginActivity.this, HomeActivity.class);
				// NEW_TASK with CLEAR_TASK empties the back stack, so back from HomeActivity does
				// not return here.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				finish();
			}
			
		} else {
			if(progressDialog!=null)
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			DialogUtils
			.showAlertDialog(
					this,
					"Sorry",
					"Our server is down. Please forgive us and come back later",
					false);
		}
	}

	/**
	 * Keys are read in order. The first missing key throws, and nothing is committed: it returns
	 * false, and true once all are stored. "access_tokan" is the key as the response spells it.
	 */
	public boolean saveUserPreferences(JSONObject response) {
		ComplexPreferences complexPreferences = ComplexPreferences
				.getComplexPreferences(this,
						AppConstants.userInfoPreferenceName,
						MODE_PRIVATE);
		try {
			JSONObject fieldObj = response.getJSONObject("user");
			String id = fieldObj.getString("id");
			String userFbId = fieldObj.getString("user_fb_id");
			String name = fieldObj.getString("name");
			String age = fieldObj.getString("age");
			String gender = fieldObj.getString("gender");
			String email = fieldObj.getString("email_address");
			String country = fieldObj.getString("country");
			String city = fieldObj.getString("city");
			String occupation = fieldObj.getString("occupation");
			String accessToken = fieldObj.getString("access_tokan");
			String birthDay = fieldObj.getString("birthdate");

			complexPreferences.putObject(AppConstants.idKey, id);
			complexPreferences.putObject("userfbid", userFbId);
			complexPreferences.putObject(AppConstants.nameKey, name);
			complexPreferences.putObject(AppConstants.ageKey, age);
			complexPreferences.putObject(AppConstants.emailKey, email);
			complexPreferences.putObject(AppConstants.genderKey, gender);
			complexPreferences.putObject(AppConstants.countryKey, country);
			complexPreferences.putObject(AppConstants.cityKey, city);
			complexPreferences
					.putObject(AppConstants.occupationKey, occupation);
			complexPreferences
					.putObject(AppConstants.userTokenKey, accessToken);
			complexPreferences.putObject(AppConstants.birthdayKey, birthDay);
		} catch (Exception e) {
			return false;
		}
		complexPreferences.commit();
		return true;
	}

	/**
	 * Only request code 1, the sign-in launched in onCreate, is handled; any other code just
	 * reaches super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1) {
			IdpResponse response = IdpResponse.fromResultIntent(data);

			if (resultCode == RESULT_OK) {
				// With several linked providers, only the first in the list is passed on.
				String providerID = firebaseAuth
						.getCurrentUser().getProviders().get(0);
				// getIdToken(true) forces a token refresh instead of using a cached one.
				firebaseAuth
						.getCurrentUser().getIdToken(true)
						.addOnCompleteListener(new LoginCompleteListener(this, providerID));
			} else {
				// FirebaseUI returns a null response when the user backs out of sign-in, so the
				// screen closes.
				if (response == null) {
					this.finish();
					return;
				}

				// After a network error the activity stays open with no sign-in screen; nothing
				// relaunches it.
				if (response.getErrorCode() == ErrorCodes.NO_NETWORK) {
					Toast.makeText(getApplicationContext(),
							"No Internet Connection", Toast.LENGTH_LONG).show();
					return;
				}

				// Error codes other than these two fall through with no message.
				if (response.getErrorCode() == ErrorCodes.UNKNOWN_ERROR) {
					Toast.makeText(getApplicationContext(),
							"Unknown Error Occur try Again Later",
							Toast.LENGTH_LONG).show();
				}
			}
		}

	}

	/**
	 * finish() runs before the default back handling, so the activity ends either way.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		firebaseAuth = FirebaseAuth.getInstance();

		// The sign-in screen starts on every fresh start, also while an account is still signed in.
		if (savedInstanceState == null) {
			// The request code 1 here is the one onActivityResult checks. Smart Lock is off, so no
			// saved credentials are offered.
			this.startActivityForResult(
					AuthUI.getInstance()
							.createSignInIntentBuilder()
							.setAvailableProviders(Arrays.asList(
									new AuthUI.IdpConfig.GoogleBuilder().build(),
									new AuthUI.IdpConfig.FacebookBuilder().build(),
									new AuthUI.IdpConfig.PhoneBuilder().build()))
							.setIsSmartLockEnabled(false)
							.setTheme(R.style.FirebaseLoginTheme)
							.setLogo(R.drawable.shongi_140)
							.build(),
					1);
		}
		// Built on every create, including re-created screens, so onTaskResult always has a dialog
		// to dismiss.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
	}
}
