/*
 * onCreate fills the form from the intent extras and wires the photo, form and save listeners. A
 * photo tap opens selectImage. The chosen option asks for camera or storage permission, then
 * takePhoto or chooseFromGallery, and onActivityResult stores the resulting Bitmap in
 * profileBitmap. Saving runs saveProfile, then the Firebase Storage upload, then
 * saveProfileImageUrl, registerUser, UserRegistrationTask and finally onTaskResult. userChoice,
 * profileBitmap, profileImageUrl and the single progressDialog carry state between these steps.
 */
package com.solmeren.chattingapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.firebase.storage.FirebaseStorage;
import com.solmeren.callback.TaskCallback;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.service.BackGroundService;
import com.solmeren.tasks.UpdateProfilePicTask;
import com.solmeren.tasks.UserRegistrationTask;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.values.ValueHolder;
import com.shongi.chat.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Completes the profile of a user whose sign-in gave no Google or Facebook account. The form
 * starts with the extras LoginCompleteListener puts. A photo is required, because other screens
 * load every user's picture. Saving uploads the photo, and saveProfileImageUrl then registers the
 * user as LoginActivity does and opens HomeActivity.
 */
public class GetUserProfile extends AppCompatActivity implements TaskCallback {

	/**
	 * Activity-result codes for startActivityForResult. They are separate from the permission
	 * codes 1 and 2, which return through onRequestPermissionsResult, so SELECT_FILE and the
	 * storage permission both being 1 does not clash.
	 */
	private static final int REQUEST_CAMERA = 0;
	private static final int SELECT_FILE = 1;

	/**
	 * The option last tapped in the photo dialog, so a permission granted later runs that action.
	 */
	String userChoice;
	/**
	 * userId, accessToken and birthDate come from intent extras and pass through emptyIfNull, so
	 * they are never null after onCreate. profileImageUrl is set only by saveProfileImageUrl.
	 */
	String userId, accessToken, birthDate, profileImageUrl;
	ImageView profileImage;
	EditText nameText, ageText, emailText, countryText, cityText,
			occupationText;
	/**
	 * When neither button is checked, the gender sent for registration is "".
	 */
	RadioButton maleButton, femaleButton;
	Button saveButton;
	/**
	 * Stays null until onActivityResult reads a photo, and saveProfile stops while it is null.
	 */
	Bitmap profileBitmap;
	/**
	 * Created in onCreate and shared by the upload and the registration stages, which is why every
	 * show and dismiss first checks isShowing.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Turns a missing extra into "" so that setText and the later trim calls never see null.
	 */
	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	final void selectImage() {
		// onRequestPermissionsResult compares userChoice with these exact labels, so changing a
		// label here stops the action from running after a permission is granted.
		final CharSequence[] items = { "Take Photo", "Choose from Gallery",
				"Cancel" };
		new AlertDialog.Builder(this).setTitle("Add Photo!")
				.setItems(items, new PhotoOptionsDialogListener(this, items))
				.show();
	}

	/**
	 * True when the camera may be used now. Otherwise it asks for the permission, with an
	 * explanation first when the user has refused before, and returns false.
	 */
	final boolean checkCameraPermission() {
		// Request code 2 matches the camera branch of onRequestPermissionsResult.
		return checkPermission("android.permission.CAMERA",
				"Camera permission is necessary to take a photo", new CameraPermissionListener(this), 2);
	}

	final boolean checkStoragePermission() {
		// Request code 1 matches the gallery branch of onRequestPermissionsResult.
		return checkPermission("android.permission.READ_EXTERNAL_STORAGE",
				"Storage permission is necessary to choose a photo", new GalleryPermissionListener(this), 1);
	}

