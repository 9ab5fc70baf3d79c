/*
 * Clears the screen each frame to a color cycling over four, five and six second periods. Before
 * drawing, it hands the frame's microsecond timestamp to the LogFramerateView.
 */
package com.zenrazo.devicetest;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class FramerateRenderer implements GLSurfaceView.Renderer {
	final LogFramerateView view;

	public FramerateRenderer(LogFramerateView view) {
		this.view = view;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long varTime = System.nanoTime() / 1000L;
		this.view.recordFrame(varTime);
		GLES20.glClearColor(varTime % 4000000L / 4000000.0F, varTime
				% 5000000L / 5000000.0F, varTime % 6000000L / 6000000.0F,
				1.0F);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Keeps the viewport matched to the surface after every size change.
		GLES20.glViewport(0, 0, width, height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
}
