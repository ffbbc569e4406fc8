// Stand-in for Sinch RTC's CallListener, not the real SDK: told on the main thread when a call
// starts ringing and when it ends.
package com.sinch.android.rtc.calling;

public interface CallListener {

    void onCallProgressing(Call call);

    void onCallEnded(Call call);
}