	private boolean checkPermission(String permission, String reason,
			DialogInterface.OnClickListener askAgain, int requestCode) {
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// True after the user has refused once without blocking further requests. The explanation
		// dialog's OK button then hands over to askAgain instead of requesting at once.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
			new AlertDialog.Builder(this).setCancelable(true)
					.setTitle("Permission necessary")
					.setMessage(reason)
					.setPositiveButton("OK", askAgain)
					.show();
		} else {
			// The answer arrives later in onRequestPermissionsResult under requestCode.
			ActivityCompat.requestPermissions(this, new String[] { permission }, requestCode);
		}
		// Both ungranted paths return false, so the caller must not open the camera or gallery now
		// and waits for the permission callback instead.
		return false;
	}

	final void takePhoto() {
		// With no output Uri, the camera app returns only a small Bitmap in the "data" extra,
		// which onActivityResult reads.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
				REQUEST_CAMERA);
	}

	final void chooseFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The picked item comes back as a content Uri in getData, and onActivityResult loads it.
		startActivityForResult(intent, SELECT_FILE);
	}

	/**
	 * Checks the form and uploads the photo; the upload listeners carry on from there.
	 */
	final void saveProfile() {
		// Only the name is required: a blank or whitespace-only name stops here, and every other
		// field may be empty.
		if (nameText.getText().toString().trim().length() == 0) {
			nameText.setError("Please enter your name");
			return;
		}
		if (profileBitmap == null) {
			Toast.makeText(this, "Please add a profile photo",
					Toast.LENGTH_LONG).show();
			return;
		}
		progressDialog.setMessage("Uploading photo...");
		progressDialog.show();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Encodes the whole photo as JPEG at quality 90 into memory before the upload.
		profileBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		// The object name is built from userId, so each user has one stored picture and a repeat
		// save overwrites it. The success and failure listeners continue the flow.
		FirebaseStorage.getInstance().getReference()
				.child("profile_images/" + userId + ".jpg")
				.putBytes(bytes.toByteArray())
				.addOnSuccessListener(new ProfileUploadSuccessListener(this))
				.addOnFailureListener(new ProfileUploadFailureListener(this));
	}

	final void saveProfileImageUrl(String url) {
		// Must be set before registerUser, which writes it to the default preferences and to the
		// user-info preferences.
		profileImageUrl = url;
		registerUser();
	}

	final void onUploadFailed() {
		// The dialog may not be showing, so it is dismissed only when it is.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		DialogUtils.showAlertDialog(this, "Sorry",
				"Your photo could not be uploaded. Please try again", false);
	}

	/**
	 * Stores the picture, id, email and token as LoginActivity.registerUser does, then registers
	 * with the values in the same order.
	 */
	final void registerUser() {
		// Read from the form, which the user may have edited away from the extra. The same trimmed
		// value is written to the preferences and sent in the registration parameters.
		String email = emailText.getText().toString().trim();
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).edit();
		editor.putString("fire_user_image", profileImageUrl);
		editor.putString("fire_user_id", userId);
		editor.putString("fire_user_email", email);
		// commit writes synchronously, so the values are stored before the registration task
		// starts.
		editor.commit();

		ComplexPreferences loginPreferences = ComplexPreferences
				.getComplexPreferences(this, AppConstants.loginPreferenceName,
						MODE_PRIVATE);
		// The token from sign-in is stored before the server answers. saveUserPreferences later
		// writes the server's token under the same key in the user-info preferences.
		loginPreferences.putObject(AppConstants.userTokenKey, accessToken);
		loginPreferences.commit();

		ComplexPreferences userInfoPreferences = ComplexPreferences
				.getComplexPreferences(getApplicationContext(),
						AppConstants.userInfoPreferenceName, MODE_PRIVATE);
		// current_pic is the key HomeActivity.onCreate reads to show the user's picture on its
		// search image.
		userInfoPreferences.putObject("current_pic", profileImageUrl);
		userInfoPreferences.commit();

		progressDialog.setMessage("Registering...");
		// Normally already showing from the upload stage, so only the message changes.
		if (!progressDialog.isShowing())
			progressDialog.show();

		ArrayList<String> params = new ArrayList<String>();
		params.add(nameText.getText().toString().trim());
		params.add(ageText.getText().toString().trim());
		// Checked buttons map to "male" or "female"; when neither is checked the value is "".
		params.add(maleButton.isChecked() ? "male"
				: femaleButton.isChecked() ? "female" : "");
		params.add(email);
		params.add(countryText.getText().toString().trim());
		params.add(cityText.getText().toString().trim());
		params.add(occupationText.getText().toString().trim());
		// trim cannot meet null here because onCreate passed these three values through
		// emptyIfNull.
		params.add(accessToken.trim());
		params.add(userId.trim());
		params.add(birthDate.trim());

		// This activity is passed as both the context and the callback, so the result comes back
		// in onTaskResult.
		new UserRegistrationTask(this, this).execute(params);
	}

	/**
	 * Keeps the profile the server answers, under the keys LoginActivity.saveUserPreferences uses.
	 */
	private void saveUserPreferences(JSONObject response) {
		ComplexPreferences complexPreferences = ComplexPreferences
				.getComplexPreferences(this,
						AppConstants.userInfoPreferenceName, MODE_PRIVATE);
		try {
			// A missing key makes getString throw, which skips every key after it. The keys
			// already put are still saved, because commit runs outside the try.
			JSONObject fieldObj = response.getJSONObject("user");
			complexPreferences.putObject(AppConstants.idKey,
					fieldObj.getString("id"));
			complexPreferences.putObject("userfbid",
					fieldObj.getString("user_fb_id"));
			complexPreferences.putObject(AppConstants.nameKey,
					fieldObj.getString("name"));
			complexPreferences.putObject(AppConstants.ageKey,
					fieldObj.getString("age"));
			complexPreferences.putObject(AppConstants.emailKey,
					fieldObj.getString("email_address"));
			complexPreferences.putObject(AppConstants.genderKey,
					fieldObj.getString("gender"));
			complexPreferences.putObject(AppConstants.countryKey,
					fieldObj.getString("country"));
			complexPreferences.putObject(AppConstants.cityKey,
					fieldObj.getString("city"));
			complexPreferences.putObject(AppConstants.occupationKey,
					fieldObj.getString("occupation"));
			complexPreferences.putObject(AppConstants.userTokenKey,
					fieldObj.getString("access_tokan"));
			complexPreferences.putObject(AppConstants.birthdayKey,
					fieldObj.getString("birthdate"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		complexPreferences.commit();
	}

	/**
	 * A successful registration saves the profile, starts the service, sends the picture and
	 * opens HomeActivity; anything else shows the server alert and leaves the form as it is.
	 */
	@Override
	public void onTaskResult(ValueHolder result) {
		try {
			// A value that is not a JSONObject throws ClassCastException here; the catch below
			// handles it, and the alert is shown.
			JSONObject response = (JSONObject) result.getValue();
			if (result.getFlag() && response != null
					&& response.getString("success").equalsIgnoreCase("true")) {
				saveUserPreferences(response);
				ComplexPreferences complexPreferences = ComplexPreferences
						.getComplexPreferences(this,
								AppConstants.userInfoPreferenceName,
								MODE_PRIVATE);
				Intent service = new Intent(this, BackGroundService.class);
				// Reads back the id that saveUserPreferences has just stored, so the service gets
				// the server's id rather than the sign-in userId.
				service.putExtra(AppConstants.idKey, complexPreferences
						.getObject(AppConstants.idKey, String.class));
				startService(service);
				// Runs on the thread pool so it does not wait behind other AsyncTasks, and it uses
				// the sign-in userId.
				new UpdateProfilePicTask(this, userId)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				if (progressDialog.isShowing())
					progressDialog.dismiss();
				Intent home = new Intent(this, HomeActivity.class);
				// Starts a new task and clears the old one, so Back cannot return to this form.
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(home);
				finish();
				// Returning here skips the failure alert below.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached on a false flag, a null response, a success value other than "true", or any
		// exception above; the form keeps its contents for another try.
		if (progressDialog.isShowing())
			progressDialog.dismiss();
		DialogUtils.showAlertDialog(this, "Sorry",
				"Our server is down. Please forgive us and come back later",
				false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array, as after an interrupted request, counts as not granted.
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// The action runs only when the granted permission matches the last option chosen; a
			// grant for the other option does nothing.
			if (requestCode == 2 && "Take Photo".equals(userChoice)) {
				takePhoto();
			} else if (requestCode == 1
					&& "Choose from Gallery".equals(userChoice)) {
				chooseFromGallery();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker returns a result other than RESULT_OK, so the current photo
		// stays.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
				bitmap = (Bitmap) data.getExtras().get("data");
			} else if (requestCode == SELECT_FILE && data.getData() != null) {
				// Loads the full-size image through the content resolver; a read error is caught
				// below and leaves bitmap null.
				bitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), data.getData());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a successful read replaces the earlier photo. A failed read keeps it and shows a
		// toast.
		if (bitmap != null) {
			profileBitmap = bitmap;
			profileImage.setImageBitmap(bitmap);
		} else {
			Toast.makeText(this, "The photo could not be read",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_user_profile);

		profileImage = (ImageView) findViewById(R.id.profile_image);
		nameText = (EditText) findViewById(R.id.profile_name_et);
		ageText = (EditText) findViewById(R.id.profile_age_et);
		emailText = (EditText) findViewById(R.id.profile_email_et);
		countryText = (EditText) findViewById(R.id.profile_country_et);
		cityText = (EditText) findViewById(R.id.profile_city_et);
		occupationText = (EditText) findViewById(R.id.profile_occupation_et);
		maleButton = (RadioButton) findViewById(R.id.profile_male_rb);
		femaleButton = (RadioButton) findViewById(R.id.profile_female_rb);
		saveButton = (Button) findViewById(R.id.profile_save_btn);

		// The key names are the ones LoginCompleteListener puts, "tokan" included.
		Intent intent = getIntent();
		nameText.setText(emptyIfNull(intent.getStringExtra("name")));
		ageText.setText(emptyIfNull(intent.getStringExtra("age")));
		emailText.setText(emptyIfNull(intent.getStringExtra("email")));
		countryText.setText(emptyIfNull(intent.getStringExtra("country")));
		cityText.setText(emptyIfNull(intent.getStringExtra("city")));
		occupationText.setText(emptyIfNull(intent
				.getStringExtra("occupation")));
		String gender = intent.getStringExtra("gender");
		// Calling equalsIgnoreCase on the constant handles a null gender extra, which leaves both
		// buttons unchecked.
		if ("male".equalsIgnoreCase(gender)) {
			maleButton.setChecked(true);
		} else if ("female".equalsIgnoreCase(gender)) {
			femaleButton.setChecked(true);
		}
		accessToken = emptyIfNull(intent.getStringExtra("tokan"));
		userId = emptyIfNull(intent.getStringExtra("user_id"));
		birthDate = emptyIfNull(intent.getStringExtra("birthday"));

		findViewById(R.id.profile_form_ll).setOnClickListener(
				new EmptyClickListener(this));
		profileImage.setOnClickListener(new ProfilePhotoClickListener(this));
		saveButton.setOnClickListener(new ProfileSaveClickListener(this));

		progressDialog = new ProgressDialog(this);
		// Back cannot dismiss the dialog while the upload or the registration is running.
		progressDialog.setCancelable(false);
	}
}
