/*
 * Collects storage volume details off the UI thread and turns them into StorageItem rows for the
 * StorageFragment's list. doInBackground stores the StorageInfo singleton and its volume list in
 * fields. onPostExecute builds the rows, binds a new StorageListAdapter and hides the device info
 * container that onPreExecute showed. cancelLoad stops the StorageInfo work and cancels the task.
 */
package com.zenrazo.devicetest;

import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

class StorageLoadTask extends AsyncTask<String, Integer, Integer> {
	final StorageFragment fragment;
	/**
	 * Kept so that cancelLoad can stop it; null until the background step starts.
	 */
	StorageInfo storageInfo;
	ArrayList storageInfos;

	StorageLoadTask(StorageFragment fragment) {
		this.fragment = fragment;
	}

	protected Integer loadStorageInfo(String... params) {
		storageInfo = StorageInfo.getInstance();
		storageInfos = storageInfo.getStorageInfo(fragment.getActivity());
		// Always returns null; the real output is the storageInfos field read by showStorageList.
		return null;
	}

	public void cancelLoad() {
		if (storageInfo != null) {
			storageInfo.stop();
		}
		// Passing true interrupts the background thread, and AsyncTask then skips onPostExecute.
		cancel(true);
	}

	protected void showStorageList(Integer result) {
		fragment.storageItems = new ArrayList<StorageItem>();
		int size = storageInfos.size();
		int index = 0;
		Iterator iterator = storageInfos.iterator();
		// index and the iterator advance together once per pass, so each entry of storageInfos is
		// visited once.
		while (index < size) {
			StorageInfo v = (StorageInfo) iterator.next();
			// A non-primary volume gets four rows: a header labelled by IsSDcardUSB, then path,
			// total space and available space.
			if (!v.IsPrimaryStorage) {
				if (!v.IsSDcardUSB)
					fragment.storageItems.add(new StorageItem(fragment,
							"Internal Storage", ""));
				else {
					fragment.storageItems.add(new StorageItem(fragment,
							"External Storage", ""));
				}
				fragment.storageItems.add(new StorageItem(fragment, "Path",
						v.Path));
				fragment.storageItems
						.add(new StorageItem(fragment, "Total Space",
								fragment.displayStorageSize(v.TotalSize)));
				// Only Available Space carries the raw sizes, which the adapter needs for its
				// usage bar.
				fragment.storageItems.add(new StorageItem(fragment,
						"Available Space", fragment
								.displayStorageSize(v.AvailableSize),
						v.TotalSize, v.AvailableSize));
			} else {
				// An emulated primary volume gets only its header row before the ten media folder
				// rows. A non-emulated one also gets path and space rows first.
				if (v.IsExternalStorageEmulated) {
					fragment.storageItems.add(new StorageItem(fragment,
							"Primary Storage", "(Internal Storage)"));
				} else {
					fragment.storageItems.add(new StorageItem(fragment,
							"Primary Storage", ""));
					fragment.storageItems.add(new StorageItem(fragment,
							"Path", v.Path));
					fragment.storageItems
							.add(new StorageItem(fragment, "Total Space",
									fragment.displayStorageSize(v.TotalSize)));
					fragment.storageItems.add(new StorageItem(fragment,
							"Available Space", fragment
									.displayStorageSize(v.AvailableSize),
							v.TotalSize, v.AvailableSize));
				}
				fragment.storageItems.add(new StorageItem(fragment, "DCIM",
						fragment.displayStorageSize(v.DCIM_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Movies",
						fragment.displayStorageSize(v.MOVIES_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Pictures",
						fragment.displayStorageSize(v.PICTURES_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Music",
						fragment.displayStorageSize(v.MUSIC_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Alarms",
						fragment.displayStorageSize(v.ALARMS_Size)));
				fragment.storageItems.add(new StorageItem(fragment,
						"Notification", fragment
								.displayStorageSize(v.NOTIFICATIONS_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Ringtones",
						fragment.displayStorageSize(v.RINGTONES_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Podcasts",
						fragment.displayStorageSize(v.PODCASTS_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Downloads",
						fragment.displayStorageSize(v.DOWNLOADS_Size)));
				fragment.storageItems.add(new StorageItem(fragment, "Misc",
						fragment.displayStorageSize(v.MISC_Size)));
			}
			index++;
			// Every volume ends with a row whose title and value are null, which the adapter draws
			// as a divider. For example, one removable volume plus an emulated primary gives 5 +
			// 12 = 17 rows.
			fragment.storageItems.add(new StorageItem(fragment, null, null));
		}

		StorageListAdapter adapter = new StorageListAdapter(fragment, fragment.getActivity());
		adapter.setItems(fragment.storageItems);
		fragment.storageList.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		fragment.deviceInfoContainer.setVisibility(View.GONE);

		fragment.getActivity().invalidateOptionsMenu();
		super.onPostExecute(result);
	}

	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Integer doInBackground(String... params) {
		return loadStorageInfo(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		showStorageList(result);
	}

	@Override
	protected void onPreExecute() {
		fragment.deviceInfoContainer.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
}
