/*
 * Shows facts about the device (model, Android version, screen size, smallest width, display
 * density) and launches one of three frame-rate test activities. onSpinnerItemSelected maps a
 * spinner position to a request code kept in currentFPSTestItem, and run starts the matching
 * activity with that code. onActivityResult routes each returned "refresh_result_index" string
 * into runResultText, and for the display and list tests also into mailFPSValue or
 * mailFPSRenderValue. The mail menu item writes these saved values and the device facts to an HTML
 * file in the public Downloads directory, then offers that file through a send chooser. Views are
 * bound in onActivityCreated, the device text is refreshed and powerConnectedReceiver registered
 * in onResume, and the receiver is unregistered in onStop.
 */
package com.zenrazo.devicetest;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/* +++ FPS test +++
 * Check rendering FPS with
 * 1. Change display refresh frequency
 * 2. TextureView
 * 3. Frame rate log
 */

// this is a fragment for the display rate item
public class TestFPSFragment extends Fragment{
    private static final boolean DEBUG = false;
    public static final boolean DEBUG_POWER = false;
    /**
     * createEmailAttachment writes this file and onOptionsItemSelected attaches it. Both build the
     * path from the public Downloads directory plus this name, so the two must stay in step.
     */
    private static final String filename = "DeviceTest_FPSInfo.html";
    /**
     * Set only when the display test returns RESULT_OK. While it is null, the attachment leaves
     * out the display FPS section.
     */
    private String mailFPSValue;
    /**
     * Set only when the frame-rate log test returns RESULT_OK. Its newlines become <br /> when
     * written to the attachment.
     */
    private String mailFPSRenderValue;
    /**
     * Package-private, so other classes in the package can set these two; createEmailAttachment
     * writes them into the attachment as they are.
     */
    String mailBatteryState;
    String mailChargerState;
    
    private TextView showAndroidVersion, showDeviceModel;
    private TextView showScreenSize;
    private TextView showsmallestScreenWidth;
    private TextView showDisplayDensity;
    
    /**
     * Package-private so other classes in the package can update the charger and battery text;
     * onActivityCreated binds both.
     */
    TextView showChargerState;
    TextView showBatteryLevel;
    
    private Button runBtn;
    private TextView runResultText;
    private TextView resultAchievedRateHeading;

    // run test fps list
    private static final int TEST_FPS_DISPLAY = 65537;
    /**
     * Together with TEST_FPS_DISPLAY (65537, which is 0x10001) these are consecutive request
     * codes. run passes the selected one to startActivityForResult, and onActivityResult switches
     * on it to tell the results apart.
     */
    private static final int TEST_FPS_TEXTURE = 0x10002;
    private static final int TEST_FPS_LIST = 0x10003;
    // request code of the mail chooser, which onActivityResult does not handle
    private static final int TEST_FPS_MAIL = 0x10004;
    /**
     * Defaults to the display test, so run starts an activity even before any spinner selection.
     */
    private int currentFPSTestItem = TEST_FPS_DISPLAY;
    
    // variable for Spinner
    private Spinner runResultFreqSpinner;
    private int runFailRestartFreq = DisplayRefreshRateActivity.REFRESH_3_FREQ_REQUEST_CODE;
    
    // result view management
    private TextView resultHeading;
    private ScrollView resultContent;
    
    // broadcast power connect status
    private BroadcastReceiver powerConnectedReceiver = new BatteryReceiver(this);
    
