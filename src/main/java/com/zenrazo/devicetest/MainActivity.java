/*
 * Sets up the main screen: a toolbar, a banner ad, an interstitial ad that is loaded at start and
 * shown on exit, and seven scrollable tabs handled by MainTabListener. To leave, back must be
 * pressed twice within three seconds; the second press shows the interstitial if it has finished
 * loading. The options menu opens About and Privacy dialogs. The int constants are request codes
 * shared with fragments; OpenCLFragment uses OPENCL_INFO to show the interstitial when its share
 * chooser returns.
 */
package com.zenrazo.devicetest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * These are request codes for startActivityForResult. Each value is distinct, so a returning
     * result can be matched to the request that started it.
     */
    public static final int APP_INFO = 0x10005;
    public static final int DISPLAY_FPS = 0x10001;
    public static final int HW_INFO = 0x10003;
    public static final int STORAGE_INFO = 0x10002;
    public static final int OPENCL_INFO = 0x10004;
    public static final int NET_INFO = 0x10006;
    public static final int PROCESS_INFO = 0x10007;


    /**
     * Holds the time in milliseconds of the last back press that only showed the exit toast; 0
     * means there has been none yet.
     */
    private long backPressed;
    private InterstitialAd mInterstitialAd;
    public static final String TAG = "DeviceTest";
    private static final boolean DEBUG = false;
    public static final String TAG_Main = "MainActivity : ";
    private static final boolean DEBUG_LIFE_CYCLE = false;
    
	/**
	 * Created at field initialisation, before onCreate runs, and attached to the tab bar only
	 * after all tabs exist.
	 */
	private TabLayout.OnTabSelectedListener onTabSelectedListener = new MainTabListener(this);
    private int selectedTabColor = Color.rgb(54,82,186); 
    private int unselectedTabColor = Color.rgb(58,58,58); 

    @Override
    public void onBackPressed() {
        // Example: a press at time T stores T. A second press before T+3000 exits; a press at
        // T+3000 or later shows the toast again and restarts the window. While backPressed is 0,
        // the first press always takes the toast branch.
        if(System.currentTimeMillis() < backPressed+3000) {
            // The ad listener is removed before the ad is shown, so its callbacks do not run
            // during exit.
            mInterstitialAd.setAdListener(null);
            showInterstitialAdView();
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.toast_exit), Toast.LENGTH_SHORT).show();
            backPressed = System.currentTimeMillis();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        prepareInterstitialAdView();

		TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
		tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabs.setTabTextColors(unselectedTabColor, selectedTabColor);
		// Tabs are added at explicit positions 0 to 6, so their order here is the order on screen.
		tabs.addTab(tabs.newTab().setText(getString(R.string.menu_detect_device_info)), 0);
		tabs.addTab(tabs.newTab().setText(getString(R.string.menu_display_fps_info)), 1);
		tabs.addTab(tabs.newTab().setText(getString(R.string.menu_display_hardware_info)), 2);
		tabs.addTab(tabs.newTab().setText(getString(R.string.menu_detect_opencl_info)), 3);
		tabs.addTab(tabs.newTab().setText(getString(R.string.menu_detect_app)), 4);
        tabs.addTab(tabs.newTab().setText(getString(R.string.menu_detect_network_info)), 5);
        tabs.addTab(tabs.newTab().setText(getString(R.string.menu_detect_process_info)), 6);
		tabs.setOnTabSelectedListener(onTabSelectedListener);
		// The listener is attached only after the tabs are added, so it is called directly for the
		// first tab to load that tab's content at start.
		onTabSelectedListener.onTabSelected(tabs.getTabAt(0));
		// Reset so that the first back press in this activity instance shows the toast.
		backPressed = 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Handled items return true after showing their dialog; any other item goes to the
		// superclass.
		switch(id){
		case R.id.action_about:
			android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
					MainActivity.this);
	
			// set title
			alertDialogBuilder.setTitle(getResources().getText(R.string.about_title)
					.toString());
	
			// set dialog message
			alertDialogBuilder
			.setMessage(getResources().getText(R.string.about_text)
					.toString());
			alertDialogBuilder
					.setPositiveButton(getResources().getString(R.string.ad_close_button),
							new DialogDismissListener(this));
	
			// show alert dialog
			alertDialogBuilder.show();
			break;
		case R.id.action_privacy:
			android.support.v7.app.AlertDialog.Builder privacyBuilder = new android.support.v7.app.AlertDialog.Builder(
					MainActivity.this);
	
			// set title
			privacyBuilder.setTitle(getResources().getText(R.string.privacy_title)
					.toString());
	
			// set dialog message
			privacyBuilder
			.setMessage(getResources().getText(R.string.privacy_text)
					.toString());
			privacyBuilder
					.setPositiveButton(getResources().getString(R.string.ad_close_button),
							new DialogDismissClickListener(this));
	
			// show alert dialog
			privacyBuilder.show();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    //ad
    public static AdRequest createInterstitialAdRequest() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }

    public void prepareInterstitialAdView() {
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial is created and starts loading in onCreate, which gives it time to load
        // before the user exits.
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.exit_ad_unit_id));
        mInterstitialAd.setAdListener(new InterstitialAdListener(this));
        AdRequest adRequest = createInterstitialAdRequest();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showInterstitialAdView() {
        // If the ad has not loaded, nothing is shown and the caller carries on.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
