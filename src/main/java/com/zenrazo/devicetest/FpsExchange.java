/*
 * Passes one measured frame rate from the GL thread to a waiting test thread through this object's
 * monitor. awaitFps blocks until a value is pending. requestRestart clears the pending value and
 * raises a flag that the renderer polls.
 */
package com.zenrazo.devicetest;

class FpsExchange {
	private float fps;
	final DisplayRefreshRateActivity activity;
	private boolean ready;
	private boolean restartRequested;

	FpsExchange(DisplayRefreshRateActivity activity) {
		this.activity = activity;
		this.ready = false;
		this.restartRequested = false;
	}

	public final synchronized float awaitFps() {
		// Interrupts are swallowed, so waiting continues until submitFps sets ready.
		while (!this.ready)
			try {
				wait();
			} catch (InterruptedException e) {
			}
		return this.fps;
	}

	public final synchronized void submitFps(float f) {
		if (this.ready) {
			// A second submission is dropped until requestRestart clears ready.
			return;
		}
		this.fps = f;
		this.ready = true;
		notifyAll();
	}

	public synchronized void requestRestart() {
		this.restartRequested = true;
		this.ready = false;
	}

	public synchronized boolean isRestartRequested() {
		return this.restartRequested;
	}

	public synchronized void clearRestartRequest() {
		this.restartRequested = false;
	}
}
