/*
 * Renderer that clears to white and, when the surface is created, copies the GL vendor, renderer
 * and version strings into the PlatformFragment. It then hands removal of the GL view to
 * RemoveGlViewTask on the UI thread.
 */
package com.zenrazo.devicetest;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GlRenderer implements GLSurfaceView.Renderer {

    final PlatformFragment platformFragment;

    GlRenderer(PlatformFragment fragment) {
        this.platformFragment = fragment;
    }

	@Override
	public void onDrawFrame(GL10 gl) {
		// Clearing to opaque white on each frame keeps the surface blank until it is removed.
		gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		platformFragment.gl_vendor = gl.glGetString(GL10.GL_VENDOR); 
		platformFragment.gl_renderer = gl.glGetString(GL10.GL_RENDERER);
		platformFragment.gl_version = gl.glGetString(GL10.GL_VERSION);
		
		// Posted with runOnUiThread because this callback runs on the GL rendering thread, and the
		// view hierarchy must be changed on the UI thread.
		platformFragment.getActivity().runOnUiThread(new RemoveGlViewTask(this));
	}

}
