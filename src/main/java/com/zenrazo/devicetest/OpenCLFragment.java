/*
 * Shows a list of OpenCL details. onActivityCreated loads the native openclinfo library. If that
 * fails, it shows a fixed "OpenCL feature: No" list; otherwise it starts OpenCLInfoTask and
 * enables the options menu. The submit action writes dataList to an HTML file in the public
 * Downloads folder and sends it through a share chooser started with MainActivity.OPENCL_INFO.
 * When the chooser returns, onActivityResult shows the activity's interstitial ad.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class OpenCLFragment extends ListFragment {
	private static final String filename = "DeviceTest_OpenCLInfo.html";
	private static final boolean DEBUG = false;
	
	private OpenCLInfoTask getOpenCLInfoTask;
	RelativeLayout deviceInfoContainer;
	TextView detectDeviceState;
	/**
	 * Raw list of OpenCLItem objects, used by the adapter and by the HTML writer, which casts each
	 * element. In this class only the fallback branch fills it, and onCreateOptionsMenu checks it
	 * for null.
	 */
	ArrayList dataList;

	public OpenCLFragment() {

	}
	
	/**
	 * Builds the report as a single HTML page: a style block, headings for the device model and
	 * Android version, then a two-column table with one row per item title and value.
	 * FileOutputStream truncates an existing file, so each call replaces the previous report. I/O
	 * errors are logged and not rethrown, so the share intent is still sent afterwards.
	 */
	private void createEmailAttachment() {
		FileOutputStream fos;
		OutputStreamWriter osw;
		String encoding = "UTF-8";
		Activity activity = getActivity();
		String h = "<h3>";
		String eh = "</h3>";
		File download = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		try {
			// A failed mkdir or createNewFile is only logged. The code still tries to open the
			// file, and any resulting exception is caught below.
			if (!download.exists()) {
				if(!download.mkdir()){
					Log.e(MainActivity.TAG, "Make Download Directory failed.");
				}
			}
			File newFile = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename); 
			if (!newFile.exists()){
				if( !newFile.createNewFile() ) {
					Log.e(MainActivity.TAG, "Create file " + filename + " failed.");
				}
			}
			
			
				fos = new FileOutputStream(newFile);
				osw = new OutputStreamWriter(fos, encoding);
			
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
			osw.write("<div>" + h + activity.getString(R.string.menu_submit_device_model) + " "
					+ AndroidInfo.getDeviceModel() + eh + "</div>");
			osw.write("<div>" + h + activity.getString(R.string.menu_submit_android_version) + " "
					+ "Android " + AndroidInfo.getOSVersion() + eh + "</div>");
			osw.write("<table>");
			osw.write("<tr><th style='text-align:center;' colspan='2'>OpenCL Platform</th></tr>");
			// dataList must be non-null here; the submit menu is inflated only when it is.
			for(Object obj : dataList) {
				OpenCLItem item = (OpenCLItem)obj;
				osw.write("<tr><td style='font-weight:bold;'>" + item.title + "</td>");
				osw.write("<td>"+item.value+"</td></tr>");
			}
			osw.write("</table>");				
			osw.write("</body>");
			osw.write("</html>");
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e) {
			Log.e(MainActivity.TAG, "AppFragment : " + e.getMessage() );
		} catch (IOException e) {
			Log.e(MainActivity.TAG, "AppFragment : " + e.getMessage() );
		}
	}

	public static OpenCLFragment newInstance() {
		OpenCLFragment fragment = new OpenCLFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		deviceInfoContainer = (RelativeLayout)getView().findViewById(R.id.device_info_container);
		detectDeviceState = (TextView)getView().findViewById(R.id.detect_device_state);
		detectDeviceState.setText("OpenCL info loading ...");
		try{
			// Without this library the native OpenCLInfo methods cannot be called, so a load
			// failure switches to the fallback list instead of starting the task.
			Runtime.getRuntime().loadLibrary("openclinfo");
		}catch(UnsatisfiedLinkError exLinkError) {
			Log.e(MainActivity.TAG,"Can not load libopenclinfo.so");
			// In the fallback, the container is hidden and a two-item list is shown: the "No" row
			// and an item whose title and value are null. Returning here skips setHasOptionsMenu,
			// so no submit menu appears.
			deviceInfoContainer.setVisibility(View.GONE);
			/** not support UI **/
			dataList = new ArrayList();
			dataList.add(new OpenCLItem(this, "OpenCL feature", "No"));
			dataList.add(new OpenCLItem(this, null, null));
			OpenCLAdapter adapter = new OpenCLAdapter( this, this.getActivity());
			adapter.setItems(dataList);
			setListAdapter(adapter);			
			adapter.notifyDataSetChanged();

			return;
		}
		getOpenCLInfoTask = new OpenCLInfoTask(this);
		getOpenCLInfoTask.execute();
		setHasOptionsMenu(true);
	}

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share chooser's OPENCL_INFO code is handled. The result code and data are
        // ignored, and the interstitial is shown on return.
        switch (requestCode) {
            case MainActivity.OPENCL_INFO:
                MainActivity activity = (MainActivity) getActivity();
                activity.showInterstitialAdView();
                break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getArguments();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu; this adds items to the action bar if it is present.
        if(null!=dataList) {
		    inflater.inflate(R.menu.main_listview, menu);
        }
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This layout must contain device_info_container and detect_device_state, which
		// onActivityCreated looks up through getView.
		return inflater.inflate(R.layout.fragment_app, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch(id){
		case R.id.action_submit:
            createEmailAttachment();
			Intent sendIntent = new Intent();
			// SEND_MULTIPLE takes a list of stream URIs, which here holds only the report file.
			// The text body is HTML converted by Html.fromHtml.
			sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, 
					getActivity().getString(R.string.submit_devicetest_result));
			
			String msgLink = "<p><b>" + getActivity().getString(R.string.submit_devicetest_message) + "</b></p>";
			String message = msgLink;
			
			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(""+message));
			sendIntent.setType("text/html");

            ArrayList uris = new ArrayList<Uri>();
            Uri uri = Uri.fromFile(new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename));
            uris.add(uri);
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            startActivityForResult( Intent.createChooser(sendIntent, getResources().getText(R.string.menu_submit)), MainActivity.OPENCL_INFO);

			break;
		default:

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// The task is created only after the library loads, so it is null on the fallback path.
		// Pausing only sets its cancelled flag.
		if(getOpenCLInfoTask!=null) {
			getOpenCLInfoTask.cancelled = true;
		}
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}


}
