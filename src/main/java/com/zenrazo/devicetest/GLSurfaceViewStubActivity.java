package com.zenrazo.devicetest;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * Shows one GLSurfaceView full screen. A subclass gives the renderer and render mode in its
 * constructor; onCreate hands them to the view, and pause and resume are passed on to it.
 */
public class GLSurfaceViewStubActivity extends Activity {
	GLSurfaceView.Renderer renderer;
	int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
	GLSurfaceView glSurfaceView;

	public void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	public void setRenderMode(int renderMode) {
		this.renderMode = renderMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glSurfaceView = new GLSurfaceView(this);
		glSurfaceView.setRenderer(renderer);
		glSurfaceView.setRenderMode(renderMode);
		setContentView(glSurfaceView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
	}
}
