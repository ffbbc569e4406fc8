/*
 * Binds the group chat screen to the background service. On connect it stores the service,
 * attaches the activity and then joins the room, so joinRoom runs only once the service field is
 * set. On disconnect it clears the field.
 */
package com.solmeren.chattingapp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmeren.service.ServiceBinder;

class GroupServiceConnection implements ServiceConnection {
    final GroupChatActivity activity;

    GroupServiceConnection(GroupChatActivity groupChatActivity) {
        this.activity = groupChatActivity;
    }

    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.backgroundService = ((ServiceBinder) iBinder).getService();
        this.activity.backgroundService.attachActivity(this.activity);
        this.activity.joinRoom();
    }

    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.backgroundService = null;
    }
}
