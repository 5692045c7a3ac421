/*
 * Application entry point that applies the network settings once, when the process starts and
 * before any activity is created.
 */
package com.ixvetec.build_253;

import android.app.Application;

import com.ixvetec.util.NetworkConfig;

public class App extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Configure network settings
		NetworkConfig.configure(getApplicationContext());
	}

}
