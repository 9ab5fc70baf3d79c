/*
 * Turns power and battery broadcasts into a charger-state text and a battery level text, written
 * into the TestFPSFragment it was built with. Each branch sets the fragment's on-screen TextViews.
 * All branches except the model-prefix one also set the mail fields, so the mail text follows the
 * latest state. The fragment's isPowerConnectedUnknown and isPowerConnected checks, tested in that
 * order, choose which string resource is shown.
 */
package com.zenrazo.devicetest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver 
{
	/**
	 * Every update writes into this fragment's views and fields, so its views must already exist
	 * when broadcasts arrive.
	 */
	final TestFPSFragment fragment;
	
	BatteryReceiver(TestFPSFragment fragment)
	{
		this.fragment = fragment;
	}
    @Override
    public void onReceive(Context context, Intent intent)  /* 當接收系統廣播 */
    {
        String action = intent.getAction();
        
        if (action.equals(Intent.ACTION_POWER_CONNECTED) || action.equals(Intent.ACTION_BATTERY_CHANGED)) {

            // Models starting with SGPT12 get the same string as the unknown case, but only the
            // views change and the mail fields keep their earlier values.
            if(AndroidInfo.getDeviceModel().startsWith("SGPT12")){
                this.fragment.showChargerState.setText(" " + this.fragment.getResources().getString(2131492945));
                this.fragment.showBatteryLevel.setText(" " + this.fragment.showBatteryLevelInfo());
            }else if(fragment.isPowerConnectedUnknown()){
                this.fragment.showChargerState.setText(" " + this.fragment.getResources().getString(2131492945));
                this.fragment.showBatteryLevel.setText(" " + this.fragment.showBatteryLevelInfo());
                this.fragment.mailChargerState = " " + this.fragment.getResources().getString(2131492945);
                this.fragment.mailBatteryState = " " + this.fragment.showBatteryLevelInfo();
            }else if(fragment.isPowerConnected()) {
                this.fragment.showChargerState.setText(" " + this.fragment.getResources().getString(2131492947));
                this.fragment.showBatteryLevel.setText(" " + this.fragment.showBatteryLevelInfo());

                this.fragment.mailChargerState = " " + this.fragment.getResources().getString(2131492947);
                this.fragment.mailBatteryState = " " + this.fragment.showBatteryLevelInfo();
            }else {
                this.fragment.showChargerState.setText(" " + this.fragment.getResources().getString(2131492946));
                this.fragment.showBatteryLevel.setText(" " + this.fragment.showBatteryLevelInfo());

                this.fragment.mailChargerState = " " + this.fragment.getResources().getString(2131492946);
                this.fragment.mailBatteryState = " " + this.fragment.showBatteryLevelInfo();
            }
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED) || action.equals(Intent.ACTION_BATTERY_CHANGED) ) {
            // Disconnection uses literal text instead of a resource, and the same text is copied
            // into the mail field.
            this.fragment.showChargerState.setText(" Power Disconnected");
            this.fragment.showBatteryLevel.setText(" " + this.fragment.showBatteryLevelInfo());

            this.fragment.mailChargerState = " Power Disconnected";
            this.fragment.mailBatteryState = " " + this.fragment.showBatteryLevelInfo();
        }
    }
}
