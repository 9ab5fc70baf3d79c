/*
 * Click listener that calls the TestFPSFragment's run method when its view is tapped.
 */
package com.zenrazo.devicetest;

import android.view.View;

class RunOnClickListener implements View.OnClickListener {
	final TestFPSFragment fragment;

	RunOnClickListener(TestFPSFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View view) {
		this.fragment.run();
	}
}
