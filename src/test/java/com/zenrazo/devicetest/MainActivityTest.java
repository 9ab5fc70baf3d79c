/*
 * Launches the main activity and checks its first screen: seven tab labels in order, the device
 * tab's fragment in the frame container, and the model, OS and battery rows. The rows hold values
 * as the test environment reports them, and each value starts with a space.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithSevenTabsAndTheDeviceTab() {
        MainActivity activity = Launch.start();

        List<String> labels = new ArrayList<String>();
        for (TextView label : Launch.tabLabels(activity)) {
            labels.add(label.getText().toString());
        }
        assertEquals(List.of("Device", "Storage", "Hardware", "OpenCL", "Apps", "Network", "Processes"), labels);
        // The launch state is the device tab, whose fragment class is TestFPSFragment.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof TestFPSFragment);
        assertEquals(" robolectric", ((TextView) activity.findViewById(R.id.textView2)).getText().toString());
        assertEquals(" Android 15", ((TextView) activity.findViewById(R.id.textView3)).getText().toString());
        assertEquals(" Charging", ((TextView) activity.findViewById(R.id.textView11)).getText().toString());
        // The battery row gives the level as a percentage, then technology, health, temperature in
        // °C and voltage in mV inside brackets.
        assertEquals(" 80% [Li-ion, GOOD, 31.2\u00b0C, 4010.0mV]",
                ((TextView) activity.findViewById(R.id.textView13)).getText().toString());
    }
}
