package com.zenrazo.devicetest;

import android.os.Build;

/**
 * The device's model and Android release, as the build reports them.
 */
class AndroidInfo {
	static String getDeviceModel() {
		return Build.MODEL;
	}

	static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
