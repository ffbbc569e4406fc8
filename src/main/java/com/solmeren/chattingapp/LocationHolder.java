/*
 * Holds one private static Location, created once when the class loads.
 */
package com.solmeren.chattingapp;

import android.location.Location;

public class LocationHolder {
	private static final Location emptyLocation = new Location("");
}
