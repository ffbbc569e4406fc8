// Stand-in for Sinch RTC's CallState, not the real SDK.
package com.sinch.android.rtc.calling;

public enum CallState {
    INITIATING,
    PROGRESSING,
    ENDED
}
