/*
 * Sets up the SDK framework when the process starts, before any activity calls rtSdkInit.
 */
package com.rt.demo;

import android.app.Application;

import com.rt.pay.sdk.RtSdkParams;

public class RtPayDemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		/**
		 * 初始化SDK框架
		 */
		RtSdkParams.rtApplicationInit(this);
	}

}
