/*
 * Clears the screen to a time-varying color on every frame while a four-state machine measures the
 * frame rate. State 0 marks a start time and state 1 waits two seconds. State 2 counts frames for
 * eight seconds and submits frames per second to the FpsExchange. State 3 idles until a restart
 * request sends it back to state 0.
 */
package com.zenrazo.devicetest;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FpsRenderer implements GLSurfaceView.Renderer {
	final DisplayRefreshRateActivity activity;
	private FpsExchange exchange;
	private int frameCount;
	private double startTime;
	private int state;

	public FpsRenderer(DisplayRefreshRateActivity activity,
			FpsExchange exchange) {
		this.activity = activity;
		this.state = 0;
		this.startTime = 0.0F;
		this.frameCount = 0;
		this.exchange = exchange;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		double nowTime = System.nanoTime() * 1.0E-009D;
		switch (this.state) {
		case 0:
			this.startTime = nowTime;
			this.state = 1;
			break;
		case 1:
			if (nowTime - this.startTime >= 2.0F) {
				this.startTime = nowTime;
				this.frameCount = 0;
				this.state = 2;
			}
			break;
		case 2:
			this.frameCount += 1;
			double difTime = nowTime - this.startTime;
			if (difTime >= 8.0F) {
				// For example, 480 frames over 8.0 seconds submits 60.0 fps.
				this.exchange.submitFps((float) (this.frameCount / difTime));
				this.state = 3;
			}
			break;
		case 3:
			if (this.exchange.isRestartRequested()) {
				this.exchange.clearRestartRequest();
				this.state = 0;
				Log.d("DeviceTest", "restarting");
			}
			break;
		}

		// Microsecond clock: red, green and blue ramp from 0 toward 1 over periods of one, two and
		// three seconds, so at 1,500,000 µs the color is 0.5, 0.75, 0.5.
		long varTime = System.nanoTime() / 1000L;
		gl.glClearColor(varTime % 1000000L / 1000000.0F, varTime % 2000000L
				/ 2000000.0F, varTime % 3000000L / 3000000.0F, 1.0F);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
}
