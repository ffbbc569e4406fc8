// Stand-in for Sinch RTC's client, not the real SDK: started for a user id, it places calls that
// go from INITIATING to PROGRESSING and end on hangup, with no audio and no server.
package com.sinch.android.rtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * start() marks the client started at once. A placed call turns PROGRESSING on the next turn of
 * the main loop and is never answered. Only hangup or terminate ends it, and each listener's
 * onCallEnded is posted to the main thread. Only RECORD_AUDIO is checked before a call. Ended
 * calls stay findable through getCall until terminate.
 */
public class SinchClient {

    private final Context context;
    private final String userId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, PlacedCall> calls = new LinkedHashMap<>();
    private boolean started;

    public SinchClient(Context context, String userId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /** Stops the client and ends its calls. */
    public void terminate() {
        started = false;
        for (PlacedCall call : new ArrayList<>(calls.values())) {
            call.hangup();
        }
        calls.clear();
    }

    /**
     * Places a call to remoteUserId.
     *
     * @throws MissingPermissionException without the RECORD_AUDIO permission
     * @throws IllegalStateException when the client is not started
     */
    public Call callUser(String remoteUserId) {
        if (!started) {
            throw new IllegalStateException("SinchClient is not started");
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            throw new MissingPermissionException(Manifest.permission.RECORD_AUDIO);
        }
        final PlacedCall call = new PlacedCall(UUID.randomUUID().toString(), remoteUserId);
        calls.put(call.getCallId(), call);
        handler.post(new Runnable() {
            @Override
            public void run() {
                call.progress();
            }
        });
        return call;
    }

    /** The call placed by this client under callId, or null. */
    public Call getCall(String callId) {
        return calls.get(callId);
    }

    private final class PlacedCall implements Call {

        private final String callId;
        private final String remoteUserId;
        private final List<CallListener> listeners = new ArrayList<>();
        private CallState state = CallState.INITIATING;

        PlacedCall(String callId, String remoteUserId) {
            this.callId = callId;
            this.remoteUserId = remoteUserId;
        }

        @Override
        public String getCallId() {
            return callId;
        }

        @Override
        public String getRemoteUserId() {
            return remoteUserId;
        }

        @Override
        public CallState getState() {
            return state;
        }

        @Override
        public void addCallListener(CallListener listener) {
            listeners.add(listener);
        }

        void progress() {
            if (state != CallState.INITIATING) {
                return;
            }
            state = CallState.PROGRESSING;
            for (CallListener listener : new ArrayList<>(listeners)) {
                listener.onCallProgressing(this);
            }
        }

        @Override
        public void hangup() {
            if (state == CallState.ENDED) {
                return;
            }
            state = CallState.ENDED;
            for (final CallListener listener : new ArrayList<>(listeners)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCallEnded(PlacedCall.this);
                    }
                });
            }
        }
    }
}
