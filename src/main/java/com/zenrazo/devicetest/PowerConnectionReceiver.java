/*
 * Turns the extras of a battery status intent into display strings and flags through static
 * helpers that each read one extra, fall back to a sentinel default, and map missing or unmatched
 * values to "UNKNOWN". As a receiver, `onReceive` handles every power broadcast it gets the same
 * way. It calls `showConnectedStatus`, which fetches the current battery intent and logs whether
 * and how the device is charging. The helpers take the intent as a parameter and share no state,
 * so they can be called in any order.
 */
package com.zenrazo.devicetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

public class PowerConnectionReceiver extends BroadcastReceiver {

	private static final String TAG = "PowerConnectionReceiver";
	
	private static final boolean DEBUG = false;
	
	/**
	 * Maps the health extra to a name; a missing extra reads as 0, and that value or any other
	 * unmatched one keeps "UNKNOWN".
	 */
	public static String getBatteryHealthInfo(Intent batteryStatus) {
		String batteryInfo = "UNKNOWN";
		int battery_hlth = batteryStatus.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
		switch (battery_hlth) {
		case BatteryManager.BATTERY_HEALTH_COLD:
			batteryInfo = "COLD";
			break;
		case BatteryManager.BATTERY_HEALTH_DEAD:
			batteryInfo = "DEAD";
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			batteryInfo = "GOOD";
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			batteryInfo = "OVERHEAT";
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			batteryInfo = "OVER_VOLTAGE";
			break;
		case BatteryManager.BATTERY_HEALTH_UNKNOWN:
			batteryInfo = "UNKNOWN";
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			batteryInfo = "UNSPECIFIED_FAILURE";
			break;
		}
		return batteryInfo;
	}

	/**
	 * Scales the raw level to a percentage and rounds it, for example level 45 with scale 50 gives
	 * "90%". A scale of 0 is caught first to avoid dividing by zero.
	 */
	public static String getBatteryLevelInfo(Intent intent) {
		int batteryPercentage = intent.getIntExtra("level", -1);
		int scale = intent.getIntExtra("scale", -1);

		if (scale == 0) {
			return "UNKNOWN %";
		} else {
			String battery_info = String.valueOf(Math.round(batteryPercentage
					/ (float) scale * 100))
					+ "%";
			return battery_info;
		}
	}

	public static String getBatteryTechnologyInfo(Intent intent) {
		return intent.getStringExtra("technology") != null ? intent
				.getStringExtra("technology") : "UNKNOWN";
	}

	/**
	 * The extra is in tenths of a degree, for example 287 becomes "28.7°C". `Integer.MIN_VALUE`
	 * serves as the "absent" marker.
	 */
	public static String getBatteryTemperatureInfo(Intent intent) {
		int temp_value = intent.getIntExtra("temperature", Integer.MIN_VALUE);
		if (temp_value != Integer.MIN_VALUE) {
			return Float.toString((float) temp_value / 10)
					+ "\u00b0C";
		}
		return "UNKNOWN";
	}

	/**
	 * The unit is chosen by magnitude: 4200 prints as "4200.0mV" and 4 as "4.0V", both with the
	 * trailing ".0" from `Float.toString`.
	 */
	public static String getBatteryVoltageInfo(Intent intent) {
		int voltage_value = intent.getIntExtra("voltage", Integer.MIN_VALUE);
		if (voltage_value != Integer.MIN_VALUE) {
			if (voltage_value >= 1000) {
				return Float.toString(voltage_value) + "mV";
			} else {
				return Float.toString(voltage_value) + "V";
			}
		} else {
			return "UNKNOWN";
		}
	}

	/**
	 * Compares the raw level with 20 without applying the scale extra.
	 */
	public static boolean isBatteryLow(Intent intent) {
		int batteryLevel = intent.getIntExtra("level", -1);
		boolean isLow = batteryLevel < 20;
		return isLow;
	}

	public static boolean isBatteryPresent(Intent intent) {
		boolean isPresent = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
		return isPresent;
	}

	/**
	 * Counts both FULL and CHARGING as true; every other status, or a missing one (-1), gives
	 * false.
	 */
	public static boolean isCharged(Intent intent) {
		boolean isCharged = false;
		int status = intent.getIntExtra("status", -1);
		if ((BatteryManager.BATTERY_STATUS_FULL == status)
				|| (BatteryManager.BATTERY_STATUS_CHARGING == status)) {
			isCharged = true;
		}
		return isCharged;
	}

	public static boolean isChargedUnknown(Intent intent) {
		boolean isUnknown = false;
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (BatteryManager.BATTERY_STATUS_UNKNOWN == status) {
			isUnknown = true;
		}
		return isUnknown;
	}

	/**
	 * Only AC or USB count as connected; any other plug type, or none, gives false.
	 */
	public static boolean isConnected(Intent intent) {
		int status = -1;
		boolean isConnected = false;
		status = intent.getIntExtra("plugged", -1);
		if ((status == BatteryManager.BATTERY_PLUGGED_AC)
				|| (status == BatteryManager.BATTERY_PLUGGED_USB)) {
			isConnected = true;
		}
		return isConnected;
	}
	
	public static void showConnectedStatus(Context context) {
		// Registering a null receiver registers nothing and returns the last sticky battery
		// broadcast, so this reads the current state synchronously.
		Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
	    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
	                         status == BatteryManager.BATTERY_STATUS_FULL;

	    // How are we charging?
	    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
	    boolean isUsbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
	    boolean isAcCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
	    
	    // Charging with an unrecognised plug type falls to the third message; any status other
	    // than charging or full logs as disconnected.
	    if(isCharging){
	    	if(isUsbCharge)
	    		Log.i(TAG,"Your device is connected to a USB charger");
	    	else if(isAcCharge)
	    		Log.i(TAG,"Your device is connected to an AC charger");
	    	else
	    		Log.i(TAG,"Your device cannot recognize with this charger");
	    }else{
	    	Log.i(TAG,"Your device is disconnecting to a charger");
	    }
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
			
		// With `DEBUG` false these logs are skipped, and every action, matched or not, ends in
		// `showConnectedStatus`.
		if (action.equals(Intent.ACTION_POWER_CONNECTED)){
			if (DEBUG) Log.i(TAG, "AC power connected!!!");
		}else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)){
			if (DEBUG) Log.i(TAG, "AC power disconnected.");
		}
		showConnectedStatus(context);
	}
}
