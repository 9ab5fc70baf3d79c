/*
 * Runs the display refresh rate check for DisplayRefreshRateActivity on a background thread and
 * returns the outcome to the caller. onPreExecute reads the allowed number of attempts from an
 * intent extra. doInBackground repeatedly waits on the activity's FpsExchange and compares each
 * measured rate with the claimed one. onPostExecute packs the log text and both rates into a
 * result intent and finishes the activity.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

class RefreshRateTask extends AsyncTask<Void, Void, Void> {
	boolean passed;
	float achievedFps;
	final DisplayRefreshRateActivity activity;

	RefreshRateTask(DisplayRefreshRateActivity activity) {
		this.activity = activity;
	}

	private void readFrequencyExtra() {
		Intent intent = this.activity.getIntent();
		// A missing extra gives -1, so the loop runs no attempts and achievedFps stays 0.
		this.activity.mRunFailRestartFreq = intent.getIntExtra(
				"refresh_freq_index", -1);
	}

	protected Void runRefreshTest(Void... params) {
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException e) {
			Log.e("DeviceTest", "DisplayRefreshRateActivity.InterruptedException : "
					+ e.getMessage());
		}
		for (int i = 0; i < this.activity.mRunFailRestartFreq; i++) {
			this.achievedFps = this.activity.mResult.awaitFps();
			Log.d("DeviceTest", "claimed " + this.activity.claimedFps + " fps, achieved " + this.achievedFps + " fps");
			// A difference in either direction counts: claimed 60 and achieved 58.5 gives 1.5,
			// which passes only if it is within FPS_TOLERANCE.
			float errCounts = this.activity.claimedFps - this.achievedFps;

			this.passed = (Math.abs(errCounts) <= DisplayRefreshRateActivity.FPS_TOLERANCE);
			if (this.passed) {
				this.activity.mDisplayRefreshResult += "\n" + "claimed "
						+ this.activity.claimedFps + " fps, " + "achieved "
						+ this.achievedFps + " fps" + " (pass)";
				break;
			}

			try {
				Thread.sleep(10000L);
			} catch (InterruptedException ie) {
				Log.e("DeviceTest", "DisplayRefreshRateActivity.InterruptedException : "
						+ ie.getMessage());
			}

			this.activity.mDisplayRefreshResult += "\n" + "claimed "
					+ this.activity.claimedFps + " fps, " + "achieved "
					+ this.achievedFps + " fps" + " (fail)";
			// Clearing the pending value is required; otherwise awaitFps returns the same stale
			// rate at once and submitFps drops the renderer's next measurement.
			this.activity.mResult.requestRestart();
		}
		return null;
	}

	protected void finishTest(Void result) {
		super.onPostExecute(result);
		Log.d("DeviceTest", "End test");
		Intent it = new Intent();
		it.putExtra("refresh_result_index", this.activity.mDisplayRefreshResult);
		it.putExtra("refresh_result_claimed_fps", this.activity.claimedFps);
		it.putExtra("refresh_result_achieved_fps", this.achievedFps);
		// The log text, the claimed rate and the last achieved rate go back to the caller.
		this.activity.setResult(Activity.RESULT_OK, it);

		this.activity.finish();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runRefreshTest(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishTest(result);
	}

	@Override
	protected void onPreExecute() {
		Log.d("DeviceTest", "Begin to test");
		this.passed = false;
		readFrequencyExtra();
		this.activity.setTitle(this.activity.getResources().getString(
				2131492921)
				+ " - refresh "
				+ this.activity.mRunFailRestartFreq + " times");
		super.onPreExecute();
	}
}
