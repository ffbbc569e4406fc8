/*
 * Runs one XMPP connection for the saved user. onStartCommand decides whether to connect,
 * startConnection queues the work, and connect builds the connection, logs in and sends presence.
 * Incoming Message packets reach processPacket, which sends room messages to the attached
 * LoginCallback. It sends chat messages to the stores, the open chat, the home screen and
 * notifications. Delivery receipts mark stored messages delivered. Callbacks are volatile fields,
 * so packet threads see the latest one. connectionLock guards the connection, and the service's
 * own monitor guards the connecting flag.
 */
package com.solmeren.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.solmeren.bean.HomeScreenCardUserInfoBean;
import com.solmeren.broadcastreciver.InternetConnectionReciver;
import com.solmeren.callback.LoginCallback;
import com.solmeren.callback.MessageCallback;
import com.solmeren.chatdb.OpenfireChatDb;
import com.solmeren.chatdb.UserDbHelper;
import com.solmeren.chattingapp.AppConstants;
import com.solmeren.chattingapp.ChatActivity;
import com.solmeren.config.AppConfig;
import com.solmeren.utils.ComplexPreferences;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Keeps the XMPP connection of the signed-in user, stores and announces the chat messages that
 * arrive, and hands room messages to the open group chat. Started with the user id extra, or
 * without it for the saved user; DISCONNECT=true closes the connection until the next start.
 */
public class BackGroundService extends Service implements PacketListener, ReceiptReceivedListener {

    /**
     * Returned by every onBind; a client such as RoomsServiceConnection casts it to ServiceBinder
     * and calls getService to reach this instance.
     */
    private final ServiceBinder binder = new ServiceBinder(this);
    /**
     * Held by both connect and disconnect; connect can call disconnect while holding it because
     * Java monitors are reentrant.
     */
    private final Object connectionLock = new Object();
    /**
     * One thread runs connect and disconnect tasks in the order they were queued, so a disconnect
     * queued after a connect cannot overtake it.
     */
    private final java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
    /**
     * Written under connectionLock but read without it, hence volatile; readers copy it to a local
     * before testing it.
     */
    private volatile XMPPConnection connection;
    private String userId;
    /**
     * True from when a connect is queued until connect's finally block clears it, so repeated
     * starts never queue a second connect meanwhile.
     */
    private boolean connecting;
    private volatile boolean offlineMode;
    private InternetConnectionReciver networkReceiver;

    private volatile MessageCallback messageCallback;
    private volatile MessageCallback homeCallback;
    /**
     * Receives parsed room messages; set by attachActivity and read once per packet.
     */
    private volatile LoginCallback groupChat;

