package com.zenrazo.devicetest;

import android.os.Handler;
import android.os.Message;

class PingHandler extends Handler {

    final PingFragment pingFragment;

    PingHandler(PingFragment pingFragment) {
        this.pingFragment = pingFragment;
    }

	public void handleMessage(Message msg) {
		// Only codes PRINT_CONSOLE_LOG and SECOND_LAYER_IP change the UI. Any other code goes
		// straight to the base handler.
		switch(msg.what)
		{
		// console output line
		case PingFragment.PRINT_CONSOLE_LOG :
			pingFragment.consoleBuffer.append(msg.obj + "\n");
			pingFragment.runResult.setText(pingFragment.consoleBuffer.toString());
			// Scrolling is posted rather than run now, so it happens after the text change is
			// handled.
			pingFragment.consoleScroller.post(pingFragment.scrollTask);
			break;
			
		// IP address update
		case PingFragment.SECOND_LAYER_IP :
			pingFragment.network_ip_address.setText((CharSequence)msg.obj);
			break;
		}
		
        super.handleMessage(msg);
	}

}
