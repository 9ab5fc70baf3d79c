/*
 * Runs a continuously rendering GL surface to measure the display's frame rate, next to the
 * refresh rate that the display reports. The reported rate is read in onCreate and added to the
 * result text, and a new RefreshRateTask is started on every resume.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class DisplayRefreshRateActivity extends GLSurfaceViewStubActivity {

	public static final boolean DEBUG = true;
	static final float FPS_TOLERANCE = 2.0f; 
	public static final String REFRESH_FREQ_INDEX = "refresh_freq_index";
	public static final String REFRESH_RESULT_INDEX = "refresh_result_index";
	public static final String REFRESH_RESULT_ACHIEVED_FPS = "refresh_result_achieved_fps";
	public static final String REFRESH_RESULT_CLAIM_FPS = "refresh_result_claimed_fps";
	public static final int REFRESH_3_FREQ_REQUEST_CODE = 3;
	public static final int REFRESH_6_FREQ_REQUEST_CODE = 6;
	public static final int REFRESH_9_FREQ_REQUEST_CODE = 9;
	int mRunFailRestartFreq = 3;
	String mDisplayRefreshResult = "";
	FpsExchange mResult = new FpsExchange(this);
	float claimedFps;

	/**
	 * The renderer and render mode are set in the constructor, before onCreate, and the renderer
	 * shares mResult with this activity.
	 */
	public DisplayRefreshRateActivity() {
		setRenderer(new FpsRenderer(this, mResult));
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // This is the rate the display claims to have; the measured rate is taken separately from
        // rendering.
        claimedFps = display.getRefreshRate(); 
        if(DEBUG) Log.d("DeviceTest", "claimed " + claimedFps + " fps, ");
		mDisplayRefreshResult += "\n" + "This application has detected the refresh rate of this display in frames per second, claimed " + claimedFps + " fps" + "\n";
    }
	
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
		// A new task starts on each resume, so returning to the activity starts the measurement
		// again.
		RefreshRateTask task = new RefreshRateTask(this);
		task.execute();
    }
}
