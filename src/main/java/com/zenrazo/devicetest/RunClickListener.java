/*
 * Click listener that forwards a click on the view it is attached to into PingFragment.run.
 */
package com.zenrazo.devicetest;

import android.view.View;

class RunClickListener implements View.OnClickListener {

    final PingFragment pingFragment;

    RunClickListener(PingFragment pingFragment) {
        this.pingFragment = pingFragment;
    }

	@Override
	public void onClick(View mView) {
		pingFragment.run();
	}

}
