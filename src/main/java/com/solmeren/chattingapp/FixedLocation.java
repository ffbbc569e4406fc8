/*
 * Builds a Location for the given provider that starts at one fixed latitude and longitude.
 */
package com.solmeren.chattingapp;

import android.location.Location;

final class FixedLocation extends Location
{
    FixedLocation(final String provider) {
        super(provider);
        this.setLatitude(47.6097);
        this.setLongitude(-122.3331);
    }
}
