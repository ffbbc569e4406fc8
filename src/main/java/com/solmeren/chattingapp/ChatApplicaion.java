/*
 * Application subclass that only forwards onCreate to the framework.
 */
package com.solmeren.chattingapp;

import android.app.Application;

public class ChatApplicaion extends Application 
{

	public ChatApplicaion() 
	{
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
}
