/*
 * Loads OpenCL platform and device details off the UI thread and then shows them in the
 * OpenCLFragment's list. doInBackground fills the fragment's dataList through loadOpenCLInfo.
 * onPostExecute hands the result code to showOpenCLInfo, which either reports failure or hides the
 * device info container, then binds a new OpenCLAdapter. onPreExecute first makes the container
 * visible and clears the cancelled flag.
 */
package com.zenrazo.devicetest;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class OpenCLInfoTask extends AsyncTask<String, Integer, Integer> {
	final OpenCLFragment fragment;
	/**
	 * Checked before any view is touched after loading; reset to false when the task starts.
	 */
	boolean cancelled;

	OpenCLInfoTask(OpenCLFragment fragment) {
		this.fragment = fragment;
	}

	protected Integer loadOpenCLInfo(String... params) {
		// A new list replaces any earlier one, so when initialisation fails the adapter receives
		// an empty list.
		this.fragment.dataList = new ArrayList<OpenCLItem>();
		OpenCLInfo openCL = OpenCLInfo.getInstance();
		Integer result = 0;
		if (openCL.initOpenCL() != 0) {
			// -1 signals failure to showOpenCLInfo; success stays 0 even if shutdown later fails.
			result = -1;
			Log.e("DeviceTest", "Init OpenCL failed");
		} else {
			this.fragment.dataList.add(new OpenCLItem(fragment, "Platform",
					openCL.getPlatformName()));
			this.fragment.dataList.add(new OpenCLItem(fragment, "Vendor",
					openCL.getVendorInfo()));
			this.fragment.dataList.add(new OpenCLItem(fragment, "Device Type",
					openCL.getDeviceType()));
			this.fragment.dataList.add(new OpenCLItem(fragment, "Device Info",
					openCL.getDeviceInfo()));
			this.fragment.dataList.add(new OpenCLItem(fragment, "Profile",
					openCL.getDeviceProfile()));
			this.fragment.dataList.add(new OpenCLItem(fragment, "Extensions",
					openCL.getDeviceExtensions()));
			this.fragment.dataList.add(new OpenCLItem(fragment, "Version",
					openCL.getDeviceVersion()));
			this.fragment.dataList.add(new OpenCLItem(fragment,
					"Driver Version", openCL.getDeviceDriverVersion()));
			// Bytes become whole megabytes by integer division: 2,147,483,648 gives 2048MB and
			// 1,572,864 gives 1MB.
			this.fragment.dataList.add(new OpenCLItem(fragment,
					"Global Device Memory", Long.toString(openCL
							.getGlobalDeviceMemory() / 1048576L)
							+ "MB"));
			this.fragment.dataList.add(new OpenCLItem(fragment,
					"Max Compute Units", Integer.toString(openCL
							.getMaxComputeUnits())));
			this.fragment.dataList.add(new OpenCLItem(fragment,
					"Max Work Group Size", Integer.toString(openCL
							.getMaxWorkGroupSize())));
			if (openCL.shutdownOpenCL() != 0)
				Log.e("DeviceTest", "Shutdown OpenCL failed");
		}

		return result;
	}

	protected void showOpenCLInfo(Integer result) {
		if (!this.cancelled) {
			// On failure the device info container is left visible, and only the message text
			// changes.
			if (result < 0) {
				this.fragment.detectDeviceState
						.setText("OpenCL feature is not correct");
			} else {
				this.fragment.deviceInfoContainer.setVisibility(View.GONE);
			}
			// The adapter is rebuilt on both outcomes, so the list always reflects the current
			// dataList.
			OpenCLAdapter adapter = new OpenCLAdapter(fragment, fragment
					.getActivity());
			adapter.setItems(this.fragment.dataList);
			this.fragment.setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			this.fragment.getActivity().invalidateOptionsMenu();
			super.onPostExecute(result);
		}
	}

	@Override
	protected Integer doInBackground(String... params) {
		return loadOpenCLInfo(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showOpenCLInfo(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.fragment.deviceInfoContainer.setVisibility(View.VISIBLE);
		this.cancelled = false;
	}
}
