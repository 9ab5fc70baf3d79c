/*
 * When an interstitial ad closes, calls MainActivity.prepareInterstitialAdView.
 */
package com.zenrazo.devicetest;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final MainActivity activity;

	InterstitialAdListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onAdClosed() {
		this.activity.prepareInterstitialAdView();
	}
}
