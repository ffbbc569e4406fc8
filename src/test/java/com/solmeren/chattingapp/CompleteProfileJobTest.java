/*
 * Follows the phone sign-in through GetUserProfile to the home screen. The test signs in with
 * LoginJobTest's helper and checks that saving is refused without a name and without a photo. It
 * then fills in email, city and gender and picks a gallery picture through the permission and
 * content-picker flow. The picked image is a real 40x40 PNG registered on the shadow content
 * resolver, so the screen reads actual bytes. After saving, the test checks the stored
 * preferences, the saved picture file and its URL on the server, and the background service's
 * connection under the new id.
 */
package com.solmeren.chattingapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.shongi.chat.R;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J3: the phone sign-in path, completing the profile in GetUserProfile. */
@RunWith(RobolectricTestRunner.class)
public class CompleteProfileJobTest {
    private final AndroidHost host = new AndroidHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Closes the host after each test, so connections and services from one test do not carry
        // into the next.
        host.close();
    }

    @Test
    public void phoneSignInCompletesTheProfileWithAGalleryPhoto() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // System.nanoTime makes the name differ on every run, so each run signs up a fresh
        // account.
        String name = "Dee Phone " + System.nanoTime();
        LoginJobTest.signIn(host, login, "Phone", name, "", "");
        assertTrue(host.runUntil(login::isFinishing, 5000));
        // The profile screen is taken from login only after login has finished.
        GetUserProfile profile = (GetUserProfile) host.openNext(login);
        EditText nameField = profile.findViewById(R.id.profile_name_et);
        assertEquals(name, nameField.getText().toString());

        // a required field left out: nothing is uploaded
        nameField.setText(" ");
        profile.findViewById(R.id.profile_save_btn).performClick();
        assertEquals("Please enter your name", nameField.getError().toString());
        nameField.setText(name);
        profile.findViewById(R.id.profile_save_btn).performClick();
        assertEquals("Please add a profile photo", ShadowToast.getTextOfLatestToast());
        // Without a photo, saving shows a toast and starts nothing.
        assertNull(shadowOf(profile).getNextStartedActivity());

        ((EditText) profile.findViewById(R.id.profile_email_et)).setText("dee" + System.nanoTime() + "@mail.example");
        ((EditText) profile.findViewById(R.id.profile_city_et)).setText("Bergen");
        profile.findViewById(R.id.profile_female_rb).performClick();
        profile.findViewById(R.id.profile_image).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 in the image chooser is the option that leads to the storage permission
        // request and then to a GET_CONTENT picker.
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is recorded on the application, and the result callback is then invoked
        // directly with request code 1.
        profile.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picture = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        // The picker's result is delivered as RESULT_OK with the registered URI, so the screen
        // loads the PNG bytes from it.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        profile.findViewById(R.id.profile_save_btn).performClick();

        // Saving uploads the profile, so up to 20000 is allowed before the screen must finish and
        // start home.
        assertTrue(host.runUntil(profile::isFinishing, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        String id = LoginJobTest.saved(AppConstants.idKey);
        assertEquals(name, LoginJobTest.saved(AppConstants.nameKey));
        assertEquals("Bergen", LoginJobTest.saved(AppConstants.cityKey));
        assertEquals("female", LoginJobTest.saved(AppConstants.genderKey));
        String url = LoginJobTest.saved("current_pic");
        // current_pic holds a file URI, and the file at its path must be non-empty.
        assertTrue(new File(Uri.parse(url).getPath()).length() > 0);
        // The web API is polled until it holds the same picture URL for the new id.
        assertTrue(host.runUntil(() -> LoginJobTest.serverHas(id, "current_pic", url), 10000));
        BackGroundService service = host.service(BackGroundService.class);
        assertTrue(host.runUntil(() -> service.getConnection() != null, 20000));
        assertTrue(service.getConnection().getUser().startsWith(id + "@"));
    }
}
