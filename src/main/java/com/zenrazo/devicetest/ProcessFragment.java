/*
 * Lists running processes and their services, and can export them as an HTML report to share.
 * `onActivityCreated` binds the views, stores the activity and package managers, starts a
 * `ProcessListLoader` and turns on the options menu. The report item appears only once `dataList`
 * is non-null. Choosing it writes a table built from `dataList` to a fixed file in the public
 * Downloads directory, then opens a chooser to send that file as an attachment. `onPause` flags
 * the loader as cancelled.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Html;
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
import java.util.ArrayList;

public class ProcessFragment extends Fragment {
	
	private static final boolean DEBUG = true;

	private static final String filename = "DeviceTest_ProcessInfo.html";

	ActivityManager activityManager;
	/**
	 * Raw list that the report code casts element by element. Every element must be an
	 * `AppProcessEntry`, and every entry in its `services` list a `RunningServiceInfo`, or the
	 * report throws `ClassCastException`.
	 */
	ArrayList dataList;
	RelativeLayout deviceInfoContainer;
	private TextView detectDeviceState;
	ListView listview;
	private boolean isClosed;

	PackageManager mPm;
	private ProcessListLoader processTask;

	/**
	 * Rebuilds the report from scratch on each call: the stream opens without append, so an
	 * existing file is truncated. A failure to make the directory or file is only logged, and the
	 * later `FileOutputStream` then throws `FileNotFoundException`, which is also only logged. The
	 * caller therefore gets no error signal.
	 */
	private void createEmailAttachment() {
		final Activity c = getActivity();
		
		File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		try {
			if (!sdCard.exists()) {
				if (!sdCard.mkdir()) {
					Log.e("DeviceTest", "Make Download Directory failed.");
				}
			}
			File aFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
			if (!aFile.exists()) {
				if (!aFile.createNewFile()) {
					Log.e("DeviceTest", "Create file " + filename + " failed.");
				}
			}
			FileOutputStream fOut = new FileOutputStream(aFile);
			OutputStreamWriter wr = new OutputStreamWriter(fOut, "UTF-8");
			
			wr.write("<!DOCTYPE html>");
			wr.write("<html><head><title>Device Test</title><style type=\"text/css\">");
			wr.write("body {");
			wr.write("    margin : 2% 2% 2% 2%;");
			wr.write("\t   background : White;");
			wr.write("    height : 98%;");
			wr.write("    font-family : Verdana ,Sans-Serif;");
			wr.write("    font-size : 78%;");
			wr.write("    width: 640px;");
			wr.write("}");
			wr.write("table {");
			wr.write("    border: solid 1px black;");
			wr.write("    border-collapse: collapse;");
			wr.write("    width: 1280px;");
			wr.write("}");
			wr.write("th {");
			wr.write("   text-align: left;");
			wr.write("   border: solid 1px black;");
			wr.write("   border-spacing: 0px;");
			wr.write("}");
			wr.write("td {");
			wr.write("   border: solid 1px black;");
			wr.write("   border-spacing: 0px;");
			wr.write("}");
			wr.write("h2 span {");
			wr.write("   border-bottom: solid 5px #cccccc;");
			wr.write("}");
			wr.write("</style><meta charset=\"utf-8\"></head><body>");
	
			wr.write("<div><h3>" + c.getString(R.string.system_name) + " " + AndroidInfo.getDeviceModel() + "</h3></div>");
			wr.write("<div><h3>" + c.getString(R.string.os_version) + " " + "Android " + AndroidInfo.getOSVersion() + "</h3></div>");
			
			wr.write("<table>");
			wr.write("<tr><th>" + c.getString(R.string.app_process) + "</th>"
					+ "<th>" + c.getString(R.string.pid) + "</th>"
					+ "<th>" + c.getString(R.string.ServiceClassName) + "</th>"
					+ "<th>" + c.getString(R.string.UpTime) + "</th></tr>");
			
			for (final Object item : dataList) {
				AppProcessEntry entry = (AppProcessEntry) item;
				// A process with services gets one row per service. Its name and pid cells span
				// all of them through `rowspan`, so with 3 services the first row has four cells
				// and the next two only class and uptime.
				if(entry.services != null && entry.services.size() > 0){
					wr.write("<tr><td style='font-weight:bold;' rowspan='" + entry.services.size() + "'>" 
								+ entry.processName + "</td>");
					wr.write("<td style='font-weight:bold;' rowspan='" + entry.services.size() + "'>"
							+ entry.pid + "</td>");
					wr.write("<td>" + ((ActivityManager.RunningServiceInfo) entry.services.get(0)).service.getClassName() + "</td>");
						// Seconds since the service became active, split into days, hours, minutes
						// and seconds. For example 90061 s gives "1 day : 1 hr : 1 min : 1 sec".
						long serviceuptime = (SystemClock.elapsedRealtime() - ((ActivityManager.RunningServiceInfo) entry.services.get(0)).activeSince) / 1000;
						String uptime_str = serviceuptime / 60 / 60 / 24 + " day : " + serviceuptime / 60 / 60 % 24 + " hr : " + serviceuptime / 60 % 60 + " min : " + serviceuptime % 60 + " sec\n\n";
					wr.write("<td>" + uptime_str + "</td></tr>");
						// Starts at 1 because service 0 already shares the row holding the spanned
						// process cells.
						for(int i = 1; i < entry.services.size(); ++i){
							wr.write("<tr><td>" + ((ActivityManager.RunningServiceInfo) entry.services.get(i)).service.getClassName() + "</td>");
								long serviceuptime2 = (SystemClock.elapsedRealtime() - ((ActivityManager.RunningServiceInfo) entry.services.get(i)).activeSince) / 1000;
								String uptime_str2 = serviceuptime2 / 60 / 60 / 24 + " day : " + serviceuptime2 / 60 / 60 % 24 + " hr : " + serviceuptime2 / 60 % 60 + " min : " + serviceuptime2 % 60 + " sec\n\n";
							wr.write("<td>" + uptime_str2 + "</td></tr>");
						}
				}else{
					// Processes without services still take one row, with blank class and uptime
					// cells, so the table keeps four columns.
					wr.write("<tr><td style='font-weight:bold;'>" + entry.processName + "</td>");
					wr.write("<td style='font-weight:bold;'>" + entry.pid + "</td>");
					wr.write("<td></td>");
					wr.write("<td></td></tr>");
				}
			}
			wr.write("</table>");

			wr.write("</body>");
			wr.write("</html>");
			
			wr.flush();
			wr.close();
		} catch (FileNotFoundException e) {
			Log.e("DeviceTest", "AppFragment : " + e.getMessage());
		} catch (IOException e) {
			Log.e("DeviceTest", "AppFragment : " + e.getMessage());
		}
	}

	public static ProcessFragment newInstance() {
		ProcessFragment fragment = new ProcessFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		deviceInfoContainer = (RelativeLayout) getView().findViewById(R.id.device_information_container);
		detectDeviceState = (TextView) getView().findViewById(R.id.detect_device_state);
		detectDeviceState.setText(getResources().getString(R.string.detect_device_state));
		
		listview = (ListView) getView().findViewById(R.id.listview_process);
		activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        mPm = getActivity().getPackageManager();

		// Loads the process list in the background; `onPause` later sets this task's `cancelled`
		// flag.
		processTask = new ProcessListLoader(this);
		processTask.execute();
		
		// Enabled after the loader starts; `onCreateOptionsMenu` then decides whether the report
		// item is shown.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the report item only when a process list exists, so the export never works from a
		// null `dataList`.
		if(dataList != null){
			inflater.inflate(R.menu.process_report, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_process, container, false);
		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_process_report:
			// The file is written first and then attached by path. If writing failed, the chooser
			// still opens with the same Uri.
			createEmailAttachment();
			Intent send = new Intent();
			send.setAction(Intent.ACTION_SEND_MULTIPLE);
			send.putExtra(Intent.EXTRA_SUBJECT,  getActivity().getString(R.string.process_report_subject));
			String body = "<p><b>" + getActivity().getString(R.string.process_report_body) + "</b></p>";
			send.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("" + body));
			send.setType("text/html");
			// A one-element list, because `ACTION_SEND_MULTIPLE` expects `EXTRA_STREAM` as an
			// `ArrayList` of Uris.
			ArrayList<Uri> files = new ArrayList<Uri>();
			File sdCard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File file = new File(sdCard, filename);
			Uri uri = Uri.fromFile(file);
			files.add(uri);
			send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
			// Uses the request code `MainActivity.PROCESS_INFO`, so the result is routed by that
			// value.
			startActivityForResult(Intent.createChooser(send, getResources().getText(R.string.send_to)), MainActivity.PROCESS_INFO);
			break;
		default:
			break;
		}

		// Every item, handled or not, also passes to the superclass, whose return value is passed
		// back.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause() {
		if(processTask != null){
			// Only sets a flag; the loader is expected to check it, so the work stops only when it
			// does.
			processTask.cancelled = true;
		}
		super.onPause();
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
}
