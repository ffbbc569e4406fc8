package com.solmeren.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmeren.chattingapp.AppConstants;
import com.solmeren.config.AppConfig;
import com.solmeren.service.BackGroundService;
import com.solmeren.sinch.SinchService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.JSONParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the part of Android that Robolectric leaves out: it creates the app's services when they are
 * started or bound, delivers their start intents, hands their binders to bindService callers, opens the
 * activity an intent names, and saves a screen as its view tree (text) and a picture (PNG).
 */
public class AndroidHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();
    private final List<ServiceController<? extends Service>> controllers = new ArrayList<>();
    private final List<XMPPConnection> others = new ArrayList<>();
    private int startId;

    public AndroidHost() {
        serve(BackGroundService.class);
        serve(SinchService.class);
    }

    private void serve(Class<? extends Service> cls) {
        ServiceController<? extends Service> controller = Robolectric.buildService(cls).create();
        controllers.add(controller);
        Service service = controller.get();
        services.put(cls.getName(), service);
        ComponentName name = new ComponentName(app, cls);
        Intent intent = new Intent(app, cls);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
    }

    /** Destroys the services, which ends their connections. */
    public void close() {
        for (ServiceController<? extends Service> controller : controllers) {
            controller.destroy();
        }
        for (XMPPConnection other : others) {
            other.disconnect();
        }
    }

    /** Signs the user in on the XMPP server from another phone with the given presence mode; close() ends it. */
    public XMPPConnection online(String id, Presence.Mode mode) throws XMPPException {
        XMPPConnection connection = xmpp(id, "Smack");
        others.add(connection);
        Presence presence = new Presence(Presence.Type.available);
        presence.setMode(mode);
        connection.sendPacket(presence);
        return connection;
    }

    /** The presence the web API reports for the user (Online, Away, Do Not Disturb), or null when offline. */
    public static String presenceOf(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getsessions");
        params.put("uid", id);
        JSONObject session = new JSONParser().makeHttpRequest(AppConfig.apiUrl, params)
                .optJSONObject("sessions").optJSONObject("message").optJSONObject("session");
        return session == null ? null : session.optString("presenceStatus");
    }

    /**
     * A user as the web API and the XMPP server know it after sign-in: registered with the calls
     * UserRegistrationTask makes and saved in the preferences that LoginActivity writes. Answers its id.
     */
    public static String signUp(String name, boolean saveAsMe) throws JSONException {
        return signUp(name, "25", saveAsMe);
    }

    public static String signUp(String name, String age, boolean saveAsMe) throws JSONException {
        Map<String, String> params = new HashMap<>();
        String uid = name.replace(' ', '_') + "_" + System.nanoTime();
        params.put("method", "register");
        params.put("name", name);
        params.put("age", age);
        params.put("gender", "female");
        params.put("email", uid + "@mail.example");
        params.put("country", "Norway");
        params.put("city", "Oslo");
        params.put("occupation", "Teacher");
        params.put("token", "token-" + uid);
        params.put("userid", uid);
        params.put("birthday", "01/01/2000");
        JSONObject user = new JSONParser().makeHttpRequest(AppConfig.apiUrl, params).getJSONObject("user");
        String id = user.getString("id");
        Map<String, String> xmpp = new HashMap<>();
        xmpp.put("method", "xmppregisteruser");
        xmpp.put("user_name", id);
        xmpp.put("user_password", "YOUR_XMPP_PASSWORD");
        xmpp.put("uname", name);
        xmpp.put("user_email", uid + "@mail.example");
        new JSONParser().makeHttpRequest(AppConfig.apiUrl, xmpp);
        if (saveAsMe) {
            ComplexPreferences prefs = ComplexPreferences.getComplexPreferences(RuntimeEnvironment.getApplication(),
                    AppConstants.userInfoPreferenceName, Context.MODE_PRIVATE);
            prefs.putObject(AppConstants.idKey, id);
            prefs.putObject(AppConstants.nameKey, name);
            prefs.putObject(AppConstants.ageKey, age);
            prefs.putObject(AppConstants.emailKey, uid + "@mail.example");
            prefs.putObject(AppConstants.countryKey, "Norway");
            prefs.putObject(AppConstants.cityKey, "Oslo");
            prefs.putObject(AppConstants.occupationKey, "Teacher");
            prefs.commit();
        }
        return id;
    }

    /** Delivers a start of the BackGroundService for the user and waits for its logged-in connection. */
    public BackGroundService connect(String id) {
        BackGroundService service = service(BackGroundService.class);
        service.onStartCommand(new Intent(app, BackGroundService.class).putExtra(AppConstants.idKey, id), 0, ++startId);
        runUntil(() -> service.getConnection() != null, 20000);
        return service;
    }

    /** Another client of the user on the XMPP server (a peer's app, say); it answers receipt requests. */
    public static XMPPConnection xmpp(String id, String resource) throws XMPPException {
        SASLAuthentication.supportSASLMechanism("PLAIN", 0);
        ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.xmppHost, AppConfig.xmppPort,
                AppConstants.xmppDomain);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        connection.login(id, "YOUR_XMPP_PASSWORD", resource);
        DeliveryReceiptManager.getInstanceFor(connection).enableAutoReceipts();
        return connection;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        return (T) services.get(cls.getName());
    }

    /** Hands every intent given to startService so far to its service. */
    public void deliverStarts() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Service service = intent.getComponent() == null ? null : services.get(intent.getComponent().getClassName());
            if (service != null) {
                service.onStartCommand(intent, 0, ++startId);
            }
        }
    }

    /**
     * Destroys the services that stopService was called for, as Android does for a started service
     * that no BIND_AUTO_CREATE binding holds (the app binds BackGroundService with flags 0). A new
     * one takes its place for the starts that come after.
     */
    public void deliverStops() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            for (int i = controllers.size() - 1; i >= 0; i--) {
                Class<? extends Service> cls = controllers.get(i).get().getClass();
                if (cls.getName().equals(intent.getComponent().getClassName())) {
                    controllers.remove(i).destroy();
                    serve(cls);
                }
            }
        }
    }

    /** Lets the main looper and the app's own threads run for the given time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            deliverStarts();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        deliverStarts();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs until the condition holds or the time is up; answers whether it held. */
    public boolean runUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return condition.getAsBoolean();
    }

    /** Opens the activity that the given activity started last, or answers null when it started none. */
    public Activity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    public Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Saves the activity's window, and the dialog shown over it, as NAME.txt and NAME.png in the folder. */
    public void save(Activity activity, File folder, String name) throws IOException {
        folder.mkdirs();
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        try (PrintWriter out = new PrintWriter(new File(folder, name + ".txt"), "UTF-8")) {
            out.println(activity.getClass().getName());
            dump(root, "", out);
            if (dialog != null && dialog.isShowing()) {
                out.println("dialog:");
                dump(dialog.getWindow().getDecorView(), "", out);
                picture(dialog.getWindow().getDecorView(), new File(folder, name + "-dialog.png"));
            }
        }
        picture(root, new File(folder, name + ".png"));
    }

    private static void picture(View view, File file) throws IOException {
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
