package com.zenrazo.devicetest;

import android.os.Handler;
import android.os.Message;

class PingHandler extends Handler {

    final PingFragment pingFragment;

    PingHandler(PingFragment pingFragment) {
        this.pingFragment = pingFragment;
    }

	public void handleMessage(Message msg) {
		// Only codes 65537 and 65538 change the UI. Any other code goes straight to the base
		// handler.
		switch(msg.what)
		{
		// console output line
		case 65537 :
			pingFragment.consoleBuffer.append(msg.obj + "\n");
			pingFragment.runResult.setText(pingFragment.consoleBuffer.toString());
			// Scrolling is posted rather than run now, so it happens after the text change is
			// handled.
			pingFragment.consoleScroller.post(pingFragment.scrollTask);
			break;
			
		// IP address update
		case 65538 :
			pingFragment.network_ip_address.setText((CharSequence)msg.obj);
			break;
		}
		
        super.handleMessage(msg);
	}

}
