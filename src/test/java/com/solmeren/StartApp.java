package com.solmeren;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.solmeren.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the activity that the manifest marks as launcher, follows
 * the screens the app opens by itself, and saves each one under target/screens as text and PNG.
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
        File folder = new File("target/screens");
        Activity activity = host.open(launcher);
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            host.run(Long.getLong("shongi.screenMillis", 5000));
            String name = String.format("%02d-%s", screen, activity.getClass().getSimpleName());
            host.save(activity, folder, name);
            System.out.println("saved " + new File(folder, name + ".png").getAbsolutePath());
            activity = host.openNext(activity);
        }
    }
}