    @Override
    public void onCreate() {
        super.onCreate();
        networkReceiver = new InternetConnectionReciver();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A disconnect request skips the user check and queues behind any connect already waiting
        // on the worker.
        if (intent != null && intent.getBooleanExtra("DISCONNECT", false)) {
            worker.execute(new DisconnectRunnable(this));
            return START_STICKY;
        }
        // START_STICKY lets the system restart the service with a null intent; id is then null and
        // the saved user is connected again.
        String id = intent == null ? null : intent.getStringExtra(AppConstants.idKey);
        String saved = ComplexPreferences.getComplexPreferences(this, AppConstants.userInfoPreferenceName,
                Context.MODE_PRIVATE).getObject(AppConstants.idKey, String.class);
        // Only the saved user is connected: a start for a user who signed out connects nobody.
        if (saved != null && (id == null || id.equals(saved))) {
            // With saved user "42": id "42" or no id connects "42", id "7" connects nobody, and
            // with nothing saved nothing happens.
            startConnection(saved);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(networkReceiver);
        // Queued before shutdown, which refuses new tasks but still runs queued ones, so this
        // disconnect still executes.
        worker.execute(new DisconnectRunnable(this));
        worker.shutdown();
        super.onDestroy();
    }

    /**
     * The connection once it is logged in, otherwise null.
     */
    public XMPPConnection getConnection() {
        // Read once so the test and the return see the same object even if disconnect clears the
        // field in between.
        XMPPConnection current = connection;
        if (current != null && current.isAuthenticated()) {
            return current;
        }
        return null;
    }

    public void setMessageCallback(MessageCallback callback) {
        messageCallback = callback;
    }

    /**
     * Writes the same field as setMessageCallback; whichever is called last wins.
     */
    public void setChatActivity(MessageCallback chatActivity) {
        messageCallback = chatActivity;
    }

    /**
     * The home screen callback hears of every chat message, read or not.
     */
    public void setCallback(MessageCallback callback) {
        homeCallback = callback;
    }

    public void attachActivity(LoginCallback groupChatActivity) {
        groupChat = groupChatActivity;
    }

    /**
     * Offline shows the user as unavailable; leaving it shows the user available again.
     */
    public void setOfflineMode(boolean offline) {
        // Kept even without a login, but connect overwrites it from the saved online status before
        // sending presence.
        offlineMode = offline;
        XMPPConnection current = getConnection();
        if (current != null) {
            current.sendPacket(presence());
        }
    }

    public boolean saveMessageToStore(boolean read, String senderId, String senderName, String receiverId,
                                      String message, String messageId, long serverTime, long mobileTime, String timestamp) {
        // The store is shared through AppConstants and created on first use by whichever path
        // needs it first.
        if (AppConstants.chatStore == null) {
            AppConstants.chatStore = new OpenfireChatDb(this);
        }
        // read is stored as the text "true" or "false".
        return AppConstants.chatStore.insertMessage(senderId, senderName, receiverId, message, messageId, serverTime,
                mobileTime, String.valueOf(read), timestamp);
    }

    public boolean storeMessage(String contactId, String userName, String imageUrl, String lastMessage,
                                String isOnline, long time) {
        // Created on first use like chatStore; saveUser records the contact with its latest
        // message and time.
        if (AppConstants.chatUserStore == null) {
            AppConstants.chatUserStore = new UserDbHelper(this);
        }
        return AppConstants.chatUserStore.saveUser(contactId, userName, imageUrl, lastMessage, isOnline, time);
    }

    private void startConnection(String id) {
        synchronized (this) {
            // A connect already queued or running will serve this start.
            if (connecting) {
                return;
            }
            XMPPConnection current = connection;
            // Already connected and logged in as the same user, so there is nothing to do.
            if (current != null && id.equals(userId) && current.isConnected() && current.isAuthenticated()) {
                return;
            }
            // Set inside the monitor so a second start arriving now returns at the check above.
            connecting = true;
        }
        worker.execute(new ConnectRunnable(this, id));
    }

    final void connect(String id) {
        try {
            synchronized (connectionLock) {
                // A connection for another user, or one that has dropped, is closed and nulled so
                // a fresh one is built below.
                if (connection != null && (!id.equals(userId) || !connection.isConnected())) {
                    disconnect();
                }
                if (connection == null) {
                    // PLAIN is registered at position 0 in Smack's SASL mechanism preference list.
                    SASLAuthentication.supportSASLMechanism("PLAIN", 0);
                    // Subscription requests from other users are accepted without asking.
                    Roster.setDefaultSubscriptionMode(Roster.SubscriptionMode.accept_all);
                    ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.xmppHost,
                            AppConfig.xmppPort, AppConstants.xmppDomain);
                    config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
                    config.setSASLAuthenticationEnabled(true);
                    // No automatic reconnect or initial presence: a later start rebuilds the
                    // connection, and presence is sent below once the saved status is read.
                    config.setReconnectionAllowed(false);
                    config.setSendPresence(false);
                    XMPPConnection created = new XMPPConnection(config);
                    // Only Message packets reach processPacket, which is why it casts without
                    // checking.
                    created.addPacketListener(this, new PacketTypeFilter(Message.class));
                    DeliveryReceiptManager receipts = DeliveryReceiptManager.getInstanceFor(created);
                    // Incoming messages that ask for a receipt are acknowledged automatically;
                    // receipts for this user's messages go to onReceiptReceived.
                    receipts.enableAutoReceipts();
                    receipts.addReceiptReceivedListener(this);
                    // userId and connection are assigned only after setup, so other threads never
                    // see a half-built connection.
                    userId = id;
                    connection = created;
                }
                if (!connection.isConnected()) {
                    // connect or login may throw; the catch then tears everything down, so the
                    // next start begins from scratch.
                    connection.connect();
                }
                if (!connection.isAuthenticated()) {
                    connection.login(id, "YOUR_XMPP_PASSWORD", "Smack");
                }
                Boolean online = ComplexPreferences.getComplexPreferences(this,
                        AppConstants.onlineStatusPreferenceName, Context.MODE_PRIVATE)
                        .getObject(AppConstants.onlineStatusKey, Boolean.class);
                // Only an explicit stored false means offline; null (nothing stored) or true means
                // available.
                offlineMode = Boolean.FALSE.equals(online);
                connection.sendPacket(presence());
            }
        } catch (Exception e) {
            e.printStackTrace();
            disconnect();
        } finally {
            synchronized (this) {
                // Cleared whether connect succeeded or failed, so a later start can try again.
                connecting = false;
            }
        }
    }

