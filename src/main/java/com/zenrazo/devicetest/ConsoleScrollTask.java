/*
 * Runnable that scrolls the PingFragment's consoleScroller to its bottom. It is posted after each
 * console line is appended, so the newest output stays in view.
 */
package com.zenrazo.devicetest;

import android.util.Log;
import android.view.View;

class ConsoleScrollTask implements Runnable {

    final PingFragment pingFragment;

    ConsoleScrollTask(PingFragment pingFragment) {
        this.pingFragment = pingFragment;
    }

    @Override
	public void run() {
		Log.d("DeviceTest", "ConsoleScrollTask run()");
		pingFragment.consoleScroller.fullScroll(View.FOCUS_DOWN);
	}

}