    /**
     * Create mail attachment for result of this test item.
     */
    private void createEmailAttachment(){
		// Needs an attached activity, because getString and the screen helpers read from it. The
		// file is opened without append, so each call replaces the previous report. A failed mkdir
		// or createNewFile is only logged and writing is still attempted; FileNotFoundException
		// and IOException are caught and logged.
		Activity activity = getActivity();
    	// get save location
    	File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    	
    	
    	try {
			if(!downloadsDirectory.exists()){
				if(!downloadsDirectory.mkdir()){
					Log.e("DeviceTest", "Make Download Directory failed.");
				}
			}
		
			// Must match the path built in onOptionsItemSelected, which attaches this same file.
			File outputHtmlFile = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
		            filename);
			
			if(!outputHtmlFile.exists()){
				if(!outputHtmlFile.createNewFile()){
					Log.e("DeviceTest", "Create file " + filename + " failed.");
				}
			}
					
			FileOutputStream os = new FileOutputStream(outputHtmlFile);
			// UTF-8 matches the meta charset declared in the head written below.
			OutputStreamWriter ow = new OutputStreamWriter(os, "UTF-8");
			
			ow.write("<!DOCTYPE html>");
			ow.write("<html><head><title>Device Test</title><style type=\"text/css\">");
			ow.write("body {");
			ow.write("    margin : 2% 2% 2% 2%;");
			ow.write("\t   background : White;");
			ow.write("    height : 98%;");
			ow.write("    font-family : Verdana ,Sans-Serif;");
			ow.write("    font-size : 78%;");
			ow.write("    width: 640px;");
			ow.write("}");
			ow.write("table {");
			ow.write("    border: solid 1px black;");
			ow.write("    border-collapse: collapse;");
			ow.write("    width: 640px;");
			ow.write("}");
			ow.write("th {");
			ow.write("   text-align: left;");
			ow.write("   border: solid 1px black;");
			ow.write("   border-spacing: 0px;");
			ow.write("}");
			ow.write("td {");
			ow.write("   border: solid 1px black;");
			ow.write("   border-spacing: 0px;");
			ow.write("}");
			ow.write("h2 span {");
			ow.write("   border-bottom: solid 5px #cccccc;");
			ow.write("}");
			ow.write("</style>");
			ow.write("<meta charset=\"utf-8\"></head><body>");
			
			// The device facts are recomputed here with the same helpers onResume uses, so the
			// report reflects the screen state at send time.
			ow.write("<b>" + activity.getString(R.string.secondary_text_device_model) + "</b>" + " " + AndroidInfo.getDeviceModel() + "<br />");
			ow.write("<b>" + activity.getString(R.string.secondary_text_android_version) + "</b>" + " " + "Android " + AndroidInfo.getOSVersion() + "<br />");
			ow.write("<b>" + activity.getString(R.string.secondary_text_screen_size) + "</b>" + " " + getScreenSize() + "<br />");
			ow.write("<b>" + activity.getString(R.string.secondary_text_smallest_screen_width) + "</b>" + " " + getSmallestScreenWidth() + "<br />");
			ow.write("<b>" + activity.getString(R.string.secondary_text_display_density) + "</b>" + " " + getDisplayDensity() + "<br />");
			
			ow.write("<b>" + activity.getString(R.string.secondary_text_charger_state) + "</b>" + " " + mailChargerState + "<br />");
			ow.write("<b>" + activity.getString(R.string.secondary_text_battery_state) + "</b>" + " " + mailBatteryState + "<br />");
			String tempStr = null;
			// Each test section appears only after that test has returned RESULT_OK at least once;
			// the latest result replaces any earlier one.
			if(mailFPSValue != null){
				ow.write("<br /><b>" + activity.getString(R.string.test_result_display_fps) + "</b>");
				ow.write(" : <br />" + mailFPSValue + "<br />");
			}
			if(mailFPSRenderValue != null){
				ow.write("<br /><b>" + activity.getString(R.string.test_result_render_fps) + "</b>");
				// For example, "The FPS result of each frame is as follows,\n60\n59" becomes
				// "...as follows,<br />60<br />59", since HTML ignores raw newlines.
				tempStr = mailFPSRenderValue.replaceAll("\n", "<br />");
				ow.write(" : <br />" + tempStr + "<br />");
			}
			ow.write("</body>");
			ow.write("</html>");
			ow.flush();
			// Closing the writer also closes the underlying FileOutputStream.
			ow.close();
		} catch (FileNotFoundException e) {
			Log.e("DeviceTest", "AppFragment : " + e.getMessage());
		} catch (IOException e) {
			Log.e("DeviceTest", "AppFragment : " + e.getMessage());
		}
    }


    /**
     * Determines if device is running low on power
     * <p>
     * Returns boolean indicating if low on power.
     *
     * @return true if low battery state, false otherwise
     */
    private boolean isBatteryLow() {
        // Registering a null receiver registers nothing and returns the current sticky
        // ACTION_BATTERY_CHANGED intent, which PowerConnectionReceiver then reads. The other
        // battery helpers below use the same one-shot read.
        Intent intent =
                getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return PowerConnectionReceiver.isBatteryLow(intent);
    }

    /**
     * Determines if battery is present
     * <p>
     * Returns boolean indicating if battery is present.
     *
     * @return true if battery is present, false otherwise
     */
	private boolean isBatteryPresent(){
        // Same sticky battery intent read as isBatteryLow.
        Intent intent =
                getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return PowerConnectionReceiver.isBatteryPresent(intent);		
	}

    /**
     * Determines if a network is available
     * <p>
     * Returns boolean indicating if there is an active network.
     *
     * @return true if network is available, false otherwise
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network is reported, not whether it is connected.
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null;
    }

    /**
     * Determines if device is plugged in
     * <p>
     * Returns boolean indicating if power is connected to either wall or USB.
     *
     * @return true if wall or USB power is connected, false otherwise
     */
    final boolean isPowerConnected() {
    	// get battery status
        Intent intent =
                getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // get charge status
        boolean isCharging = PowerConnectionReceiver.isConnected(intent);
        // full charge
        boolean isCharged = PowerConnectionReceiver.isCharged(intent);
        
        // True if either PowerConnectionReceiver check passes, so a battery reported as charged
        // counts as connected even when isConnected is false.
        return isCharging || isCharged;
    }

    final boolean isPowerConnectedUnknown(){
    	Intent intent =
    			getActivity().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	
    	// Reads the same sticky battery intent and defers entirely to
    	// PowerConnectionReceiver.isChargedUnknown.
    	return PowerConnectionReceiver.isChargedUnknown(intent);
    }
    
	public static TestFPSFragment newInstance(){
		TestFPSFragment f = new TestFPSFragment();
		Bundle args = new Bundle();
		// The empty Bundle means getArguments returns a non-null object for this fragment.
		f.setArguments(args);
		
		return f;
	}
	
	/*
	 * callback function for Spinner
	 */
	final void onSpinnerItemSelected(int position){
		// clear view result
		runResultText.setText("");
		// The previous result is cleared first so one test's text is not left under another.
		// Positions other than 0 to 2 leave currentFPSTestItem as it was.
		resultAchievedRateHeading.setVisibility(View.GONE);
		switch(position){
		case 0:
			currentFPSTestItem = TEST_FPS_DISPLAY;
			break;
		case 1:
			currentFPSTestItem = TEST_FPS_TEXTURE;
			break;
		case 2:
			currentFPSTestItem = TEST_FPS_LIST;
			break;
		}
	}
	
	/* OnClickListener for run button
	 * 
	 */
	final void run(){
		// set result view visible
		resultHeading.setVisibility(View.VISIBLE);
		// Each test constant doubles as its request code, which is how onActivityResult tells the
		// three results apart. currentFPSTestItem only ever holds one of those three values, so
		// the default branch is not reached.
		resultContent.setVisibility(View.VISIBLE);
		// switch between activity
    	Intent intent;
		switch (currentFPSTestItem) {
		case TEST_FPS_DISPLAY:
			// change display refresh rate
	    	intent = new Intent(getActivity(), DisplayRefreshRateActivity.class);
			// The extra carries the number of attempts RefreshRateTask makes before it reports a
			// fail.
			intent.putExtra("refresh_freq_index", runFailRestartFreq);
	        startActivityForResult(intent, currentFPSTestItem);
	        // hide result text
	        resultAchievedRateHeading.setVisibility(View.GONE);
	        
			break;
		case TEST_FPS_TEXTURE:
	    	intent = new Intent(getActivity(), TextureViewTestActivity.class);
	        // Unlike the display test, this activity gets no extras.
	        startActivityForResult(intent, currentFPSTestItem);
	        // hide result text
	        resultAchievedRateHeading.setVisibility(View.GONE);
	        
			break;
		case TEST_FPS_LIST:
	    	intent = new Intent(getActivity(), LogFramerateActivity.class);
	        startActivityForResult(intent, currentFPSTestItem);
	        // hide result text
	        resultAchievedRateHeading.setVisibility(View.GONE);
	        
			break;
		default:
			break;
		}   	
	}
	
    // callback in the fragment, start results from activities
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only RESULT_OK is handled. A cancelled or failed test leaves runResultText and the saved
        // mail values as they were.
        super.onActivityResult(requestCode, resultCode, data);
        // The mail chooser in onOptionsItemSelected comes back under TEST_FPS_MAIL and is ignored.
        switch(requestCode){    
        case TEST_FPS_DISPLAY:
	        if (resultCode == Activity.RESULT_OK) {
				// If the activity returns "60", the text is this resource string followed directly
				// by "60"; no separator is added here.
				String resultMsg = getResources().getString(R.string.test_result_display_fps_value);	            
	        	
	        	StringBuilder out = new StringBuilder(resultMsg);
	        	// output results for test display refresh fps
	        	out.append(data.getStringExtra("refresh_result_index"));
	            runResultText.setText(out.toString());
	            
	            // Stored so the mail attachment can repeat the same line.
	            mailFPSValue = out.toString();
	        }
	        break;
        case TEST_FPS_TEXTURE:
        	// The TextureView result is shown but not stored, so the attachment never has a
        	// TextureView section.
        	if(resultCode == Activity.RESULT_OK){
	        	StringBuilder out = new StringBuilder("The rendering FPS result of TextureView is ");
	        	// output results for TextureView rendering fps
	        	out.append(data.getStringExtra("refresh_result_index"));
	            runResultText.setText(out.toString());
        	}
        	break;
        case TEST_FPS_LIST:
        	if(resultCode == Activity.RESULT_OK){
	        	StringBuilder out = new StringBuilder("The FPS result of each frame is as follows,\n");
	        	// output results
	        	out.append(data.getStringExtra("refresh_result_index"));
	            runResultText.setText(out.toString());
	            
	            // Stored together with its header line; createEmailAttachment converts the
	            // newlines.
	            mailFPSRenderValue = out.toString();
        	}
        	break;
        default:
        	break;
        }

    }	
    /**
     * Get battery state
     * @return String of battery state.
     */
    private String showBatteryHealthInfo(){
    	// Each helper like this reads its own sticky battery intent rather than sharing one.
    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        return PowerConnectionReceiver.getBatteryHealthInfo(batteryStatus);
    }
	
	/**
	 * Display battery status 
	 * */
	final String showBatteryLevelInfo(){
		// All four detail strings are fetched before the presence check, each with a separate
		// sticky read. Without a battery, only the level followed by " [Battery is not present]"
		// is returned. Otherwise the result has the form level [technology, health, temperature,
		// voltage].
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);
        String level = PowerConnectionReceiver.getBatteryLevelInfo(batteryStatus);
        String levelDetails = level + " [" + showBatteryTechnologyInfo() + ", " +
        		showBatteryHealthInfo() + ", " +
        		showBatteryTemperatureInfo() + ", " +
        		showBatteryVoltageInfo() + "]";
        if(!isBatteryPresent()){
        	return level + " [Battery is not present]";
        }
        
        return levelDetails;
	}

    /**
     * Get battery technology
     * @return String of battery technology.
     */
    private String showBatteryTechnologyInfo(){
    	// One field of the sticky battery intent, formatted by PowerConnectionReceiver.
    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        return PowerConnectionReceiver.getBatteryTechnologyInfo(batteryStatus);
    }
    
    /**
     * Get battery temperature
     * @return String of battery temperature.
     */
    private String showBatteryTemperatureInfo(){
    	// Formatting of the temperature is left to PowerConnectionReceiver.
    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        return PowerConnectionReceiver.getBatteryTemperatureInfo(batteryStatus);
    }

    /**
     * Get battery voltage
     * @return String of battery voltage.
     */
    private String showBatteryVoltageInfo(){
    	// Formatting of the voltage is left to PowerConnectionReceiver.
    	IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = getActivity().registerReceiver(null, ifilter);

        return PowerConnectionReceiver.getBatteryVoltageInfo(batteryStatus);
    }
      
    /*
     * Determines the density of the display in dpi.
     * */
    public String getDisplayDensity(){
		// Reads the default display's metrics; for example, a densityDpi of 480 gives "480dpi".
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int densityDpi = metrics.densityDpi;
		StringBuilder s = new StringBuilder(Integer.toString(densityDpi));
		s.append("dpi");
    	
    	return s.toString();
    }
    
    /**
     * getIdentifier returns 0 when the named system dimension does not exist. In that case the bar
     * height stays 0 and shows as s0 or n0 in the result.
     */
    public String getScreenSize(){
    	// search for identifier "status_bar_height"
    	int statusBarHeight = 0;
    	int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    	if(statusBarResId > 0){
    		statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
    	}
    	// search for identifier "navigation_bar_height"
    	int navigationBarHeight = 0;
    	int navigationBarResId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
    	if(navigationBarResId > 0){
    		navigationBarHeight = getResources().getDimensionPixelSize(navigationBarResId);
    	}
    	
    	Point screenSize = new Point();
		// The width and height shown in the result come from getSize, not from the metrics read
		// below.
		getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
		int screenWidth = screenSize.x;
		int screenHeight = screenSize.y;
    	
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	if(statusBarHeight != 0 && navigationBarHeight != 0){
    		@SuppressWarnings("unused")
			double systemBarsHeight = (metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT * statusBarHeight) + navigationBarHeight;
    	}
    	
    	// diagonal size in inches from physical dpi
    	double screenInches = 0.0f;
    	// If either dpi is 0, the diagonal stays 0.0 instead of dividing by a zero dpi. The int
    	// pixel counts divided by float dpi give float inches.
    	if(metrics.xdpi != 0 && metrics.ydpi != 0){
    		screenInches = Math.sqrt(
        			Math.pow(metrics.widthPixels/metrics.xdpi, 2) + 
        			Math.pow(metrics.heightPixels/metrics.ydpi, 2)
    				);
    	}
    	// round to x dot x
    	screenInches = Math.round(screenInches*10) / 10.0d;
    	
    	// For example, this produces "1080 x 1920 [5.5-inch] [s63, n126]", where s and n are the
    	// status bar and navigation bar heights in pixels.
    	StringBuilder s = new StringBuilder(Integer.toString(screenWidth));
    	s.append(" x ");
    	s.append(Integer.toString(screenHeight));
		s.append(" [");
		s.append(Double.toString(screenInches));
		s.append("-inch");
		s.append("]");
		s.append(" [s");
		s.append(statusBarHeight);
		s.append(", n");
		s.append(navigationBarHeight);
		s.append("]");

    	return s.toString();
    }
    
    /*
     * Determine what form factor a device may be in based on the “Smallest Screen Width (in dp units)”
     * value that each bucket represents.
     * A tablet is loosely defined as having one side of the screen 600dp or more, 
     * whereas a handset is loosely defined as having everything less than 600dp. 
     */
    public String getSmallestScreenWidth(){
    	// smallestScreenWidthDp is the smaller of the two screen sides in dp and does not change
    	// with orientation.
    	Configuration config = getResources().getConfiguration();
    	int smallestScreenWidth = config.smallestScreenWidthDp;
    	String screenSize = "";
        // The mask isolates the size bits of screenLayout. If none of the five known values
        // matches, screenSize stays empty and the result reads like "360dp []".
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
        		Configuration.SCREENLAYOUT_SIZE_LARGE) {
        	screenSize = "LARGE";
        } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
        		Configuration.SCREENLAYOUT_SIZE_NORMAL) {
        	screenSize = "NORMAL";
        } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
        		Configuration.SCREENLAYOUT_SIZE_SMALL) {
        	screenSize = "SMALL";
        } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
        		Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        	screenSize = "XLARGE";
        } else if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==
        		Configuration.SCREENLAYOUT_SIZE_UNDEFINED) {
        	screenSize = "UNDEFINED SIZE";
        }
        
    	// For example, 360 with a NORMAL layout gives "360dp [NORMAL]".
    	StringBuilder s = new StringBuilder(Integer.toString(smallestScreenWidth));
    	s.append("dp");
    	s.append(" [");
    	s.append(screenSize);
    	s.append("]");
    	
    	return s.toString();
    }
    
	/**
	 * Runs after onCreateView, so getView() returns the inflated fragment_testfps layout. Every
	 * view field used later by onResume, run and onActivityResult is bound here, and calling those
	 * methods earlier would find null fields.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	
		showDeviceModel = (TextView)getView().findViewById(R.id.textView2);

    	showAndroidVersion = (TextView)getView().findViewById(R.id.textView3);
    	
    	showScreenSize = (TextView)getView().findViewById(R.id.textView5);
    	
    	showsmallestScreenWidth = (TextView)getView().findViewById(R.id.textView7);

    	showDisplayDensity = (TextView)getView().findViewById(R.id.textView9);
    	
    	showChargerState = (TextView)getView().findViewById(R.id.textView11);
    	
    	showBatteryLevel = (TextView)getView().findViewById(R.id.textView13);

       	// handle run button, and show result of running
    	runBtn = (Button)getView().findViewById(R.id.buttonRun_fps);
    	runBtn.setOnClickListener(new RunOnClickListener(this));

    	// show result
    	runResultText = (TextView)getView().findViewById(R.id.textResultDefault_fps);
    	// Appends to whatever text the layout already holds, as the default result line.
    	runResultText.append(getResources().getString(R.string.test_result_display_fps_value));
        
    	// add spinner for the test items
		runResultFreqSpinner = (Spinner)getView().findViewById(R.id.spinner_refresh_freq);
    	ArrayAdapter<CharSequence> refreshFreqAdapter =
    			ArrayAdapter.createFromResource(getActivity(), R.array.refresh_freq_query_list,
    					android.R.layout.simple_spinner_item);
    	refreshFreqAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	// The adapter's entries come from R.array.refresh_freq_query_list, and their order sets
    	// the positions that onSpinnerItemSelected receives.
    	runResultFreqSpinner.setAdapter(refreshFreqAdapter);
    	runResultFreqSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));

    	resultHeading = (TextView)getView().findViewById(R.id.test_result_title_run_fps);
    	resultContent = (ScrollView)getView().findViewById(R.id.test_result_content_run_fps);
    	
    	
    	resultAchievedRateHeading = (TextView)getView().findViewById(R.id.test_result_text_run_fps);
    	// Starts hidden; run and onSpinnerItemSelected hide it again, and nothing in this class
    	// shows it.
    	resultAchievedRateHeading.setVisibility(View.GONE);

    	// add options menu for this fragment
    	setHasOptionsMenu(true);
	}
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the mail menu, whose menu_mail_result item onOptionsItemSelected handles;
        // setHasOptionsMenu(true) in onActivityCreated makes this callback run.
        inflater.inflate(R.menu.mail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	        // attachToRoot is false because the fragment framework adds the returned view to the
	        // container itself.
	        View root = inflater.inflate(R.layout.fragment_testfps, container, false);
	        return root;
    }
    
    @Override
    public void onDetach(){
    	super.onDetach();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_mail_result:
        	// create the mail attachment file
        	createEmailAttachment();
        	
            // The attachment is written before this intent is built, so the file reflects the
            // results at this moment. If writing failed, only a log entry marks it and the chooser
            // still opens.
            Intent multipleEmailIntent = new Intent();
            multipleEmailIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            multipleEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getString(R.string.email_subject));
            String internetHint = "<p><b>" +
            		getActivity().getString(R.string.case_internet_hint) +
            		"</b></p>";
            multipleEmailIntent.putExtra(Intent.EXTRA_TEXT,
            		Html.fromHtml(internetHint + ""));
            multipleEmailIntent.setType("text/html");
            
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // attach the generated file
			File to_attach = new File(
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
					filename);
            // Must be the same Downloads path and filename that createEmailAttachment wrote.
            uris.add(Uri.fromFile(to_attach));

            multipleEmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // TARGET_REQUEST_CODE of attachment page
            startActivityForResult(
            		Intent.createChooser(multipleEmailIntent, getResources().getText(R.string.send_mail)),
            		TEST_FPS_MAIL);
            break;
        default:
        	break;

        }
        // Returns the superclass result for every item, including after handling the mail item.
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onResume(){
		super.onResume();
		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state as soon
		// as it is registered. It also hears power connect and disconnect events.
		IntentFilter intentFilter = new IntentFilter();
		// add action of battery changed
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// add action of power connected or disconnected
		intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// get battery status
		getActivity().registerReceiver(
				powerConnectedReceiver,
				intentFilter
		);


        // Refreshing of device text
		StringBuilder deviceModel = new StringBuilder(" ").append(AndroidInfo.getDeviceModel());
		// Each value gets a leading space so it sits apart from its label in the layout.
		String deviceModelInfo = deviceModel.toString();
		showDeviceModel.setText(deviceModelInfo);
		
    	StringBuilder androidVersion = new StringBuilder(" ").append("Android ").append(AndroidInfo.getOSVersion());
    	String androidVersionInfo = androidVersion.toString();
    	showAndroidVersion.setText(androidVersionInfo);
    	
    	// Recomputed on every resume, so rotation or display changes show up when the fragment
    	// returns.
    	StringBuilder screenSize = new StringBuilder(" ").append(getScreenSize());
    	String screenSizeInfo = screenSize.toString();
    	showScreenSize.setText(screenSizeInfo);

    	StringBuilder smallestScreenWidth = new StringBuilder(" ").append(getSmallestScreenWidth());
    	String screenWidthInfo = smallestScreenWidth.toString();
    	showsmallestScreenWidth.setText(screenWidthInfo);
    	
    	StringBuilder screenDensity = new StringBuilder(" ").append(getDisplayDensity());
    	String screenDensityInfo = screenDensity.toString();
    	showDisplayDensity.setText(screenDensityInfo);
	}

	@Override
	public void onStop(){
		super.onStop();
		// Pairs with the registration in onResume, so the receiver stops getting battery
		// broadcasts while the fragment is stopped.
		getActivity().unregisterReceiver(this.powerConnectedReceiver);
	}

}
