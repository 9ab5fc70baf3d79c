/*
 * Builds the list of running processes on a background thread and shows it in the fragment's list
 * view. onPreExecute shows fragment.deviceInfoContainer and gives the fragment a fresh dataList.
 * doInBackground then adds one AppProcessEntry per running process, followed by one per running
 * service whose pid matches none of those processes. onPostExecute wraps dataList in a new
 * ProcessAdapter, installs it on fragment.listview, hides the container and rebuilds the options
 * menu. The loader owns no data of its own: it reads and writes the fragment's activityManager,
 * mPm, dataList, listview and deviceInfoContainer fields, and the cancelled flag lets the work
 * stop early.
 */
package com.zenrazo.devicetest;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class ProcessListLoader extends AsyncTask<String,Integer,Integer>{
	
	/** The flags of each getApplicationInfo lookup. */
	private static final int APPLICATION_INFO_FLAGS =
			PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.GET_UNINSTALLED_PACKAGES;

	final ProcessFragment fragment;
	/**
	 * Reset to false in onPreExecute. When it becomes true, loadProcesses returns at the next
	 * entry and showResult leaves the view untouched, so a partly filled dataList is never shown.
	 */
	boolean cancelled;
	
	ProcessListLoader(ProcessFragment f){
		fragment = f;
	}

	@Override
	protected void onPreExecute(){
		cancelled = false;
		fragment.deviceInfoContainer.setVisibility(View.VISIBLE);
		// A new list per run keeps entries from an earlier run out of this one. The worker thread
		// fills it, and showResult reads it only after the background work has finished.
		fragment.dataList = new ArrayList<AppProcessEntry>();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params)
	{ 		
		// Every path of loadProcesses returns null; the outcome is delivered through
		// fragment.dataList instead.
		return loadProcesses(params);
	}
	
	protected Integer loadProcesses(String...params){
		// get process list
		List<ActivityManager.RunningAppProcessInfo> procInfos = fragment.activityManager.getRunningAppProcesses();
		
		// get service info
		// maximum returns is 1000 entries
		List<ActivityManager.RunningServiceInfo> services = fragment.activityManager.getRunningServices(1000);
		
		// Collects every service that is matched to a listed process by pid, so those services can
		// be removed from services afterwards and are not listed a second time.
		ArrayList<ActivityManager.RunningServiceInfo> matchedServices = new ArrayList<ActivityManager.RunningServiceInfo>();
		for(ActivityManager.RunningAppProcessInfo processInfo : procInfos){
			if(cancelled){
				return null;
			}
			// to get the localized ApplicationInfo
			ApplicationInfo applicationInfo;
			// The raw process name and a null icon are the fallback when the package lookup below
			// throws NameNotFoundException.
			String label = processInfo.processName;
			Drawable appIcon = null;
			// identify the application
			try{
				applicationInfo = fragment.mPm.getApplicationInfo(processInfo.processName, APPLICATION_INFO_FLAGS);
				label = (String)fragment.mPm.getApplicationLabel(applicationInfo);
				appIcon = applicationInfo.loadIcon(fragment.mPm);	
			} catch (PackageManager.NameNotFoundException e) {
				// ignore
				Log.e("DeviceTest", "Process Name not found. " + e.getMessage());
			}
			// list the services running in this process
			ArrayList<ActivityManager.RunningServiceInfo> processServices = new ArrayList<ActivityManager.RunningServiceInfo>();
			for(ActivityManager.RunningServiceInfo serviceInfo : services){
				// Services are tied to a process only by pid, and each process scans the whole
				// service list, so the work grows with processes times services.
				if(serviceInfo.pid == processInfo.pid){
					processServices.add(serviceInfo);
					matchedServices.add(serviceInfo);
				}
			}
			
			// list the other packages running in this process
			ArrayList<String> applicationOfService = new ArrayList<String>();
			if(processInfo.pkgList != null){
				if(processInfo.pkgList.length > 0){
					for(String packageName : processInfo.pkgList){
						String pkgName = packageName;
						// The package that shares the process's name is skipped because it already
						// provides the entry's own label. Every other package is shown by its
						// application label, or by its raw package name when the lookup fails or
						// the label is null.
						if(!pkgName.equals(processInfo.processName)){
							try {
								ApplicationInfo pkgInfo = fragment.mPm.getApplicationInfo(pkgName, APPLICATION_INFO_FLAGS);
								CharSequence csPkgName = fragment.mPm.getApplicationLabel(pkgInfo);
								pkgName = (String) (csPkgName != null ? csPkgName : pkgName);
							} catch (PackageManager.NameNotFoundException e) {
								Log.e("DeviceTest", "package label not found. " + e.getMessage());
							}
							applicationOfService.add(pkgName);
						}
					}
				}
			}
			
			AppProcessEntry appProcEntry = new AppProcessEntry(fragment,
					processInfo.pid,
					label,
					appIcon,
					processServices,
					applicationOfService);

			// append
			fragment.dataList.add(appProcEntry);
		}
		// remove services already listed under a process
		for(ActivityManager.RunningServiceInfo matchedService: matchedServices){
			// Removal uses the element's equals and takes out one occurrence per matched service;
			// whatever remains is hosted in no process listed above.
			services.remove(matchedService);
		}
		// the remaining services are listed as "Independent Service"
		Log.d("DeviceTest", "Indepentent Service : ");
		for(ActivityManager.RunningServiceInfo serviceInfo : services){
			// to get the localized ApplicationInfo
			ApplicationInfo applicationInfo;
			if(cancelled){
				return null;
			}
			Log.d("DeviceTest", serviceInfo.service.flattenToString());
			// Independent services are labelled by their component's short flattened name. Only
			// the icon comes from the owning package.
			String label = serviceInfo.service.flattenToShortString();
			Drawable appIcon = null;
			// identify the application
			try{
				applicationInfo = fragment.mPm.getApplicationInfo(serviceInfo.service.getPackageName(), APPLICATION_INFO_FLAGS);
				appIcon = applicationInfo.loadIcon(fragment.mPm);	
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("DeviceTest", "Process Name not found. " + e.getMessage());
			}
			
			ArrayList<ActivityManager.RunningServiceInfo> processService = new ArrayList<ActivityManager.RunningServiceInfo>();
			processService.add(serviceInfo);

			AppProcessEntry appProcEntry = new AppProcessEntry(fragment,
					serviceInfo.pid,
					label,
					appIcon,
					processService,
					null);
			// append
			fragment.dataList.add(appProcEntry);
		}
	
		return null;
	}
	
	protected void showResult(Integer result){
		if(!cancelled){
			// A new adapter is built on every call rather than reusing the previous one.
			ProcessAdapter adapter = new ProcessAdapter(fragment, fragment.getActivity());
			adapter.setItems(fragment.dataList);
			fragment.listview.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			
			// The container was made visible in onPreExecute and is hidden only once the list is
			// installed; a cancelled run leaves it visible.
			fragment.deviceInfoContainer.setVisibility(View.GONE);
			// show options menu
			fragment.getActivity().invalidateOptionsMenu();
		}
	}
	
	@Override
	protected void onPostExecute(Integer result)
	{
		// onPostExecute runs on the UI thread, which is where the list view and the options menu
		// may be changed.
		showResult(result);
	}
	
}