    /**
     * Smack 3.2.1 drops a connection's packet listeners when it is disconnected, so the next start
     * builds a new connection; a connection closed by anyone else is replaced the same way.
     */
    final void disconnect() {
        // Closes only a live connection but always drops the reference, so connect's null check
        // builds a new one.
        synchronized (connectionLock) {
            if (connection != null) {
                if (connection.isConnected()) {
                    connection.disconnect();
                }
                connection = null;
            }
        }
    }

    private Presence presence() {
        return new Presence(offlineMode ? Presence.Type.unavailable : Presence.Type.available);
    }

    @Override
    public void processPacket(Packet packet) {
        Message message = (Message) packet;
        try {
            // Normal, headline and error messages fall through and are ignored.
            if (message.getType() == Message.Type.groupchat) {
                onGroupMessage(message);
            } else if (message.getType() == Message.Type.chat) {
                onChatMessage(message);
            }
        } catch (Exception e) {
            // Caught so an error in one message does not escape this listener.
            e.printStackTrace();
        }
    }

    /**
     * The body is the text, the sender's name and the sender's time joined as "text^`name^``time".
     */
    private void onChatMessage(Message message) {
        // The local part of the sender's JID, used below as the contact id.
        String from = StringUtils.parseName(message.getFrom());
        MessageCallback chat = messageCallback;
        // A composing chat-state extension is passed to the open chat's onMessageError before the
        // body check, so a notice without a body still reaches it.
        if (chat != null && message.getExtension("composing", "http://jabber.org/protocol/chatstates") != null) {
            chat.onMessageError(from);
        }
        String body = message.getBody();
        if (body == null) {
            // Packets without a body stop here, so nothing is stored or notified for them.
            return;
        }
        long now = System.currentTimeMillis();
        String text = body;
        String name = from;
        String timestamp = String.valueOf(now);
        // For "hi^`Ann^``12345": timeAt is 7, nameAt is 2, giving text "hi", name "Ann" and
        // timestamp "12345".
        int timeAt = body.lastIndexOf("^``");
        // Searching back from timeAt - 1 skips the "^`" that opens "^``" itself. If timeAt is
        // below 1 there is no room for a name separator, so the whole body stays the text, the
        // name is the sender id and the time is now.
        int nameAt = timeAt < 1 ? -1 : body.lastIndexOf("^`", timeAt - 1);
        if (nameAt >= 0) {
            text = body.substring(0, nameAt);
            name = body.substring(nameAt + 2, timeAt);
            String sent = body.substring(timeAt + 3);
            // A time that is not all digits is replaced by the receive time.
            if (sent.matches("\\d+")) {
                timestamp = sent;
            }
        }
        String image = null;
        // An image URL is taken only from a HomeScreenCardUserInfoBean property; any other value
        // leaves it null.
        Object sender = message.getProperty("userIMageUrl");
        if (sender instanceof HomeScreenCardUserInfoBean) {
            image = ((HomeScreenCardUserInfoBean) sender).getImage();
        }
        String messageId = message.getPacketID();

        // Counts as read only when an open chat exists and its onMessageReceived returns true;
        // server time is passed as 0.
        boolean read = chat != null
                && chat.onMessageReceived(from, name, message.getFrom(), text, messageId, 0, now, timestamp);
        // Stored with this user as receiver whether or not it was read.
        saveMessageToStore(read, from, name, userId, text, messageId, 0, now, timestamp);
        // Refreshes the contact list entry with the latest text; the online field is left empty.
        storeMessage(from, name, image, text, "", now);
        if (!read) {
            notifyMessage(from, name, text, image);
        }
        MessageCallback home = homeCallback;
        if (home != null) {
            home.onMessageReceived(from, name, message.getFrom(), text, messageId, 0, now, timestamp);
        }
    }

