/*
 * Shows the apps installed under /data/app as a list, loaded in the background by an
 * AppListLoader through the LoaderManager, with a progress container visible until the
 * first result arrives. When the load finishes, the fragment keeps the entries, feeds them to the
 * adapter, hides the container and rebuilds the options menu so that the e-mail action appears.
 * That action writes the entries as an HTML table to a file in the public Downloads directory and
 * opens a chooser to send it as an attachment. Returning from that chooser asks MainActivity to
 * show an interstitial ad.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own loader callback, so the loader's results come back to onLoadFinished and
 * onLoaderReset here.
 */
public class AppFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List>
{
	private static final boolean DEBUG = false;
	/**
	 * The export writes this file and the e-mail intent attaches it, and both build the path the
	 * same way, so the two places must keep using this one name.
	 */
	private static final String filename = "DeviceTest_AppInfo.html"; 

	public static final Comparator ALPHA_COMPARATOR = new AppLabelComparator();
	
	/**
	 * Created in onActivityCreated, before the loader starts, because onLoadFinished calls setData
	 * on it.
	 */
	AppListAdapter adapter;
	/**
	 * Stays null until the first load finishes; the options menu is only inflated once it is set,
	 * so the export never sees null.
	 */
	List entries;
	private TextView detectDeviceState;
	private RelativeLayout deviceInfoContainer;

	/**
	 * The arguments Bundle is empty; nothing in this fragment reads it.
	 */
	public static AppFragment newInstance() 
	{
		   AppFragment f = new AppFragment();
		   Bundle args = new Bundle();
		   f.setArguments(args);
		   return f;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
        // The views are looked up here rather than in onCreate because getView() only returns the
        // layout after onCreateView has run.
        deviceInfoContainer = (RelativeLayout) getView().findViewById(R.id.device_info_container);
        detectDeviceState = (TextView) getView().findViewById(R.id.device_infos_first_item);	
        detectDeviceState.setText(getResources().getString(R.string.app_developing));
        // The adapter must exist before initLoader, because a loader that already holds data can
        // call onLoadFinished straight away.
        adapter = new AppListAdapter(getActivity());
        setListAdapter(adapter);	
        // initLoader reuses an existing loader with id 0 when one exists, so the list is not
        // reloaded from scratch when the activity is recreated.
        getLoaderManager().initLoader(0, null, this);
        setHasOptionsMenu(true);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
        // Request code of the e-mail chooser started from the options menu.
        if (requestCode == MainActivity.APP_INFO) 
        {
            ((MainActivity)getActivity()).showInterstitialAdView();
        }      					    		 		
	}
	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
    @Override
    public android.content.Loader onCreateLoader(int id, Bundle args) 
    {
		// Runs only when no loader with this id exists yet, so the progress container is shown
		// just for a fresh load.
		deviceInfoContainer.setVisibility(View.VISIBLE);   	
        return new AppListLoader(getActivity());
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        // The e-mail item is added only after data has loaded; invalidateOptionsMenu in
        // onLoadFinished calls this method again to make it appear.
        if(entries != null)
        	inflater.inflate(R.menu.menu_for_scrollview, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.app_list, container, false);
	}
	@Override
	public void onDetach() 
	{
		super.onDetach();
		
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
	}
	
	 @Override public void onLoadFinished(android.content.Loader loader, List apps) {
         // Keeps a reference to the loader's list so the export can walk it; the adapter keeps its
         // own copy through addAll.
         entries = apps;
		adapter.setData(apps);
		
		// The list should now be shown.
        adapter.notifyDataSetChanged();
        
    	// Hides the progress container that onCreateLoader showed.
    	deviceInfoContainer.setVisibility(View.GONE); 
		
        // We need to recreate menu for showing email export button.
        getActivity().invalidateOptionsMenu();

	}
	
	@Override
	public void onLoaderReset(android.content.Loader loader) 
	{
		// Only the adapter is cleared; entries still points at the last list, so the menu and
		// export keep working on it.
		adapter.setData(null);
	}
    
