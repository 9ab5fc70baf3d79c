/*
 * Loads the user-installed apps on a background thread for AppFragment. The apps are filtered to
 * those whose APK lies under /data/app and are sorted with AppFragment.ALPHA_COMPARATOR. Starting
 * delivers cached data at once and reloads when content changed, nothing is cached yet, or a
 * relevant configuration change is seen. An AppFragment$PackageIntentReceiver marks content as
 * changed on package broadcasts. Reset drops the cache and unregisters that receiver.
 */
package com.zenrazo.devicetest;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppFragment$AppListLoader extends AsyncTaskLoader<List> 
{
	
	/**
	 * Compares the current configuration with the last one seen, so a relevant change triggers a
	 * reload in onStartLoading.
	 */
	final AppFragment$InterestingConfigChanges configChanges = new AppFragment$InterestingConfigChanges();
	final PackageManager packageManager;
	
	/**
	 * The last delivered list; it is handed out again on restart and cleared on reset.
	 */
	List data;
	/**
	 * Created once in onStartLoading and unregistered in onReset, so at most one receiver is
	 * registered per loader.
	 */
	AppFragment$PackageIntentReceiver packageObserver;
	
	public AppFragment$AppListLoader(Context context)
	{
		super(context);
		packageManager = getContext().getPackageManager();
	}
	protected void releaseResources(List data) 
	{
	}
	
	/**
	 * The result is cached even when the loader is not started, so onStartLoading can deliver it
	 * later.
	 */
	public void deliverResult(List apps) 
	{
	
        if (isReset() && apps != null) 
        {
       	// An async query came in while the loader is stopped.  We
       	// don't need the result.
            releaseResources(apps);
        }
        data = apps;
        if (isStarted()) 
   		{
   	        // If the Loader is currently started, we can immediately
   	        // deliver its results.
   	        super.deliverResult(apps);
   		}
            if (apps != null) 
   	        {
            releaseResources(apps);
   	        }
	}
	
	/**
	 * Returns true if either the system flag or the updated-system flag is set.
	 */
	public boolean isSystemApp(ApplicationInfo pInfo) 
	{
	        return ((pInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 | (pInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}

	@Override
	public List loadInBackground() 
	{
		
        // Retrieve all known applications.
        List<ApplicationInfo> apps = packageManager.getInstalledApplications(
                PackageManager.GET_UNINSTALLED_PACKAGES);
        // A null result from the package manager is treated as an empty list, so the loop and sort
        // still run.
        if (apps == null) {
            apps = new ArrayList<ApplicationInfo>();
        }

        final Context context = getContext();

        // Create corresponding array of entries and load their labels.
        List<AppFragment$AppEntry> entries = new ArrayList<AppFragment$AppEntry>(apps.size());
        

        for (int i=0; i<apps.size(); i++) 
        {
        	
    		// A package that vanished between the two queries gets a null PackageInfo; the entry
    		// is still built and only lacks a version name.
    		PackageInfo pkgInfo = null;
    		try {
    			pkgInfo = packageManager.getPackageInfo((apps.get(i)).packageName, PackageManager.GET_SIGNATURES | 
                        PackageManager.GET_UNINSTALLED_PACKAGES);
    		} catch (PackageManager.NameNotFoundException e) {
    			Log.e("DeviceTest", "Exception when retrieving package:" + (apps.get(i)).packageName, e);
    		}	        	
        	
        		    // Every app gets an entry built, which already reads its native library
        		    // directory, but only apps that pass the check below are kept and get their
        		    // label loaded.
        		    AppFragment$AppEntry entry = new AppFragment$AppEntry(this, apps.get(i), pkgInfo);
                    ApplicationInfo item = apps.get(i);
        			File da = new File(item.sourceDir);
    	        	// Only apps installed by the user under /data/app are listed.
    	        	if(da.exists() && da.getAbsolutePath().startsWith("/data/app"))
    	        	{
    	                entry.loadLabel(context);
    	                entries.add(entry);
    	        	}	                    
        }
	
        // Sort the list.
        Collections.sort(entries, AppFragment.ALPHA_COMPARATOR);
        // Sorting happens in the background so that the UI thread receives a ready ordered list.
        return entries;
        
	}
	/**
	 * Called when a cancelled load still produces a result.
	 */
	public void onCanceled(List apps) 
	{
	    super.onCanceled(apps);
	        // At this point we can release the resources associated with 'apps'
        // if needed.
		releaseResources(apps);
	}
	@Override
	protected void onReset() 
	{
		// Stops first so that no running load delivers into a loader that has been reset.
		super.onReset();
		// Ensure the loader is stopped
		onStopLoading();
		// At this point we can release the resources associated with 'apps'
		// if needed.
		if (data != null) 
		{
			releaseResources(data);
			data = null;
		}
		// Stop monitoring for changes.
		if (packageObserver != null) { 
			// One unregister call removes both filters the receiver registered in its constructor.
			getContext().unregisterReceiver(packageObserver); 
			packageObserver = null;
		}
	}
	@Override
	protected void onStartLoading() 
	{
		// Cached data is delivered before the reload check, so the list shows at once even if a
		// refresh follows.
		if (data != null) {
			// Deliver any previously loaded data immediately.
			deliverResult(data);
		}
		// Register to watch for changes...
		if (packageObserver == null) { 
			packageObserver = new AppFragment$PackageIntentReceiver(this); 
			}
			// ...and if anything changed, reload.
			boolean configChange = configChanges.hasConfigChanges(getContext().getResources());
			// takeContentChanged also clears the flag that AppFragment$PackageIntentReceiver set
			// through onContentChanged while the loader was stopped.
			if (takeContentChanged() || data == null || configChange ) 
			{ 
			    forceLoad(); 
			}
	}
	@Override
	protected void onStopLoading() 
	{
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}
}
