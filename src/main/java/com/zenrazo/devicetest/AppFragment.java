/*
 * Shows the apps installed under /data/app as a list, loaded in the background by an
 * AppFragment$AppListLoader through the LoaderManager, with a progress container visible until the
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
import android.content.Intent;
import android.content.Loader;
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
	AppFragment$AppListAdapter adapter;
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
        adapter = new AppFragment$AppListAdapter(getActivity());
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
        if (requestCode == 65541) 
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
        return new AppFragment$AppListLoader(getActivity());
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
               startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.send_to)), 65541);                
                
                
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
            // AppFragment$AppEntry objects.
            for(AppFragment$AppEntry item : (List<AppFragment$AppEntry>) this.entries)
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
	
}
