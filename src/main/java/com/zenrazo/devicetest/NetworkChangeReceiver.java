/*
 * Broadcast receiver that refreshes the PingFragment's network fields each time it fires. With no
 * network connected, it shows the disconnected label and dashes. Otherwise it calls
 * constructIPInfo and starts a fresh IpFetchTask. In both cases it fills in a default ping target,
 * loopback or a public host, but only while the console result text is still empty.
 */
package com.zenrazo.devicetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {

    final PingFragment pingFragment;

    NetworkChangeReceiver(PingFragment pingFragment) {
        this.pingFragment = pingFragment;
    }

	@Override
	public void onReceive(final Context mContext, final Intent intent) {
		if (!pingFragment.isNetworkConnected(mContext)){
			pingFragment.network_connected_type.setText(pingFragment.getResources().getString(R.string.disconnected));
			pingFragment.network_gateway_dns.setText("-");
			pingFragment.network_ip_address.setText("-");
			if(pingFragment.runResult.length() == 0)
				pingFragment.address.setText("127.0.0.1");
		}
		else{
	    	pingFragment.constructIPInfo();
	    	// A new IpFetchTask is created each time because an AsyncTask instance can be executed
	    	// only once; getIPTask holds the latest one.
	    	pingFragment.getIPTask = new IpFetchTask(pingFragment);
	    	pingFragment.getIPTask.execute();
	    	if(pingFragment.runResult.length() == 0)
	    		pingFragment.address.setText("www.android.com");
		}
	}

}
