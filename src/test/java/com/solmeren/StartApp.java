/*
 * Walks the app's screens under Robolectric, starting from the first activity that answers the
 * launcher intent. Each round runs the current screen, saves it, then opens the activity that
 * screen started. The walk stops after ten rounds or when nothing was started. A sign-in screen is
 * filled in and its result is handed back to the screen that opened it.
 */
package com.solmeren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.firebase.ui.auth.SignInActivity;
import com.solmeren.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the activity that the manifest marks as launcher, follows
 * the screens the app opens by itself, and saves each one under target/screens as text and PNG.
 * With -Dshongi.signIn="Provider;Name;E-mail;Photo address" it types that user into the sign-in
 * screen and presses OK, as a person would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AndroidHost host = new AndroidHost();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        String signIn = System.getProperty("shongi.signIn");
        File folder = new File("target/screens");
        Activity activity = host.open(launcher), previous = null;
        Intent started = null;
        for (int screen = 1; screen <= 10; screen++) {
            // The time passed to run comes from shongi.screenMillis, or 5000 when that property is
            // unset.
            host.run(Long.getLong("shongi.screenMillis", 5000));
            // Screen 3 showing MainActivity is saved as "03-MainActivity"; the two-digit number
            // keeps the files in visiting order.
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            host.save(activity, folder, name);
            System.out.println("saved " + new File(folder, name + ".png").getAbsolutePath());
            if (activity instanceof SignInActivity && signIn != null) {
                // The limit -1 keeps trailing empty fields, so "P;N;E;" still gives four entries,
                // with an empty photo address.
                String[] typed = signIn.split(";", -1);
                type(activity.getWindow().getDecorView(), typed);
                // The sign-in result is delivered to the screen that started it, matched by the
                // same intent, and that screen becomes current again; the counter still advances,
                // so that screen is saved once more under a new number.
                shadowOf(previous).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                activity = previous;
                continue;
            }
            started = shadowOf(activity).getNextStartedActivity();
            // null means the screen opened nothing by itself, so the walk ends here.
            if (started == null) {
                break;
            }
            previous = activity;
            activity = host.open(started);
        }
        host.close();
    }

    /**
     * Visits the view tree depth first, acting in tree order. It clicks the radio button labelled
     * with the provider, fills each text field by its hint and clicks the button labelled OK. A
     * field hinted Name takes the name and one hinted E-mail takes the e-mail; any other field
     * takes the photo address.
     */
    private static void type(View view, String[] typed) {
        if (view instanceof RadioButton && ((RadioButton) view).getText().toString().equals(typed[0])) {
            view.performClick();
        } else if (view instanceof EditText) {
            String hint = String.valueOf(((EditText) view).getHint());
            ((EditText) view).setText(hint.equals("Name") ? typed[1] : hint.equals("E-mail") ? typed[2] : typed[3]);
        } else if (view instanceof Button && ((Button) view).getText().toString().equals("OK")) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                type(((ViewGroup) view).getChildAt(i), typed);
            }
        }
    }
}
