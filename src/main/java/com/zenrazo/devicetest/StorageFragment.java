/*
 * Shows the device's storage detection results in a list and lets the user mail them as an HTML
 * attachment. onActivityCreated finds the views, shows a "detecting" message and starts a
 * StorageLoadTask. onPause cancels that task, and onResume starts a new one if storageItems is
 * still null. Once storageItems is set, the options menu offers a send item. Choosing it first
 * writes the items to an HTML file in the public Downloads directory, then opens a chooser for
 * that file with request code STORAGE_INFO. When the chooser returns, onActivityResult asks
 * MainActivity to show an interstitial.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.app.Fragment;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class StorageFragment extends Fragment {
	
    /**
     * Bundle keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    ListView storageList;
    RelativeLayout deviceInfoContainer;
    
    private StorageLoadTask getStorageInfoTask;
    private TextView detectDeviceState;
    
    /**
     * Raw list whose elements are cast to StorageItem when exported; null means no result is
     * available yet, which both onCreateOptionsMenu and onResume test for.
     */
    ArrayList storageItems;
    /**
     * Shared by createEmailAttachment, which writes the file, and onOptionsItemSelected, which
     * builds the attachment URI; both must resolve to the same file.
     */
    private static final String filename = "DeviceTest_StorageInfo.html";
    
    /**
     * Titles compared against StorageItem.title: the first three mark section headers in the
     * export, and getLocalizedString maps each of these constants to a string resource.
     */
    private static final String STORAGE_INTERNAL = "Internal Storage";
    private static final String STORAGE_PRIMARY = "Primary Storage";
    private static final String STORAGE_EXTERNAL = "External Storage";
    private static final String STORAGE_PATH = "Path";
    private static final String STORAGE_TOTAL_SPACE = "Total Space";
    private static final String STORAGE_AVAILABLE_SPACE = "Available Space";
    private static final String STORAGE_DCIM = "DCIM";
    private static final String STORAGE_MOVIES = "Movies";
    private static final String STORAGE_PICTURES = "Pictures";
    private static final String STORAGE_MUSIC = "Music";
    private static final String STORAGE_ALARMS = "Alarms";
    private static final String STORAGE_NOTIFICATION = "Notification";
    private static final String STORAGE_RINGTONES = "Ringtones";
    private static final String STORAGE_PODCASTS = "Podcasts";
    private static final String STORAGE_DOWNLOADS = "Downloads";
    private static final String STORAGE_MISC = "Misc";
    
    /**
     * Floats, so dividing a long size by them keeps the fraction (1536 / KB = 1.5 rather than 1).
     */
    private final static float KB = 1024.0f;
    private final static float MB = 1024.0f * 1024.0f;
	private final static float GB = 1024.0f * 1024.0f * 1024.0f;
	
	private static final boolean DEBUG = false;
	
   
    public StorageFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StorageFragment.
     */
    public static StorageFragment newInstance(String param1, String param2) {
        // Arguments set through setArguments are kept by the framework when the fragment is
        // recreated, so onCreate can read them back in either case.
        StorageFragment fragment = new StorageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    
    private void createEmailAttachment() {
		
    	Activity activity = getActivity();
		
		// Creates the file inside the Downloads directory, so the directory is created first if it
		// is missing. A failed mkdir is only logged; if the directory still does not exist,
		// opening the stream below throws FileNotFoundException, which is caught at the end.
		File downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    	try {
    		if (!downloadPath.exists()) {
    			boolean mkdirs = downloadPath.mkdir();
    			if (!mkdirs) {
    				Log.e("DeviceTest", "Make Download Directory failed.");
    			}
    		}
    		
    		File targetFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
    		if (!targetFile.exists()) {
    			boolean mkdirs = targetFile.createNewFile();
    			if (!mkdirs) {
    				Log.e("DeviceTest", "Create file "+filename+" failed.");
    			}
    		}
    		
    		// Opening without append truncates any existing file, so each export replaces the
    		// previous one rather than adding to it.
    		FileOutputStream fos = new FileOutputStream(targetFile);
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

			// Uses activity resources, so this must run while the fragment is attached; the two
			// header lines come before the result table.
			osw.write("<div><h3>" + activity.getString(R.string.mail_attach_device_model) + " " + AndroidInfo.getDeviceModel() + "</h3></div>");
			osw.write("<div><h3>" + activity.getString(R.string.mail_attach_os_platform) + " " + "Android " + AndroidInfo.getOSVersion() + "</h3></div>");

			osw.write("<table>");
			    osw.write("<tr><th style='text-align:center;' colspan='2'>" + activity.getString(R.string.txt_detection_result) + "</th></tr>");
					
			// Items with a null title are skipped. The three section titles become bold rows
			// spanning both columns with no value. Every other title becomes a name/value row,
			// with the name localized through getLocalizedString.
			for (Object object : storageItems) {
				StorageItem item = (StorageItem) object;

				if (item.title != null) {
					if (STORAGE_INTERNAL.equals(item.title)) {
						osw.write("<tr><td style='font-weight:bold;' colspan='2'>"+getLocalizedString(item.title)+"</td>");
					} else if (STORAGE_PRIMARY.equals(item.title)) {
						osw.write("<tr><td style='font-weight:bold;' colspan='2'>"+getLocalizedString(item.title)+"</td>");
					} else if (STORAGE_EXTERNAL.equals(item.title)) {
						osw.write("<tr><td style='font-weight:bold;' colspan='2'>"+getLocalizedString(item.title)+"</td>");
					} else {
						osw.write("<tr><td>"+getLocalizedString(item.title)+"</td>");
						osw.write("<td>"+item.value+"</td></tr>");
					}
				}
			}

			osw.write("</table>");

			osw.write("</body>");

			osw.write("</html>");
			
			// Flush and close run only after every write has succeeded; any IOException skips them
			// and is logged below.
			osw.flush();
			osw.close();

    	} catch (FileNotFoundException e) {
    		Log.e("DeviceTest", "AppFragment : " + e.getMessage());
    	} catch (IOException e) {
    		Log.e("DeviceTest", "AppFragment : " + e.getMessage());
    	}
	}
    
    /**
     * Picks the largest unit that keeps the number under 1024 and prints at most two decimals:
     * 1536 gives "1.5 KB", and 5,000,000 gives 4.768 MB, which prints as "4.77 MB". Values under
     * 1024 print as whole bytes, and anything of 1024 GB or more prints " > 1T".
     */
    final String displayStorageSize(long size) {
		String sizeString = "";
		
		DecimalFormat df = new DecimalFormat("#.##");
		
		if (size < KB) {
			sizeString = size + " Bytes";
		} else if ((size / KB) < KB) {
			sizeString = df.format((size / KB)) + " KB";
		} else if ((size / MB) < KB) {
			sizeString = df.format((size / MB)) + " MB";
		} else if ((size / GB) < KB) {
			sizeString = df.format((size / GB)) + " GB";
		} else {
			sizeString = " > 1T";
		}
		return sizeString;
	}

	/**
	 * Maps the English title constants to localized resource strings. A title that matches none of
	 * them, including null, is returned unchanged.
	 */
	final String getLocalizedString(String origin) {
		String localizedString = origin;
		
		if (STORAGE_INTERNAL.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_internal);
		} else if (STORAGE_PRIMARY.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_primary);
		} else if (STORAGE_EXTERNAL.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_external);
		} else if (STORAGE_PATH.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_path);
		} else if (STORAGE_TOTAL_SPACE.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_total_space);
		} else if (STORAGE_AVAILABLE_SPACE.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_available_space);
		} else if (STORAGE_DCIM.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_dcim);
		} else if (STORAGE_MOVIES.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_movies);
		} else if (STORAGE_PICTURES.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_pictures);
		} else if (STORAGE_MUSIC.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_music);
		} else if (STORAGE_ALARMS.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_alarms);
		} else if (STORAGE_NOTIFICATION.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_notifications);
		} else if (STORAGE_RINGTONES.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_ringtones);
		} else if (STORAGE_PODCASTS.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_podcasts);
		} else if (STORAGE_DOWNLOADS.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_downloads);
		} else if (STORAGE_MISC.equals(origin)) {
			localizedString = getResources().getString(R.string.storage_misc);
		}
		
		return localizedString;
	}
    
    /**
     * Integer percent, truncated: 1 available of 3 gives 33. A zero total gives 0 instead of
     * dividing by zero.
     */
    final int getUnusedPercent(long availableSize, long totalSize) {
		int percent = 0;
		
		if (totalSize != 0) {
			percent = (int)(availableSize * 100L / totalSize);
		} else {
			percent = 0;
		}
		
		return percent;
	}
	
    /**
     * Subtracts before scaling, so total 200 with 50 available gives 150 × 100 / 200 = 75. Because
     * both helpers truncate, the two results can add up to less than 100: total 3 with 1 available
     * gives 66 used and 33 unused.
     */
    final int getUsedPercent(long availableSize, long totalSize) {
		int percent = 0;
		
		if (totalSize != 0) {
			long usedSize = totalSize - availableSize;
			percent = (int)(usedSize * 100L / totalSize);
		} else {
			percent = 0;
		}
		
		return percent;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	    // getView() is non-null here because onCreateView has already returned the inflated
	    // layout.
	    deviceInfoContainer = (RelativeLayout) getView().findViewById(R.id.containerDeviceInfo);
	    detectDeviceState = (TextView) getView().findViewById(R.id.detectDeviceState);
	    detectDeviceState.setText(getResources().getString(R.string.app_proc_detecting));
	    
	    storageList = (ListView) getView().findViewById(R.id.storageItemList);
	    
	    // The task is given this fragment, is cancelled in onPause and starts again in onResume.
	    getStorageInfoTask = new StorageLoadTask(this);
	    getStorageInfoTask.execute();
	    
	    // The menu is requested here, but onCreateOptionsMenu only adds the send item once
	    // storageItems is non-null.
	    setHasOptionsMenu(true);
	    
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Casts the host to MainActivity, so this fragment only works inside that activity.
		super.onActivityResult(requestCode, resultCode, data);

		// request code used when the result mail chooser was started
		if (requestCode == MainActivity.STORAGE_INFO) {
			((MainActivity)getActivity()).showInterstitialAdView();
		}
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// Hides the send action until there are results to export.
		if (storageItems != null) {
			inflater.inflate(R.menu.sendmail, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_storage, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference so the fragment does not keep a detached activity
        // reachable.
        mListener = null;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_send_result:

			createEmailAttachment();

			Intent resultSendIntent = new Intent();
			resultSendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

			resultSendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.mail_subject));
			
			String mailText = "<p><b>" + getActivity().getString(R.string.mail_text) + "</b></p>";
			
			// Html.fromHtml turns the bold paragraph into styled text for EXTRA_TEXT, matching the
			// text/html type.
			resultSendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("" + mailText));
			resultSendIntent.setType("text/html");
			
			ArrayList<Uri> uris = new ArrayList<Uri>();
			
			File filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			// Rebuilds the same Downloads/filename path that createEmailAttachment wrote to.
			File targetFile = new File(filePath, filename);
			Uri uri = Uri.fromFile(targetFile);
			uris.add(uri);
			
			resultSendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			// The request code sent here is the one onActivityResult checks for.
			startActivityForResult(Intent.createChooser(resultSendIntent, getResources().getText(R.string.menu_sel_sendto_to)),
					MainActivity.STORAGE_INFO);

			break;
		}

		return super.onOptionsItemSelected(item);

	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops the running detection while the fragment is not visible.
		getStorageInfoTask.cancelLoad();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A detection cancelled in onPause before the list loaded runs again.
		if (storageItems == null && getStorageInfoTask.isCancelled()) {
			getStorageInfoTask = new StorageLoadTask(this);
			getStorageInfoTask.execute();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