    /**
     * Process click event appropriately for chosen item.
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Only the e-mail item is handled here; every item, including that one, is still passed to
        // super.
        switch(item.getItemId()) 
        {
            case R.id.email: 
            {
            	// The file is written synchronously on the UI thread before the intent is built.
            	// Write errors are only logged, so the chooser still opens even if the file is
            	// missing or incomplete.
            	createEmailAttachment();            	
                
                Intent intent = new Intent(); 
                intent.setAction(Intent.ACTION_SEND_MULTIPLE); 
                intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.app_email_subject)); 
                String htmlText = "<p><b>" + getActivity().getString(R.string.email_hints) + "</b></p>";
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("" + htmlText));

                intent.setType("text/html"); 
                ArrayList<Uri> mAttachmentUris = new ArrayList<Uri>();


               File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
               File file = new File(filepath,filename);
               Uri uri = Uri.fromFile(file);
               
               mAttachmentUris.add(uri);
               
               intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mAttachmentUris); 
               // Started for a result so that onActivityResult gets this request code back when
               // the chooser returns.
               startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.send_to)), MainActivity.APP_INFO);                
                
                
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }	
	@Override
	public void onPause() 
	{
		super.onPause();
		
	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) 
	{
		super.onPrepareOptionsMenu(menu);
	}
	/**
	 * Writes every entry as one row of a five-column HTML table, headed by the device model and
	 * Android version. The file is saved in the public Downloads directory.
	 */
	private void createEmailAttachment()
	{
		final Activity activity = getActivity();

	    File filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS); 


