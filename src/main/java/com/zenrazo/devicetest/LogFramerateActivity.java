/*
 * Runs a full-screen OpenGL view that times its frames, then returns the frame-time log to the
 * caller as the activity result and closes. The view reports through onRenderEvent, and the
 * activity passes pause and resume on to the view so that rendering follows visibility.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

public class LogFramerateActivity extends Activity implements LogFramerateView.GLRenderEvent {
    LogFramerateView framerateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The activity itself is passed in as the listener, so the view's report arrives in
        // onRenderEvent below.
        framerateView = new LogFramerateView(this, this);
        setContentView(framerateView);
        framerateView.setFocusableInTouchMode(true);
    }
    
    @Override
    protected void onPause() 
    {
        super.onPause();
        // Do not render if not visible
        framerateView.onPause();
    }

	@Override
	public void onRenderEvent(int result, String frameLog) {
		// The result code argument is ignored, and the log text goes back under the
		// "refresh_result_index" extra.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("refresh_result_index", frameLog);
		setResult(Activity.RESULT_OK, returnIntent);
		finish();		
	}

    @Override
    protected void onResume() 
    {
        super.onResume();
        // Resume rendering when visible again
        framerateView.onResume();
    }
}
