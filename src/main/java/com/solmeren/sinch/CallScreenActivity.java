/*
 * Shows one call and lets the user end it. onCreate only reads the CALL_ID extra. The Call itself
 * is fetched in onSinchConnected through getSinchBinder. This activity then listens to the call,
 * so the state text follows its progress and the screen closes when the call ends. The hang-up
 * button and Back both end the call and close the screen.
 */
package com.solmeren.sinch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallListener;
import com.sinch.android.rtc.calling.CallState;
import com.solmeren.chattingapp.BaseActivity;
import com.shongi.chat.R;

/**
 * Shows the call named by the CALL_ID extra: who is called, the call state and a hang-up button.
 */
public class CallScreenActivity extends BaseActivity implements CallListener, View.OnClickListener {

    private String callId;
    private Call call;
    private TextView remoteUserView, callStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_screen);
        remoteUserView = (TextView) findViewById(R.id.remote_user);
        callStateView = (TextView) findViewById(R.id.call_state);
        Button hangupButton = (Button) findViewById(R.id.hangup_button);
        hangupButton.setOnClickListener(this);
        callId = getIntent().getStringExtra("CALL_ID");
    }

    @Override
    protected void onSinchConnected() {
        // An id the Sinch client does not know gives null, and the screen closes instead of
        // showing an empty call.
        call = getSinchBinder().getCall(callId);
        if (call == null) {
            finish();
            return;
        }
        call.addCallListener(this);
        remoteUserView.setText(call.getRemoteUserId());
        showState(call.getState());
    }

    private void showState(CallState state) {
        if (state == CallState.PROGRESSING) {
            callStateView.setText(R.string.call_progressing);
        } else if (state == CallState.ENDED) {
            callStateView.setText(R.string.call_ended);
        } else {
            callStateView.setText(R.string.call_initiating);
        }
    }

    @Override
    public void onCallProgressing(Call call) {
        showState(call.getState());
    }

    @Override
    public void onCallEnded(Call call) {
        showState(call.getState());
        finish();
    }

    @Override
    public void onClick(View view) {
        // call is still null if the button is pressed before onSinchConnected ran, or after it
        // found no call; then the screen just closes.
        if (call != null) {
            call.hangup();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the button handler so it hangs up too; onClick never reads its view,
        // so passing null is fine.
        onClick(null);
    }
}
