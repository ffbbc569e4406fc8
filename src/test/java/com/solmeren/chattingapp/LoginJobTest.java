/*
 * Tests LoginActivity's sign-in and registration. The signIn helper takes the sign-in screen that
 * LoginActivity started for a result and opens it through AndroidHost. It fills the screen's text
 * fields in layout order, picks the provider's radio button, presses the buttons and hands the
 * screen's result back to LoginActivity. The saved and serverHas helpers then check what was
 * stored locally and on the web API. offersSignIn tells whether a fresh LoginActivity starts the
 * sign-in screen again. Tests that redirect AppConfig.apiUrl have it restored in tearDown.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.firebase.ui.auth.SignInActivity;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J2: sign-in and registration from LoginActivity, with its error paths. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    /**
     * The photo URL entered at sign-in; googleSignInRegistersAndOpensHome expects the server to
     * store it as current_pic.
     */
    static final String PHOTO = "http://127.0.0.1:18080/thumbnails/chatTips001.png";
    private final AndroidHost host = new AndroidHost();
    private final String apiUrl = AppConfig.apiUrl;

    @After
    public void tearDown() {
        AppConfig.apiUrl = apiUrl;
        host.close();
    }

    /** Fills the sign-in screen started last (name, e-mail, photo), presses OK (Back without fields), hands back its result. */
    static Activity signIn(AndroidHost host, Activity login, String provider, String... fields) {
        // Takes the request LoginActivity started for a result, so the result can be routed back
        // to it later.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // Drops the plain record of the same launch, so a later getNextStartedActivity on login
        // sees the next start, such as HomeActivity.
        shadowOf(login).getNextStartedActivity();
        Activity screen = host.open(request);
        List<View> views = new ArrayList<>();
        // collect walks the tree depth first, parent before children, so fields[0], fields[1] and
        // fields[2] land in the first, second and third text fields.
        collect(screen.getWindow().getDecorView(), views);
        int field = 0;
        for (View view : views) {
            // Text fields beyond the given values are left as they are. An empty string leaves a
            // field blank, as in the no-email case.
            if (view instanceof EditText && field < fields.length) {
                ((EditText) view).setText(fields[field++]);
            } else if (view instanceof RadioButton && provider.equals(((RadioButton) view).getText().toString())) {
                view.performClick();
            }
        }
        for (View view : views) {
            // RadioButton is a subclass of Button, so it is excluded here. Every other button is
            // pressed, but only when fields were given.
            if (view instanceof Button && !(view instanceof RadioButton) && fields.length > 0) {
                view.performClick();
            }
        }
        // With no fields nothing was pressed, and Back stands for leaving the screen.
        if (fields.length == 0) {
            screen.onBackPressed();
        }
        // Delivers the screen's result code and intent to login as if it had returned.
        shadowOf(login).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    /** Whether the sign-in screen was started for a result (since the last look). */
    static boolean offersSignIn(Activity activity) {
        // Drains every recorded start-for-result and stops at the first SignInActivity. Each
        // record it reads is used up, so a second call sees only newer starts.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (SignInActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the view and then all of its descendants, parent first.
     */
    static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the String stored under the key in the user-info preferences. The tests rely on it
     * being null when nothing was saved.
     */
    static String saved(String key) {
        return ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(),
                AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE).getObject(key, String.class);
    }

    /** Whether the web API holds the value under the key for the user. */
    static boolean serverHas(String id, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserByIds");
        params.put("user_id", id);
        // Asks the API for this user by id and compares the named field of the first entry in its
        // "user" array with the value.
        return new JSONParser().makeHttpRequest(AppConfig.apiUrl, params).optJSONArray("user").optJSONObject(0).optString(key).equals(value);
    }

    @Test
    public void googleSignInRegistersAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // nanoTime makes the address differ from run to run, so each run registers a new account.
        String email = "ann" + System.nanoTime() + "@mail.example";
        signIn(host, login, "Google", "Ann Lee", email, PHOTO);
        // Waits up to 20000 ms for registration to finish, which ends with login finishing and
        // HomeActivity started.
        assertTrue(host.runUntil(login::isFinishing, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        String id = saved(AppConstants.idKey);
        assertEquals("Ann Lee", saved(AppConstants.nameKey));
        assertEquals(email, saved(AppConstants.emailKey));
        BackGroundService service = host.service(BackGroundService.class);
        // The background service has to log in to XMPP as the saved id, so its user string starts
        // with that id and "@".
        assertTrue(host.runUntil(() -> service.getConnection() != null
                && service.getConnection().isAuthenticated(), 20000));
        assertTrue(service.getConnection().getUser().startsWith(id + "@"));
        // Polls because the photo can reach the server after login has already finished.
        assertTrue(host.runUntil(() -> serverHas(id, "current_pic", PHOTO), 10000));
    }

    @Test
    public void anAccountWithoutPictureRegistersToo() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Signs in a user with a null photo directly, and then returns RESULT_OK without going
        // through the screen.
        FirebaseAuth.getInstance().signIn(new FirebaseUser(GoogleAuthProvider.PROVIDER_ID, "Eve Plain",
                "eve" + System.nanoTime() + "@mail.example", null));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertTrue(host.runUntil(login::isFinishing, 20000));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // No picture URL is saved for an account without a photo.
        assertNull(saved("current_pic"));
    }

    @Test
    public void serverDownShowsTheAlertAndStays() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The URL is changed after login is built and before sign-in, so only the registration
        // request meets the failing address.
        AppConfig.apiUrl = "http://127.0.0.1:1/api/test.php";
        signIn(host, login, "Google", "Bo Down", "bo" + System.nanoTime() + "@mail.example", PHOTO);
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000));
        assertEquals("Our server is down. Please forgive us and come back later",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // On this failure login neither finishes nor starts another activity.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // the next launch offers the sign-in screen again
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No account was kept, so a new launch starts the sign-in screen again.
        assertTrue(offersSignIn(again));
    }

    @Test
    public void facebookWithoutEmailAsksToSignInAgain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The second field, the e-mail, is left empty.
        signIn(host, login, "Facebook", "Cy Nomail", "", PHOTO);
        assertTrue(host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("No email address found."));
        // The Firebase user is signed out when no e-mail is found.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the dialog and the restarted sign-in screen are
        // checked.
        host.run(100);
        assertFalse(dialog.isShowing());
        assertEquals(SignInActivity.class.getName(),
                shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backOnTheSignInScreenClosesLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No fields means Back, so login finishes and no id is saved.
        signIn(host, login, "Google");
        assertTrue(login.isFinishing());
        assertNull(saved(AppConstants.idKey));
    }

    @Test
    public void signInErrorCodesToastAndKeepTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no active network, sign-in stops at the toast before any request is made.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signIn(host, login, "Google", "Di Off", "di@mail.example", PHOTO);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent request = shadowOf(again).getNextStartedActivityForResult().intent;
        // A cancelled result carrying this error code in the extra gives the generic error toast.
        shadowOf(again).receiveResult(request, Activity.RESULT_CANCELED, new Intent().putExtra("com.firebase.ui.auth.error", 20));
        assertEquals("Unknown Error Occur try Again Later", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        // Clears the earlier toasts, so the next check can only see a toast from the listener.
        ShadowToast.reset();
        // A failed completion task gives the same generic toast and keeps the screen.
        new LoginCompleteListener(again, "phone").onComplete(Tasks.forException(new Exception("token refused")));
        assertEquals("Unknown Error Occur try Again Later", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
