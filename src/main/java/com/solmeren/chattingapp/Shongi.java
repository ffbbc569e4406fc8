/*
 * Application subclass that extends MultiDexApplication and initialises the Mobile Ads SDK at
 * process start.
 */
package com.solmeren.chattingapp;

import android.support.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class Shongi extends MultiDexApplication {

  @Override
  public void onCreate() {
    super.onCreate();
    MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
  }
}
