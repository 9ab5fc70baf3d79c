/*
 * Changes the main screen content when a tab is chosen. Each position from 0 to 6 builds a new
 * fragment and swaps it into frame_container through a FragmentTransaction that uses the same pair
 * of animation resources. Positions outside that range match no case and leave the current
 * fragment in place.
 */
package com.zenrazo.devicetest;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.support.design.widget.TabLayout;

/**
 * Each value of tab.getPosition() replaces the fragment in frame_container with a new instance.
 */
class MainTabListener implements TabLayout.OnTabSelectedListener {
	/**
	 * Supplies the FragmentManager for each transaction; no other state is kept between
	 * selections.
	 */
	final MainActivity activity;

	MainTabListener(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * A new fragment object is created on every selection, so nothing held by the previously shown
	 * instance carries over when the user comes back to a tab.
	 */
	public void onTabSelected(TabLayout.Tab tab) {
		switch (tab.getPosition()) {
		case 0: {
			Fragment testFpsFragment = TestFPSFragment.newInstance();
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			// Custom animations are set before replace so that they apply to this transaction's
			// add and remove.
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,testFpsFragment);
			// commit schedules the swap on the main thread instead of performing it immediately.
			fragmentTransaction.commit();
			break;
		}
		case 1:{
			// Unlike the other factories, StorageFragment's takes two arguments, and both are
			// passed as null.
			Fragment storageFragment = StorageFragment.newInstance(null,null);
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,storageFragment);
			fragmentTransaction.commit();
			break;
		}
		case 2:{
			Fragment platformFragment = PlatformFragment.newInstance();
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,platformFragment);
			fragmentTransaction.commit();
			break;
		}
		case 3:{
			Fragment openCLFragment = OpenCLFragment.newInstance();
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,openCLFragment);
			fragmentTransaction.commit();
			break;
		}
		case 4:{
			Fragment appFragment = AppFragment.newInstance();
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,appFragment);
			fragmentTransaction.commit();
			break;
		}
		case 5:{
			Fragment pingFragment = PingFragment.newInstance();
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,pingFragment);
			fragmentTransaction.commit();
			break;
		}
		case 6:{
			Fragment processFragment = ProcessFragment.newInstance();
			FragmentTransaction fragmentTransaction = this.activity.getFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(2131034112,2131034113);
			fragmentTransaction.replace(R.id.frame_container,processFragment);
			fragmentTransaction.commit();
			break;
		}
		}
	}

	/**
	 * onTabUnselected and onTabReselected intentionally do nothing.
	 */
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	public void onTabReselected(TabLayout.Tab tab) {
	}
}
