package com.solmeren.chattingapp;

import android.location.Location;

/**
 * A Location whose fixed coordinates are set when it is constructed. The provider name is passed
 * through unchanged.
 */
final class ShareAppFacebook$1 extends Location
{
    ShareAppFacebook$1(final String provider) {
        super(provider);
        this.setLatitude(47.6097);
        this.setLongitude(-122.3331);
    }
}
