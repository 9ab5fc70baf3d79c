/*
 * Runs the system ping command with a count of 30 against one host on a background thread. It
 * streams every output line through the PingFragment's handler to the console and pulls the
 * min/avg/max/mdev round-trip times from the summary line. onPreExecute disables the run button
 * and resets the console buffer, scroll task and result fields. onPostExecute re-enables the
 * button and shows the parsed times. cancel() sets a flag that the read loop polls and that also
 * skips the final UI update.
 */
package com.zenrazo.devicetest;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PingTask extends AsyncTask<String, Integer, Integer> {

    final PingFragment fragment;

	/**
	 * volatile because it may be set from another thread while the worker loop reads it.
	 */
	private volatile boolean cancelled;
	
	private String minRtt;
	private String avgRtt;
	private String maxRtt;
	private String mdevRtt;
	
	PingTask(PingFragment fragment) {
		super();
        this.fragment = fragment;
	}
	
	public void cancel(){
		cancelled = true;
	}
	
	@Override
	protected Integer doInBackground(String... hosts) {
    	// Returns -1 without starting a process for a missing, blank or dash-prefixed host. The
    	// dash check keeps the host from being read as a ping option.
    	if(hosts == null || hosts[0] == null) 
    	{
    		return -1;
    	}
    	
    	String host = hosts[0].trim();
    	if(host.length() == 0 || host.startsWith("-"))
    	{
    		return -1;
    	}
    	
		Log.d("DeviceTest", "Address = " + hosts[0]);
    	// Messages are queued to the handler so that the views are updated on its thread rather
    	// than the worker thread.
    	fragment.handler.obtainMessage(PingFragment.PRINT_CONSOLE_LOG, "$ ping -c 30 " + hosts[0]).sendToTarget();
    	
		try {
			// Passing an argument array runs ping directly with the host as one argument, with no
			// shell to interpret it.
			Process p = Runtime.getRuntime().exec(new String[] { "ping", "-c", "30", host });
	        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
	        String line;
	        
	        // readLine blocks until ping prints a line or exits, and returns null at the end of
	        // output.
	        while((line = reader.readLine()) != null) 
	        {
	        	Log.d("DeviceTest", line);
	        	fragment.handler.obtainMessage(PingFragment.PRINT_CONSOLE_LOG, line).sendToTarget();
	        	
	        	if(line.matches(".*min/avg/max/mdev.*"))
	        	{
                    // Matches the four slash-separated numbers. For example, "rtt min/avg/max/mdev
                    // = 10.1/12.3/15.0/1.2 ms" yields 10.1, 12.3, 15.0 and 1.2 as strings, which
                    // are kept for onPostExecute.
                    Pattern p1 = Pattern.compile("[0-9]+\\.?[0-9]*/[0-9]+\\.?[0-9]*/[0-9]+\\.?[0-9]*/[0-9]+\\.?[0-9]*");
                    Matcher m1 = p1.matcher(line);
                    if(m1.find())
                    {
                    	Log.d("DeviceTest", "m = " + m1.group());
                    	
                		String[] results = m1.group().split("/");
                		if(results != null && results.length == 4)
                		{
            		        minRtt = results[0];
                			avgRtt = results[1];
                			maxRtt = results[2];
                			mdevRtt = results[3];
                		}
                    }
	        	}
	        	
	        	// Cancel is checked only after a line arrives, so it takes effect at the next
	        	// output line. The ping process is destroyed after the loop.
	        	if(cancelled == true)
	        		break;
	        }
	        
	        reader.close();
	        // destroy ends the ping process if the loop stopped early through cancel.
	        p.destroy();
	        
		}
    	catch (IOException e) {
    		Log.e("DeviceTest", "IOException : " + e.getMessage());
		}
    	
		// Returns 0 even when an IOException was caught; onPostExecute does not examine the
		// result.
		return 0;
	}
	
	@Override
	protected void onPreExecute() {
		Log.d("DeviceTest", "PingTask.onPreExecute()");
		cancelled = false;
		
        fragment.runBtn.setEnabled(false);
        
        // A fresh buffer and scroll task are made for each run, so console text from a previous
        // ping is dropped.
        fragment.consoleBuffer = new StringBuilder();
        fragment.scrollTask = new ConsoleScrollTask(fragment);
        
        fragment.runResult.setText(null);
        fragment.rttMin.setText(null);
        fragment.rttAvg.setText(null);
        fragment.rttMax.setText(null);
        fragment.rttMdev.setText(null);
        
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(Integer param) {
		Log.d("DeviceTest", "PingTask.onPostExecute");
		if(cancelled == false)
		{
			fragment.runBtn.setEnabled(true);
			
		    super.onPostExecute(param);
		    
		    // Each time is shown only if it was parsed, so a run with no summary line leaves the
		    // cleared fields empty.
		    if(minRtt != null) 
		    	fragment.rttMin.setText("min : \n" + minRtt + "ms");
		    if(avgRtt != null) 
		        fragment.rttAvg.setText("avg : \n" + avgRtt + "ms");
		    if(maxRtt != null) 
		        fragment.rttMax.setText("max : \n" + maxRtt + "ms");
		    if(mdevRtt != null) 
		        fragment.rttMdev.setText("mdev : \n" + mdevRtt + "ms");
		}
	}

}
