/*
 * Gathers a device report as a list of PlatformItem rows and can share it as an HTML email
 * attachment. onActivityCreated finds the views and adds a GLSurfaceView driven by GlRenderer,
 * except on goldfish hardware. It then fetches four system services and starts a CameraInfoTask
 * that is given this fragment. getPlatformInfo fills dataList in a fixed order from the yeppp CPU
 * library, /proc and sysfs files, getprop, the codec list, package features, networks and sensors.
 * The share menu item writes dataList to a file in Downloads and passes it to a chooser, and
 * onActivityResult then asks MainActivity to show an interstitial.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.app.ListFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import info.yeppp.CpuArchitecture;
import info.yeppp.CpuMicroarchitecture;
import info.yeppp.CpuVendor;
import info.yeppp.Library;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class PlatformFragment extends ListFragment {

	/**
	 * One fixed name in the public Downloads directory, used both to write the report and to build
	 * the attachment Uri, so each share overwrites the previous report.
	 */
	private static final String filename = "DeviceTest_PlatformInfo.html";
	private static final boolean DEBUG = false;
	
	private static final String proc_cpuinfo = "/proc/cpuinfo";
	private static final String proc_meminfo = "/proc/meminfo";
	/**
	 * Only cpu0's frequency files are read, and only the first line of each.
	 */
	private static final String scaling_cur_freq = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
	private static final String cpuinfo_max_freq = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
	private static final String cpuinfo_min_freq = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
	
	private SensorManager mSensorManager ;
	private ConnectivityManager mConnectivityManager ;
	private WifiManager mWifiManager ;
	private InputManager mInputManager;
	/**
	 * Created and started in onActivityCreated and cancelled in onPause, which therefore assumes
	 * onActivityCreated has already run.
	 */
	private CameraInfoTask getPlatformInfoTask ;

	/**
	 * Built at field initialisation with this fragment, so the renderer exists before
	 * onActivityCreated hands it to a GLSurfaceView.
	 */
	private GLSurfaceView.Renderer mGlRenderer = new GlRenderer(this);
	GLSurfaceView mGlSurfaceView;
	FrameLayout root;
	
	RelativeLayout deviceInfoContainer;
	private TextView detectDeviceState;

	/**
	 * Raw list of PlatformItem rows; it stays null until getPlatformInfo runs, and
	 * onCreateOptionsMenu shows the share menu only once it is set.
	 */
	ArrayList dataList ;
	
	/**
	 * Set to true by getPlatformInfo when ConnectivityManager lists a network of that type, and
	 * never reset, so a later call keeps a true value from an earlier one.
	 */
	boolean hasMobileNetwork = false;
	boolean hasWifiNetwork = false;
	/**
	 * Read by getPlatformInfo; this class only reads them, and while unset, string concatenation
	 * turns them into the text null, so the gpu row reads "null null".
	 */
	String gl_vendor;
	String gl_renderer;
	String gl_version;
	
	/**
	 * This class only reads these; getPlatformInfo copies whatever they hold at that moment into
	 * the two camera-size rows.
	 */
	String rear_camera_max_size;
	String front_camera_max_size;

	public PlatformFragment() {
		// Required empty public constructor
	}

	/**
	 * Writes the report as a UTF-8 HTML page: fixed CSS, model and OS headings, then one
	 * two-column table row per titled PlatformItem. A failed mkdir or createNewFile is only
	 * logged, so any real error surfaces when the FileOutputStream is opened. FileOutputStream
	 * truncates an existing file, so each call replaces the last report. IO errors are logged and
	 * the method returns normally, so the caller still builds the email.
	 */
	private void createEmailAttachment() {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		Activity a = getActivity();
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

		try {
			if (!dir.exists()) {
				if (!dir.mkdir()) {
					Log.e("DeviceTest", "Make Download Directory failed.");
				}
			}

			// Same directory and filename that onOptionsItemSelected uses for the attachment Uri,
			// so the two must stay in step.
			File file = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);

			if (!file.exists()) {
				if (!file.createNewFile()) {
					Log.e("DeviceTest", "Create file " + filename + " failed.");
				}
			}

			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "UTF-8");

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
			// getString on the Activity resolves the localised labels, so this needs the fragment
			// attached.
			osw.write("<div><h3>" + a.getString(R.string.device_model) + " " + AndroidInfo.getDeviceModel() + "</h3></div>");
			osw.write( "<div><h3>" + a.getString(R.string.android_version) + " Android " + AndroidInfo.getOSVersion() + "</h3></div>");

			osw.write("<table>");
			osw.write("<tr><th style='text-align:center;' colspan=\"2\">" + a.getString(R.string.platform_info) + "</th></tr>");

			// The unchecked cast holds because getPlatformInfo only adds PlatformItem objects.
			// Rows with a null title are skipped, so the all-null rows never reach the HTML.
			for (PlatformItem item : (ArrayList<PlatformItem>) dataList) {
				if (item.title != null) {
					osw.write("<tr><td style='font-weight:bold;'>" + item.title + "</td>");
					// Values are written without change, so a null value prints as the text null.
					osw.write("<td>" + item.value + "</td></tr>");
				}
			}
			osw.write("</table>");

			osw.write("</body>");
			osw.write("</html>");
			// flush before close pushes the encoder's buffered output into the file.
			osw.flush();
			osw.close();
		} catch (FileNotFoundException e1) {
			Log.e("DeviceTest", "AppFragment : " + e1.getMessage());
		} catch (IOException e) {
			Log.e("DeviceTest", "AppFragment : " + e.getMessage());
		}

	}

	/**
	 * Adds one row per codec whose name does not start with "OMX.google.", titled with the codec
	 * name and valued with its supported MIME types. Only the first such codec gets a "CODEC-"
	 * prefix on its title. For example, codecs OMX.google.aac.decoder, OMX.a.dec and OMX.a.enc
	 * give the titles CODEC-OMX.a.dec and OMX.a.enc.
	 */
	private void getMediaCodecInfo() {
		// Enumerate the non-Google codecs and their supported types
		int numCodecs = MediaCodecList.getCodecCount();
		boolean isFirst = true;
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.getName().startsWith("OMX.google.")) {
				String supportedTypes[] = codecInfo.getSupportedTypes();
				String supportedList = "";
				// Puts a separator only between entries: types a, b, c give "a, b, c", one type
				// gives just that type, and none gives an empty string.
				for( int j = 0; j < supportedTypes.length; j++ ){
					supportedList += supportedTypes[j];
					if( j != supportedTypes.length-1)
						supportedList += ", ";
				}
				if( isFirst ){
					dataList.add(new PlatformItem(this, "CODEC-" + codecInfo.getName(), supportedList, codecInfo.getName()));
					isFirst = false;
				}
				else 
					dataList.add(new PlatformItem(this, codecInfo.getName(), supportedList, codecInfo.getName()));
			}
		}
	}
	
	/**
	 * Rebuilds dataList from scratch and appends rows in display order, which is also the order of
	 * the HTML report. It dereferences mSensorManager, mConnectivityManager, mWifiManager and
	 * mInputManager, so onActivityCreated must have set them first. It calls getActivity and
	 * getResources, so the fragment must be attached. Each file section has its own try block, so
	 * one unreadable file drops only that section's rows.
	 */
	final void getPlatformInfo() {

		dataList = new ArrayList<PlatformItem>();

		// The yeppp Library describes the CPU without reading /proc/cpuinfo, and these three rows
		// come first.
		CpuArchitecture arch = Library.getCpuArchitecture();
		CpuVendor vendor = Library.getCpuVendor();
		CpuMicroarchitecture uarch = Library.getCpuMicroarchitecture();
		
		dataList.add(new PlatformItem(this, "Architecture", arch.getDescription(), getResources().getString(R.string.architecture)));

		dataList.add(new PlatformItem(this, "Vendor", vendor.getDescription(), getResources().getString(R.string.vendor)));

		dataList.add(new PlatformItem(this, "MicroArchitecture", uarch.getDescription(), getResources().getString(R.string.micro_architecture)));

		File f = new File(proc_cpuinfo);
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(f));

			int core = 0;
			String processor = null ;
			String feature = null;
			
			// Reads to the end of the file. feature keeps the value of the last Features line; if
			// no line matches, processor or feature stays null and its row shows null.
			while (true) {
				String line = reader.readLine();
				
				if( line == null ) {
					break;
				}
				
				// A "Processor : X" line before the cores names the processor, and each
				// "processor : N" line adds a core. With "Processor : X" followed by
				// "processor : 0" and "processor : 1", the row shows 2; a file with only the
				// lower-case lines counts them all and names no processor.
				// matches() must match the whole line, so the pattern needs the trailing ".*".
				if( core == 0 && line.matches("Processor.*")) {
					// split(':') must give exactly two parts. A value holding another colon, or an
					// empty value (trailing empty strings are dropped), leaves processor
					// unchanged.
					String strArr[] = line.split(":");
					if( strArr != null && strArr.length == 2 )
						processor = strArr[1].trim();
					continue;
				} else if( line.matches("processor.*") )
					core++;
				
				// The value is the trimmed text after the colon, so "Features : a b" gives "a b".
				if( line.startsWith("Features")){
					String strArr[] = line.split(":");
					if( strArr != null && strArr.length == 2 )
						feature = strArr[1].trim();
				}
			}
			reader.close();

			// These three rows are added only after the whole file has been read without an
			// IOException.
			dataList.add(new PlatformItem(this, "Processor", processor, getResources().getString(R.string.processor)));
			// A file with no "processor" line gives 0.
			dataList.add(new PlatformItem(this, "CPU core", Integer.toString(core), getResources().getString(R.string.cpu_core)));
			dataList.add(new PlatformItem(this, "Features", feature, getResources().getString(R.string.cpu_features)));
		} catch (FileNotFoundException e) {
			Log.e("DeviceTest", "Can not find " + proc_cpuinfo
					+ " : " + e.getMessage());
		} catch (IOException e) {
			Log.e("DeviceTest", "IOException : " + e.getMessage());
		}

		// The three frequency files share one try block, so if the current-frequency file is
		// missing, the max and min rows are skipped too. Each value is the raw first line with "
		// Hz" appended, so an empty file gives "null Hz".
		try {
			f = new File(scaling_cur_freq);
			reader = new BufferedReader(new FileReader(f));

			String freq = reader.readLine();
			reader.close();

			dataList.add(new PlatformItem(this, "Current Freq.", freq + " Hz", getResources().getString(R.string.current_freq)));

			f = new File(cpuinfo_max_freq);
			reader = new BufferedReader(new FileReader(f));

			freq = reader.readLine();
			reader.close();

			dataList.add(new PlatformItem(this, "Max Freq.", freq + " Hz", getResources().getString(R.string.max_freq)));

			f = new File(cpuinfo_min_freq);
			reader = new BufferedReader(new FileReader(f));

			freq = reader.readLine();
			reader.close();

			dataList.add(new PlatformItem(this, "Min Freq.", freq + " Hz", getResources().getString(R.string.min_freq)));
		} catch (FileNotFoundException e) {
			Log.e("DeviceTest", "Can not find " + proc_cpuinfo
					+ " : " + e.getMessage());
		} catch (IOException e) {
			Log.e("DeviceTest", "IOException : " + e.getMessage());
		}

		try {
			// Only the first two lines are read, and they are taken by position: line one becomes
			// Memory Total and line two Memory Free, whatever their keys. The value is the trimmed
			// text after the colon, so "MemTotal:  2048 kB" gives "2048 kB".
			f = new File(proc_meminfo);
			reader = new BufferedReader(new FileReader(f));

			String line = reader.readLine();
			String strArr[] = line.split(":");
			if( strArr != null && strArr.length == 2 ) {
				dataList.add(new PlatformItem(this, "Memory Total", strArr[1].trim(), getResources().getString(R.string.memory_total)));
			}

			line = reader.readLine();
			strArr = line.split(":");
			if( strArr != null && strArr.length == 2 ) {
				dataList.add(new PlatformItem(this, "Memory Free", strArr[1].trim(), getResources().getString(R.string.memory_free)));
			}

			reader.close();
		} catch (FileNotFoundException e) {
			Log.e("DeviceTest", "Can not find " + proc_meminfo
					+ " : " + e.getMessage());
		} catch (IOException e) {
			Log.e("DeviceTest", "IOException : " + e.getMessage());
		}

		// A row with all-null fields, which createEmailAttachment leaves out of the report.
		dataList.add(new PlatformItem(this, null, null, null));
		
		// getSystemProperty returns null when getprop cannot run or prints nothing, and that null
		// becomes the row's value.
		dataList.add(new PlatformItem(this, "SerialNo", getSystemProperty("ro.serialno"), getResources().getString(R.string.serial_no)));

		dataList.add(new PlatformItem(this, "Platform", getSystemProperty("ro.board.platform"), getResources().getString(R.string.platform)));
		
		dataList.add(new PlatformItem(this, "ABI", getSystemProperty("ro.product.cpu.abi"), getResources().getString(R.string.abi)));

		dataList.add(new PlatformItem(this, "gpu", gl_vendor + " " + gl_renderer, getResources().getString(R.string.gpu)));

		dataList.add(new PlatformItem(this, "GL version", gl_version ,getResources().getString(R.string.gl_version)));

		try {
			// The mapping below reads the high 16 bits as the major number and the low bits as the
			// minor: 196609 is 0x30001 and gives 3.1. Any other value adds no row. A null or
			// non-numeric property makes Integer.parseInt throw NumberFormatException, which is
			// logged.
			int glesVersion = Integer.parseInt(getSystemProperty("ro.opengles.version"));

			if (glesVersion == 0x20000 ) dataList.add(new PlatformItem(this,
					"OpenGL ES", "2.0", "OpenGL ES"));
			else if (glesVersion == 0x30000) dataList.add(new PlatformItem(this,
					"OpenGL ES", "3.0", "OpenGL ES"));
			else if (glesVersion == 0x30001) dataList.add(new PlatformItem(this,
					"OpenGL ES", "3.1", "OpenGL ES"));
		} catch (NumberFormatException e) {
			Log.e("DeviceTest",
					"NumberFormatException : " + e.getMessage());
		}

		//MediaCodecInfo
		getMediaCodecInfo();
		
		// getActivity must be non-null here, so the fragment has to stay attached while this runs.
		PackageManager pm = getActivity().getPackageManager();

		FeatureInfo featureList[] = pm.getSystemAvailableFeatures();
		if( featureList != null && featureList.length > 0 ) {
		}
		
		// The address row is added only when the feature is present and getDefaultAdapter returns
		// an adapter.
		if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
			dataList.add(new PlatformItem(this, "Bluetooth", "Yes", getResources().getString(R.string.bluetooth)));
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if( bluetoothAdapter != null ) {
				dataList.add(new PlatformItem(this, "Bluetooth Address", bluetoothAdapter.getAddress(), getResources().getString(R.string.bluetooth_address)));
			}
		} else
			dataList.add(new PlatformItem(this, "Bluetooth", "No", getResources().getString(R.string.bluetooth)));

		if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
			dataList.add(new PlatformItem(this, "Bluetooth LE", "Yes", getResources().getString(R.string.bluetooth_le)));
		else
			dataList.add(new PlatformItem(this, "Bluetooth LE", "No", getResources().getString(R.string.bluetooth_le)));

		if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) 
			dataList.add(new PlatformItem(this, "GPS", "Yes", getResources().getString(R.string.gps)));
		else
			dataList.add(new PlatformItem(this, "GPS", "No", getResources().getString(R.string.gps)));

		if (pm.hasSystemFeature(PackageManager.FEATURE_NFC)) {
			dataList.add(new PlatformItem(this, "NFC", "Yes", getResources().getString(R.string.nfc)));
		} else
			dataList.add(new PlatformItem(this, "NFC", "No", getResources().getString(R.string.nfc)));

		// Scans every NetworkInfo to set the two flags; one entry of a type is enough to set its
		// flag.
		NetworkInfo networkList[] = mConnectivityManager.getAllNetworkInfo();
		if( networkList != null && networkList.length > 0 ) {
			for(NetworkInfo networkinfo : networkList) {
				if( networkinfo.getType() == ConnectivityManager.TYPE_MOBILE ) {
					hasMobileNetwork = true;
				}
				if( networkinfo.getType() == ConnectivityManager.TYPE_WIFI ) {
					hasWifiNetwork = true;
				}
			}
		}
		
		// GSM and CDMA rows appear only when a mobile network was seen, in this call or an earlier
		// one.
		if (hasMobileNetwork) {
			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM))
				dataList.add(new PlatformItem(this, "GSM", "Yes", getResources().getString(R.string.gsm)));
			else
				dataList.add(new PlatformItem(this, "GSM", "No", getResources().getString(R.string.gsm)));

			if (pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA))
				dataList.add(new PlatformItem(this, "CDMA", "Yes", getResources().getString(R.string.cdma)));
			else
				dataList.add(new PlatformItem(this, "CDMA", "No", getResources().getString(R.string.cdma)));
		}

		if (hasWifiNetwork) {
			WifiInfo info = mWifiManager.getConnectionInfo();
			// getIpAddress packs the address low byte first, so the shifts read the octets in
			// order: 0x04030201 gives 1.2.3.4. A value of 0 leaves the row as an empty string.
			int addrIp = info.getIpAddress();
			String ipAddr = "";
			if( addrIp != 0) {
				ipAddr = String.format(Locale.getDefault(), "%d.%d.%d.%d"
						, addrIp  &  0xff , addrIp  >> 8  &  0xff , 
					    addrIp  >> 16  &  0xff , addrIp  >> 24  &  0xff );
			}
			dataList.add(new PlatformItem(this, "WiFi IP", ipAddr, getResources().getString(R.string.wifi_ip)));
			dataList.add(new PlatformItem(this, "WiFi MAC Address", info.getMacAddress(), getResources().getString(R.string.wifi_macaddress)));
		}


		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			dataList.add(new PlatformItem(this, "Camera", "Yes", getResources().getString(R.string.camera)));
		} else
			dataList.add(new PlatformItem(this, "Camera", "No", getResources().getString(R.string.camera)));
		
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
			dataList.add(new PlatformItem(this, "Camera Front", "Yes", getResources().getString(R.string.camera_front)));
		} else
			dataList.add(new PlatformItem(this, "Camera Front", "No", getResources().getString(R.string.camera_front)));
		
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			dataList.add(new PlatformItem(this, "Flash", "Yes", getResources().getString(R.string.flash)));
		} else
			dataList.add(new PlatformItem(this, "Flash", "No", getResources().getString(R.string.flash)));
		
		// These take the camera-size fields as they stand when this line runs.
		dataList.add(new PlatformItem(this, "Rear Camera Max", rear_camera_max_size, getResources().getString(R.string.rear_camera_max)));
		dataList.add(new PlatformItem(this, "Front Camera Max", front_camera_max_size, getResources().getString(R.string.front_camera_max)));
		
        
		/**
		 * sensor info
		 */
		Sensor mSensor;
		
		// Each sensor row holds the default sensor's vendor name, or No when getDefaultSensor
		// returns null for that type.
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_ACCELEROMETER)) != null ) {
			dataList.add(new PlatformItem(this, "Accelerometer", mSensor.getVendor(), "Accelerometer"));
		} else {
			dataList.add(new PlatformItem(this, "Accelerometer", "No", "Accelerometer"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_AMBIENT_TEMPERATURE)) != null ) {
			dataList.add(new PlatformItem(this, "Ambient Temperature", mSensor.getVendor(), "Ambient Temperature"));
		} else {
			dataList.add(new PlatformItem(this, "Ambient Temperature", "No", "Ambient Temperature"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_MAGNETIC_FIELD)) != null ) {
			dataList.add(new PlatformItem(this, "Magnetic field", mSensor.getVendor(), "Magnetic field"));
		} else {
			dataList.add(new PlatformItem(this, "Magnetic field", "No", "Magnetic field"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_GYROSCOPE)) != null ) {
			dataList.add(new PlatformItem(this, "Gyroscope", mSensor.getVendor(), "Gyroscope"));
		} else {
			dataList.add(new PlatformItem(this, "Gyroscope", "No", "Gyroscope"));
		}
		
		// KITKAT is API 19, so heart rate is checked only on API 20 and later.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_HEART_RATE)) != null ) {
				dataList.add(new PlatformItem(this, "Heart rate", mSensor.getVendor(), "Heart rate"));
			} else {
				dataList.add(new PlatformItem(this, "Heart rate", "No", "Heart rate"));
			}
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_LIGHT)) != null ) {
			dataList.add(new PlatformItem(this, "Light", mSensor.getVendor(), "Light"));
		} else {
			dataList.add(new PlatformItem(this, "Light", "No", "Light"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_PROXIMITY)) != null ) {
			dataList.add(new PlatformItem(this, "Proximity", mSensor.getVendor(), "Proximity"));
		} else {
			dataList.add(new PlatformItem(this, "Proximity", "No", "Proximity"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_PRESSURE)) != null ) {
			dataList.add(new PlatformItem(this, "Pressure", mSensor.getVendor(), "Pressure"));
		} else {
			dataList.add(new PlatformItem(this, "Pressure", "No", "Pressure"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_RELATIVE_HUMIDITY)) != null ) {
			dataList.add(new PlatformItem(this, "Relative humidity", mSensor.getVendor(), "Relative humidity"));
		} else {
			dataList.add(new PlatformItem(this, "Relative humidity", "No", "Relative humidity"));
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_LINEAR_ACCELERATION)) != null ) {
			dataList.add(new PlatformItem(this, "Linear Acceleration", mSensor.getVendor(), "Linear Acceleration"));
		} else {
			dataList.add(new PlatformItem(this, "Linear Acceleration", "No", "Linear Acceleration"));
		}
		
		// JELLY_BEAN_MR1 is API 17, so this gate and the others like it admit API 18 and later.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_SIGNIFICANT_MOTION)) != null ) {
				dataList.add(new PlatformItem(this, "Significant motion", mSensor.getVendor(), "Significant motion"));
			} else {
				dataList.add(new PlatformItem(this, "Significant motion", "No", "Significant motion"));
			}
		}
		
		// JELLY_BEAN_MR2 is API 18, so the step rows and the geomagnetic rotation row need API 19
		// or later.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_STEP_DETECTOR)) != null ) {
				dataList.add(new PlatformItem(this, "Step detector", mSensor.getVendor(), "Step detector"));
			} else {
				dataList.add(new PlatformItem(this, "Step detector", "No", "Step detector"));
			}
			
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_STEP_COUNTER)) != null ) {
				dataList.add(new PlatformItem(this, "Step counter", mSensor.getVendor(), "Step counter"));
			} else {
				dataList.add(new PlatformItem(this, "Step counter", "No", "Step counter"));
			}
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_ROTATION_VECTOR)) != null ) {
			dataList.add(new PlatformItem(this, "Rotation vector", mSensor.getVendor(), "Rotation vector"));
		} else {
			dataList.add(new PlatformItem(this, "Rotation vector", "No", "Rotation vector"));
		}
		
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_GAME_ROTATION_VECTOR)) != null ) {
				dataList.add(new PlatformItem(this, "Game rotation vector", mSensor.getVendor(), "Game rotation vector"));
			} else {
				dataList.add(new PlatformItem(this, "Game rotation vector", "No", "Game rotation vector"));
			}
		}
		
		if( (mSensor = mSensorManager.getDefaultSensor(
				Sensor.TYPE_GRAVITY)) != null ) {
			dataList.add(new PlatformItem(this, "Gravity", mSensor.getVendor(), "Gravity"));
		} else {
			dataList.add(new PlatformItem(this, "Gravity", "No", "Gravity"));
		}
		
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2 ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR)) != null ) {
				dataList.add(new PlatformItem(this, "Geomanetic rotation vector", mSensor.getVendor(), "Geomanetic rotation vector"));
			} else {
				dataList.add(new PlatformItem(this, "Geomanetic rotation vector", "No", "Geomanetic rotation vector"));
			}
		}
		
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_GYROSCOPE_UNCALIBRATED)) != null ) {
				dataList.add(new PlatformItem(this, "Gyroscope uncalibrated", mSensor.getVendor(), "Gyroscope uncalibrated"));
			} else {
				dataList.add(new PlatformItem(this, "Gyroscope uncalibrated", "No", "Gyroscope uncalibrated"));
			}
		}
		
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 ) {
			if( (mSensor = mSensorManager.getDefaultSensor(
					Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED)) != null ) {
				dataList.add(new PlatformItem(this, "Magnetic field uncalibrated", mSensor.getVendor(), "Magnetic field uncalibrated"));
			} else {
				dataList.add(new PlatformItem(this, "Magnetic field uncalibrated", "No", "Magnetic field uncalibrated"));
			}
		}
		
		int deviceIds[] = mInputManager.getInputDeviceIds();
		if( deviceIds != null && deviceIds.length > 0 ) {
			for(int id : deviceIds) {
				if( mInputManager.getInputDevice(id).isVirtual() ) {
				}
			}
		}
		
		// A closing all-null row; like the one after the memory rows, it has no title and is left
		// out of the HTML report.
		dataList.add(new PlatformItem(this, null, null, null));
	}
	
	/**
	 * Runs the getprop command with the key and returns the first line of its output, or null when
	 * there is no line. It also returns null when exec or reading throws an IOException, which is
	 * only logged. The process is destroyed after that first line is read.
	 */
	private String getSystemProperty(String key) {
		BufferedReader reader = null;
		String value = null;
		Process p = null;

		try {
			p = Runtime.getRuntime().exec("getprop " + key);
			reader = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			value = reader.readLine();
			reader.close();
			p.destroy();
		} catch (IOException e) {
			Log.e("DeviceTest", "IOException : " + e.getMessage());
		}

		return value;
	}
	
	/**
	 * Creates a new instance of this fragment with empty arguments.
	 * 
	 * @return A new instance of fragment PlatformFragment.
	 */
	public static PlatformFragment newInstance() {
		PlatformFragment fragment = new PlatformFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs after onCreateView, so getView returns the fragment_platform layout that holds
	 * deviceInfoContainer, detectDeviceState and root. The four system services are fetched before
	 * the task starts, because getPlatformInfo dereferences them. setHasOptionsMenu comes last,
	 * and onCreateOptionsMenu adds the share item only when dataList is set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		deviceInfoContainer = (RelativeLayout)getView().findViewById(R.id.deviceInfoContainer);
		detectDeviceState = (TextView)getView().findViewById(R.id.detectDeviceState);
		detectDeviceState.setText(getResources().getString(R.string.platform_notice));
		
		// GL SETTING
		// GL does not work in the emulator, so the GL view is only added on real hardware.
		if( !"goldfish".equals(Build.HARDWARE) ) {
			// Once added to root, the view's GL thread calls the renderer that was built with this
			// fragment.
			mGlSurfaceView = new GLSurfaceView(getActivity());
			mGlSurfaceView.setRenderer(mGlRenderer);
			root = (FrameLayout)getView().findViewById(R.id.root);
			root.addView(mGlSurfaceView);
		}
		
		mSensorManager = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
		mConnectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		mWifiManager = (WifiManager)getActivity().getSystemService(Context.WIFI_SERVICE);
		mInputManager = (InputManager)getActivity().getSystemService(Context.INPUT_SERVICE);
		
		
		// The task receives this fragment, and the reference is kept so that onPause can cancel
		// it.
		getPlatformInfoTask = new CameraInfoTask(this);
		getPlatformInfoTask.execute();
		
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// HW_INFO must match the request code passed to startActivityForResult in
		// onOptionsItemSelected. The interstitial is shown whatever resultCode the chooser
		// returns.
		if( requestCode == MainActivity.HW_INFO )
			((MainActivity)getActivity()).showInterstitialAdView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The menu is inflated only when dataList exists, so the share item, whose handler iterates
	 * dataList, appears only after the data has been gathered.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if( dataList != null )
			inflater.inflate(R.menu.activity_action_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated without attaching to the container, because the fragment framework adds the
		// returned view itself.
		View v = inflater.inflate(R.layout.fragment_platform, container, false);
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * For the share item the report file is written first, and the intent then attaches that same
	 * path, so the order matters: attaching first would reference the previous report or a missing
	 * file. The handled case still returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_email_share:
			createEmailAttachment();

			Intent emailIntent = new Intent();
			// ACTION_SEND_MULTIPLE takes EXTRA_STREAM as a list, which here holds one Uri.
			emailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.email_subject));
			String contextBody = "<p><b>"+ getActivity().getString(R.string.email_body) + "</b></p>";
			// Html.fromHtml turns the bold HTML body into styled text for EXTRA_TEXT.
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("" + contextBody ));

			emailIntent.setType("text/html");

			ArrayList<Uri> uris = new ArrayList<Uri>();
			File file = new File(Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);

			uris.add(Uri.fromFile(file));

			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			
			// MainActivity.HW_INFO is the request code that onActivityResult compares against.
			startActivityForResult(Intent.createChooser(emailIntent, getResources().getText(R.string.send_to)),
			MainActivity.HW_INFO );
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) also interrupts the task if it is running. getPlatformInfoTask must be
		// non-null here, which onActivityCreated ensures.
		getPlatformInfoTask.cancel(true);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}


}
