/*
 * Shows an OpenGL ES 2.0 surface and builds a text log of frame intervals from the timestamps its
 * renderer passes to recordFrame. Once enough frames have been logged, it hands the log to its
 * GLRenderEvent listener.
 */
package com.zenrazo.devicetest;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.text.DecimalFormat;

class LogFramerateView extends GLSurfaceView {
	private static String tag = "LogFramerateView";
	private long lastFrameTime = 0;
	private long startTime = 0;
	private int frameCount = 0;
	private GLRenderEvent listener;
	private String frameLog;
	private DecimalFormat decimalFormat;

    public LogFramerateView(Context context, GLRenderEvent listener) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new FramerateRenderer(this));
        this.listener = listener;
        frameLog = "";
        decimalFormat = new DecimalFormat("00.00");
    }


	// Called from the renderer to record each frame time
	final void recordFrame(long nowTime) {
		// Report the collected log once, when more than 100 frames were recorded
		if (frameCount == 101) {
			listener.onRenderEvent(0, frameLog);
		}

		// The math treats timestamps as microseconds: a gap of 16667 gives "16.67 ms", and 1000000
		// / 16667 gives "60.00 fps". On the first call lastFrameTime is 0, so that frame is not
		// logged. Entries therefore start at Frame 1, and the report sent at count 101 holds
		// Frames 1 to 100.
		long diff_us = (nowTime - lastFrameTime);
		float fps = 1000000.0f / diff_us;
		if (lastFrameTime > 0) {
			frameLog += "Frame " + frameCount + " : "
					+ decimalFormat.format(diff_us / 1000.0f) + " ms ("
					+ decimalFormat.format(fps) + " fps)\n";
		}
		lastFrameTime = nowTime;
		frameCount++;
	}

	public interface GLRenderEvent {
		public void onRenderEvent(int result, String index);
	}
}
