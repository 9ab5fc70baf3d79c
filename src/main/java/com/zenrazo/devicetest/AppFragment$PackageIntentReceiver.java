/*
 * Forwards package added, removed and changed broadcasts, as well as external-storage app
 * availability broadcasts, to the loader as a content change, so that the app list reloads.
 */
package com.zenrazo.devicetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AppFragment$PackageIntentReceiver extends BroadcastReceiver 
{ 
	final AppFragment$AppListLoader loader;
	
	public AppFragment$PackageIntentReceiver(AppFragment$AppListLoader loader) 
	{
		this.loader = loader;
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		// The receiver registers itself on construction; the package actions need the package data
		// scheme to match, while the storage actions carry no data and use a separate filter.
		this.loader.getContext().registerReceiver(this, filter);
		// Register for events related to sdcard installation.
		IntentFilter sdFilter = new IntentFilter();
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		sdFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		this.loader.getContext().registerReceiver(this, sdFilter);			
								
	}
	/**
	 * onContentChanged forces a load if the loader is started; otherwise it only sets the flag
	 * read by takeContentChanged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Tell the loader about the change.
		loader.onContentChanged();
	} 
}
