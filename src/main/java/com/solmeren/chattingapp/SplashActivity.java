/*
 * Splash screen. onCreate sets up the Facebook SDK and app event logging, counts the launch and
 * reads the stored user id. With no id, it runs the splash animation and a SplashThread. With an
 * id and network, it starts and binds the background service with the id, and
 * SplashServiceConnection continues from there. Without network, it shows a confirm dialog handled
 * by SplashExitDialogCallback.
 */
package com.solmeren.chattingapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.solmeren.dialog.DialogUtils;
import com.solmeren.service.BackGroundService;
import com.solmeren.utils.ComplexPreferences;
import com.solmeren.utils.UserSession;
import com.shongi.chat.R;

public class SplashActivity extends Activity implements Animation.AnimationListener {
	Animation translateAnimation;
	ImageView splashImage;
	String senderId = "YOUR_SENDER_ID";
	/**
	 * Set by the lifecycle and back-press callbacks below and not read in this class.
	 */
	boolean paused, backPressed;
	BackGroundService service;
	boolean started = false;
    Handler handler=new Handler();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backPressed = true;
	}
	
	/**
	 * Runs SplashTimerRunnable on a new thread.
	 */
	final void startInit()
	{

		Thread t=new Thread(new SplashTimerRunnable(this));
		t.start();


	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		splashImage = (ImageView) findViewById(R.id.splshScreen_imgview);
		// Counts every onCreate, including recreation of the activity.
		UserSession.getInstance(this).incrementLaunchCount();
		String id = ComplexPreferences
				.getComplexPreferences(this,
						AppConstants.userInfoPreferenceName,
						Context.MODE_PRIVATE)
				.getObject(AppConstants.idKey, String.class);

		// No stored user id means no service start, only the splash animation and thread.
		if (id == null) {
			proceedAfterSplash();
		} else {
			if (DialogUtils.isNetworkConnected(this)) {
				Intent intent = new Intent(this, BackGroundService.class);
				// The id goes to the service under the same key it was stored with.
				intent.putExtra(AppConstants.idKey, id);
				startService(intent);
				// Flag 0 does not create the service on bind, which is why startService comes
				// first.
				bindService(intent, serviceConnection, 0);
			} else {
				DialogUtils.showConfirmDialog(this, "Oops!",
						"No working internet found", false,
						new SplashExitDialogCallback(this));
			}

		}

	}

	/**
	 * Created with the instance, so it exists before onCreate binds.
	 */
	private ServiceConnection serviceConnection = new SplashServiceConnection(this);

	private void proceedAfterSplash() {
		startSplashAnimation();
		SplashThread thread = new SplashThread(this);
		thread.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Unbinding a connection that was never bound, as on the no-id or offline paths,
			// throws, so the call is wrapped.
			unbindService(serviceConnection);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	private void startSplashAnimation() {
		translateAnimation = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.translate);
		// The listener callbacks above are empty, so the animation end triggers nothing.
		translateAnimation.setAnimationListener(this);
		splashImage.startAnimation(translateAnimation);
	}

}