	    // Each row's last-update time is printed by this format as date only, for example
	    // 2020-03-05.
	    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try
        {
 			// mkdir creates only the last directory level; a failure is logged and the write is
 			// still attempted.
 			if(!filepath.exists() && !filepath.mkdir())
 				Log.e("DeviceTest", "Make Download Directory failed.");
			
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),filename);
 				// A failed createNewFile is only logged; if the file then cannot be opened, the
 				// FileOutputStream constructor throws FileNotFoundException, which the first catch
 				// handles.
 				if(!file.exists() && !file.createNewFile())
 		            Log.e("DeviceTest", "Create file " + filename + " failed.");

 			// Opening without append truncates the file, so each export replaces the previous one.
 			FileOutputStream fos = new FileOutputStream(file);
 			// UTF-8 here matches the meta charset declared in the head.
 			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
        	osw.write("<!DOCTYPE html>");
        	osw.write("<html><head><title>Device Test</title><style type=\"text/css\">");
           	osw.write("body {");
           	osw.write("    margin : 2% 2% 2% 2%;");
           	osw.write("\t   background : White;");
           	osw.write("    height : 98%;");
           	osw.write("    font-family : Verdana ,Sans-Serif;");
           	osw.write("    font-size : 78%;");
           	osw.write("    width: 640px;");
           	osw.write("}");
           	osw.write("table {");
           	osw.write("    border: solid 1px black;");
           	osw.write("    border-collapse: collapse;");
           	osw.write("    width: 640px;");
           	osw.write("}");
           	osw.write("th {");
           	osw.write("   text-align: left;");
           	osw.write("   border: solid 1px black;");
           	osw.write("   border-spacing: 0px;");
           	osw.write("}");
           	osw.write("td {");
           	osw.write("   border: solid 1px black;");
           	osw.write("   border-spacing: 0px;");
           	osw.write("}");
           	osw.write("h2 span {");
           	osw.write("   border-bottom: solid 5px #cccccc;");
           	osw.write("}");
        	osw.write("</style><meta charset=\"utf-8\"></head><body>");
        	osw.write("<div><h3>" + activity.getString(R.string.export_title_device_name) + " " + AndroidInfo.getDeviceModel() + "</h3></div>");
        	osw.write("<div><h3>" + activity.getString(R.string.export_os_version_name) + " " + "Android " + AndroidInfo.getOSVersion() + "</h3></div>");
        	osw.write("<table>");
        	// The five header cells must stay in step with the five cells written per row below.
        	osw.write("<tr><th>" + activity.getString(R.string.app_info_appname) + "</th>" + 
        				"<th>" + activity.getString(R.string.app_info_appname1) + "</th>" + 
        				"<th>" + activity.getString(R.string.app_info_supported_abis) + "</th>" + 
        				"<th>" + activity.getString(R.string.app_info_version) + "</th>" +
        				"<th>" + activity.getString(R.string.app_info_version_update) + "</th></tr>");
            	
            // The unchecked cast holds because the loader fills the list only with
            // AppEntry objects.
            for(AppEntry item : (List<AppEntry>) this.entries)
            {
				// String.valueOf turns a null label into the text "null"; htmlEncode keeps
				// characters such as < or & in labels from breaking the table.
				osw.write("<tr><td>" + TextUtils.htmlEncode(String.valueOf(item.mLabel)) + "</td>");
				osw.write("<td>" + item.mPackageName + "</td>");
				// An app with no native libraries still gets an empty cell, so the columns stay
				// aligned.
				if(item.getNativeLibraries() != null && item.getNativeLibraries().length > 0)
				{
					osw.write("<td>");

	    			for (String u : item.getNativeLibraries())
	    			{
	    	           	osw.write(TextUtils.htmlEncode(u) + "<br />");
	    			}
	           		osw.write("</td>");
				}
				else
					osw.write("<td></td>");
				
				osw.write("<td>" + TextUtils.htmlEncode(String.valueOf(item.mVersionName)) + "</td>");
				// When the APK file was missing at load time, mLastUpdateTime is 0 and this prints
				// the epoch date.
				osw.write("<td>" + sDateFormat.format(new Date(item.mLastUpdateTime)) + "</td>");
            	osw.write("</tr>");
            }

        	osw.write("</table>");        	
           	osw.write("</body>");
           	osw.write("</html>");
        	
        	// The writer is closed only on the success path.
        	osw.flush(); 
        	osw.close();
        }
        catch(FileNotFoundException ex)
        {
        	// FileNotFoundException is a subclass of IOException, so it must be caught first; both
        	// cases are logged the same way.
        	Log.e("DeviceTest", "AppFragment : " + ex.getMessage());
        }
        catch(IOException ex)
        {
        	Log.e("DeviceTest", "AppFragment : " + ex.getMessage());
        }
	}

	/*
	 * Holds one installed application's data for the list and the export. The constructor reads the
	 * package name, the version name, the native library file names and the APK's modification time
	 * from the given ApplicationInfo and PackageInfo. Label and icon are loaded lazily, and both use
	 * the shared mMounted flag to reload when the APK file reappears. Icons are loaded through the
	 * owning loader's PackageManager.
	 */
	public static class AppEntry 
	{
	    String mLabel;
	    private Drawable mIcon;
	    /**
	     * Set by loadLabel and getIcon from whether the APK file exists; while it is false, both
	     * methods retry loading on the next call.
	     */
	    private boolean mMounted;
	    long mLastUpdateTime;
	    String[] mNativeLibraries;
	    String mPackageName;
	    String mVersionName;
	    private final File mApkFile;
	    private final ApplicationInfo mInfo;
	    private final AppListLoader mLoader;
	    private final File nativeLibraryDir;

	    public AppEntry(AppListLoader loader, ApplicationInfo info, PackageInfo packageInfo) 
	    {
	        mLoader = loader;
	        mInfo = info;
	        mApkFile = new File(info.sourceDir);
        
        
	        // File.list returns null when the directory is absent or unreadable, so callers must treat
	        // both null and an empty array as "no libraries".
	        if(info.nativeLibraryDir != null)
	        {
	            nativeLibraryDir = new File(info.nativeLibraryDir);
	            mNativeLibraries = nativeLibraryDir.list();
	        }
	        else
	        {
	            nativeLibraryDir = null;
	            mNativeLibraries = null;
	        }
        
	        mPackageName = info.packageName;
	        // mVersionName stays null when there is no PackageInfo or no version name.
	        if(packageInfo != null)
	        {
	            if(packageInfo.versionName != null)
	                mVersionName = packageInfo.versionName;
	        }
        
	        // Without an APK file, mLastUpdateTime keeps its default of 0.
	        if(mApkFile.exists())
	            mLastUpdateTime = mApkFile.lastModified();
	    }

	    void loadLabel(Context context) 
	    {
	        // The label is reloaded when it is missing or the APK was last seen as unmounted. If the
	        // APK is absent, the package name stands in as the label.
	        if (mLabel == null || !mMounted) 
	        {
	            if (!mApkFile.exists()) 
	            {
	                mMounted = false;
	                mLabel = mInfo.packageName;
	            } 
	            else 
	            {
	                mMounted = true;
	                CharSequence label = mInfo.loadLabel(context.getPackageManager());
	                mLabel = label != null ? label.toString() : mInfo.packageName;
	            }
	        }
	    }
    
	    String[] getNativeLibraries()
	    {
	    	return mNativeLibraries;
	    }
    
	    public ApplicationInfo getApplicationInfo() 
	    {
	        return mInfo;
	    }
    
	    /**
	     * A cached icon is returned only while mounted. A cached icon of an unmounted APK is reloaded
	     * if the file is back. In every other case the system default app icon is returned; the first
	     * branch loads an icon without setting mMounted.
	     */
	    public Drawable getIcon()
	    {
	        if (mIcon == null)
	        {
	            if (mApkFile.exists()) 
	            {
	                mIcon = mInfo.loadIcon(mLoader.packageManager);
	                return mIcon;
	            } 
	            else 
	                mMounted = false;           
	        } 
	        else if (!mMounted) 
	        {
	            if (mApkFile.exists()) 
	            {
	                mMounted = true;
	                mIcon = mInfo.loadIcon(mLoader.packageManager);
	                return mIcon;
	            }
	        } 
	        else 
	            return mIcon;

	        return mLoader.getContext().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
	    }

	    public String getLabel() 
	    {
	        return mLabel;
	    }
    
	    public long getLastUpdateTime()
	    {
	    	return mLastUpdateTime;
	    }
    
	    public String getPackageName()
	    {
	    	return mPackageName;
	    }
    
	    public String getVersionName()
	    {
	    	return mVersionName;
	    }

	    @Override
	    public String toString() {
	        return mLabel;
	    }
	}

	/*
	 * Binds AppEntry items to rows of the installed-app layout. Each row shows the icon,
	 * the label, the package name (hidden when it equals the label), the version with the last-update
	 * date, and the native library names (hidden when there are none). setData replaces the whole
	 * contents.
	 */
	public static class AppListAdapter extends ArrayAdapter<AppEntry>
	{
	    private final LayoutInflater mInflater;
	    private final Context context;

	    public AppListAdapter(Context context) 
	    {
	        // The built-in layout passed to super is never used, because getView always inflates
	        // app_list_installed_item.
	        super(context, android.R.layout.simple_list_item_2);
	        this.context = context;
	        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	        View view;
        

	        // Recycled rows are reused as they are, so every field below is set or hidden on every
	        // call to clear what the previous item left.
	        if (convertView == null) 
	        {
	        	view = mInflater.inflate(R.layout.app_list_installed_item, parent, false);
	        } 
	        else 
	        {
	            view = convertView;
	        }

	        ImageView icon = (ImageView) view.findViewById(R.id.app_info_appicon);
	        TextView appName = (TextView) view.findViewById(R.id.app_info_appname1);
	        TextView appDescrip = (TextView) view.findViewById(R.id.app_info_appprocess_name);
	        TextView appVersionUpdateTime = (TextView) view.findViewById(R.id.app_info_appversion);
	        TextView supportedAbis = (TextView) view.findViewById(R.id.app_info_supported_abis);

	        AppEntry item = getItem(position);
	        icon.setImageDrawable(item.getIcon());

	        // The label equals the package name when loadLabel found no APK or no label, so the
	        // package-name line would only repeat it and is hidden.
	        if(item.getPackageName().equals(item.getLabel()))
	        {
	            appName.setText(item.getLabel());
	            appDescrip.setVisibility(View.GONE);            	
	        }
	        else
	        {
	            appName.setText(item.getLabel());
	            appDescrip.setVisibility(View.VISIBLE);
	            appDescrip.setText(item.getPackageName());            	
	        }

	        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	        // A null version name shows as the text "null".
	        appVersionUpdateTime.setText(context.getString(R.string.app_info_version) + " " + item.getVersionName() + "      " + sDateFormat.format(new Date(item.getLastUpdateTime())));
       
        
	        String[] libraries = item.getNativeLibraries();
	        String libListTitle1 = "";
	        if(libraries != null && libraries.length > 0)
	        {
				for (String s : libraries)
				{
					// For example, ["liba.so","libb.so"] builds "liba.so\nlibb.so\n".
					libListTitle1 += s + "\n";
				}
	        }
        
	        if(libListTitle1.length() > 0)
	        {
	    		supportedAbis.setVisibility(View.VISIBLE);
	    		// Drops the trailing newline, giving "liba.so\nlibb.so" for the example above.
	    		supportedAbis.setText(libListTitle1.substring(0, libListTitle1.length()-1));            	
	        }
	        else
	        {
	    		supportedAbis.setVisibility(View.GONE);            	
	        }
        
        
	        return view;
	    }

	    /**
	     * Clears first, so a null list leaves the adapter empty.
	     */
	    public void setData(List data) {
	        clear();
	        if (data != null) 
	        {
	        	addAll(data);
	        }
	    }
	}

	/*
	 * Loads the user-installed apps on a background thread for AppFragment. The apps are filtered to
	 * those whose APK lies under /data/app and are sorted with AppFragment.ALPHA_COMPARATOR. Starting
	 * delivers cached data at once and reloads when content changed, nothing is cached yet, or a
	 * relevant configuration change is seen. A PackageIntentReceiver marks content as
	 * changed on package broadcasts. Reset drops the cache and unregisters that receiver.
	 */
	public static class AppListLoader extends AsyncTaskLoader<List> 
	{
	
		/**
		 * Compares the current configuration with the last one seen, so a relevant change triggers a
		 * reload in onStartLoading.
		 */
		final InterestingConfigChanges configChanges = new InterestingConfigChanges();
		final PackageManager packageManager;
	
		/**
		 * The last delivered list; it is handed out again on restart and cleared on reset.
		 */
		List data;
		/**
		 * Created once in onStartLoading and unregistered in onReset, so at most one receiver is
		 * registered per loader.
		 */
		PackageIntentReceiver packageObserver;
	
		public AppListLoader(Context context)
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
	        List<AppEntry> entries = new ArrayList<AppEntry>(apps.size());
        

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
	        		    AppEntry entry = new AppEntry(this, apps.get(i), pkgInfo);
	                    ApplicationInfo item = apps.get(i);
	        			File apkFile = new File(item.sourceDir);
	    	        	// Only apps installed by the user under /data/app are listed.
	    	        	if(apkFile.exists() && apkFile.getAbsolutePath().startsWith("/data/app"))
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
				packageObserver = new PackageIntentReceiver(this); 
				}
				// ...and if anything changed, reload.
				boolean configChange = configChanges.hasConfigChanges(getContext().getResources());
				// takeContentChanged also clears the flag that PackageIntentReceiver set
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

	/*
	 * Reports whether locale, UI mode, screen layout or display density changed since the last call.
	 * Because the fields start at defaults, the first call normally reports a change.
	 */
	public static class InterestingConfigChanges 
	{
		final Configuration configuration = new Configuration();
		int densityDpi;
	
		boolean hasConfigChanges(Resources res) 
		{
			int changes = configuration.updateFrom(res.getConfiguration());
			boolean changed;
			// densityDpi is stored only when a change is reported, while updateFrom already copies the
			// new configuration on every call.
			if( densityDpi != res.getDisplayMetrics().densityDpi )
				changed = true;
			else if ((changes & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0)
				changed = true;
			else
				changed = false;
				if (changed)
				{
					densityDpi = res.getDisplayMetrics().densityDpi;
					return true;
				}
				return false;
		}
	}

	/*
	 * Forwards package added, removed and changed broadcasts, as well as external-storage app
	 * availability broadcasts, to the loader as a content change, so that the app list reloads.
	 */
	public static class PackageIntentReceiver extends BroadcastReceiver 
	{ 
		final AppListLoader loader;
	
		public PackageIntentReceiver(AppListLoader loader) 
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
}
