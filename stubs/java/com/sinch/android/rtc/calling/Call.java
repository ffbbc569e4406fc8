// Stand-in for Sinch RTC's Call, not the real SDK: a placed call with an id and a state, no audio.
package com.sinch.android.rtc.calling;

public interface Call {

    String getCallId();

    String getRemoteUserId();

    CallState getState();

    void addCallListener(CallListener listener);

    void hangup();
}
