/*
 * Fetches the current IP through PingFragment.getCurrentIP on a background thread, and shows it in
 * network_ip_address only if it contains a dotted IPv4-like address. The cancelled flag is reset
 * in onPreExecute, and cancel() can set it so that both the fetch and the UI update are skipped.
 */
package com.zenrazo.devicetest;

import android.os.AsyncTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class IpFetchTask extends AsyncTask<Void, Integer, Void> {

    final PingFragment fragment;
	private String ipAddress;
	private boolean cancelled;
	
	IpFetchTask(PingFragment fragment) {
		super();

        this.fragment = fragment;
	}
	
	public void cancel(){
		cancelled = true;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		cancelled = false;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if(cancelled == false){
			ipAddress = fragment.getCurrentIP();
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void param) {
		if(cancelled == false){
			Pattern p = Pattern.compile("[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]");
		    Matcher m = p.matcher(ipAddress);
		    if(m.find())
		    	fragment.network_ip_address.setText(ipAddress);

		    super.onPostExecute(param);
		}
	}

}
