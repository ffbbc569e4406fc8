/*
 * Tests of sending a photo from the chat screen that ChatFixture opens. pick() plays the user: it
 * taps the attach icon, grants the requested permissions and answers the picker with a small PNG
 * file. When the app is connected, the photo is uploaded and the peer gets a message whose body
 * starts with the download URL. That URL serves a JPEG, the first row shows an image instead of
 * text, and a tap on the row opens a full-screen dialog. With no network, or when the upload URL
 * points nowhere, no message is added to the adapter.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import com.shongi.chat.R;
import com.solmeren.config.AppConfig;
import com.solmeren.host.AndroidHost;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: sending a photo from the chat's attach icon. */
@RunWith(RobolectricTestRunner.class)
public class SendPhotoJobTest extends ChatFixture {

    /** Taps the attach icon, grants storage as the user would and answers the picker with a picture. */
    private void pick() throws Exception {
        // The picked file is a 40×30 PNG, while the first test expects the download to come back
        // as image/jpeg.
        File picture = File.createTempFile("picked", ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        chat.attachIcon.performClick();
        // The attach tap is expected to request permissions. The test grants them in the shadow
        // application before it reports the result, and the results array holds two grants,
        // matching a request of two permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(chat).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        chat.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // Answers the picker with RESULT_OK and a file URI, as a gallery app would.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void pickedPhotoIsUploadedSentShownAndOpensFullScreen() throws Exception {
        host.connect(me);
        peer = AndroidHost.xmpp(peerId, "Smack");
        List<Message> got = inbox(peer);
        open();
        // Waits until the chat object exists so the sent message has a chat to go through.
        assertTrue(host.runUntil(() -> chat.chat != null, 10000));
        pick();
        assertTrue(host.runUntil(() -> !got.isEmpty(), 15000));
        String body = got.get(0).getBody();
        assertTrue(body, body.startsWith(AppConfig.downloadUrl));
        try (Response download = new OkHttpClient().newCall(new Request.Builder()
                .url(body.substring(0, body.indexOf("^`"))).build()).execute()) {
            assertEquals("image/jpeg", download.header("Content-Type"));
        }
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_chat_image).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.singleMessage).getVisibility());
        // The photo is the first row, so the tap targets position 0.
        chat.chatListView.performItemClick(row(0), 0, 0);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing() && full.findViewById(R.id.dialog_imageview) != null);
    }

    @Test
    public void withoutNetworkThePickedPhotoGivesTheNoNetworkAlertAndNothingIsSent() throws Exception {
        open();
        // The network is removed only after open(), so the chat screen starts with a connection
        // and loses it before the pick.
        shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick();
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "No working internet connection found".equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())), 10000));
        // The "Sending photo" toast still appears although nothing is sent, so it must come before
        // the network check.
        assertEquals("Sending photo. Please wait...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, chat.messageAdapter.getCount());
    }

    @Test
    public void failedUploadIsReportedAndNothingSent() throws Exception {
        open();
        String upload = AppConfig.uploadUrl;
        // Port 9 on the loopback address has no upload server, so the upload fails.
        // AppConfig.uploadUrl is static, and the finally block restores it for later tests.
        AppConfig.uploadUrl = "http://127.0.0.1:9/upload";
        try {
            pick();
            assertTrue(host.runUntil(() -> "Unable to send file".equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            AppConfig.uploadUrl = upload;
        }
        // Checked after the restore; a failed upload must add no row.
        assertEquals(0, chat.messageAdapter.getCount());
    }
}