    /**
     * The body is the sender's id, first name and text joined as "id^`name^``text". The room hands
     * the sender's own message back with its packet id, by which the group chat knows it.
     */
    private void onGroupMessage(Message message) {
        String body = message.getBody();
        LoginCallback room = groupChat;
        // Without an attached group chat, room messages are dropped, not stored.
        if (body == null || room == null) {
            return;
        }
        // For "u7^`Bob^``hello": nameAt is 2 and textAt is 7, giving id "u7", name "Bob" and text
        // "hello".
        int nameAt = body.indexOf("^`");
        int textAt = nameAt < 0 ? -1 : body.indexOf("^``", nameAt + 2);
        // Bodies missing either separator are ignored.
        if (textAt < 0) {
            return;
        }
        room.onLoginResult(body.substring(0, nameAt), body.substring(nameAt + 2, textAt), body.substring(textAt + 3),
                message.getPacketID());
    }

    private void notifyMessage(String from, String name, String text, String image) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channel = "messages";
        // Channels exist only from Android O; creating an existing channel again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channel, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, ChatActivity.class);
        open.putExtra("id", from);
        open.putExtra("name", name);
        if (image != null) {
            open.putExtra("image", image);
        }
        // Needed because the activity is started from a service, not from an activity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The sender's hash code is both the request code and the notification id. So each sender
        // has one notification that later messages replace, and FLAG_UPDATE_CURRENT refreshes its
        // extras.
        PendingIntent pending = PendingIntent.getActivity(this, from.hashCode(), open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, channel)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(name)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
        manager.notify(from.hashCode(), notification);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The badge count rises by one per notified message and is kept under "noti" in the
        // default shared preferences; nothing here lowers it.
        int count = preferences.getInt("noti", 0) + 1;
        preferences.edit().putInt("noti", count).commit();
        ShortcutBadger.applyCount(this, count);
    }

    @Override
    public void onReceiptReceived(String fromJid, String toJid, String receiptId) {
        if (AppConstants.chatStore == null) {
            AppConstants.chatStore = new OpenfireChatDb(this);
        }
        // receiptId is the packet id of the acknowledged message.
        AppConstants.chatStore.markDelivered(receiptId);
        MessageCallback chat = messageCallback;
        if (chat != null) {
            // The open chat gets the local part of the acknowledging user's JID together with the
            // message id.
            chat.onMessageSent(StringUtils.parseName(fromJid), receiptId);
        }
    }
}
