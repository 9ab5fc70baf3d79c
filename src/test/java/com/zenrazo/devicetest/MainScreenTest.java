/*
 * Drives the main screen under Robolectric: tab switching and label colours, the about and privacy
 * dialogs, the double-back exit, the interstitial ad after a share chooser returns, and the
 * power-connection receiver's log output. Each test launches a fresh activity through
 * Launch.start. The interstitial test reads the activity's private ad field by reflection to see
 * which ad object it holds. The back-button test depends on real wall-clock time passing.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void eachTabShowsItsFragmentAndColoursItsLabel() throws Exception {
        addressserver.AddressServer.start();
        MainActivity activity = Launch.start();
        // Indexed by tab position: shown[i] is the fragment class that tab i must put in the frame
        // container.
        Class<?>[] shown = {TestFPSFragment.class, StorageFragment.class, PlatformFragment.class,
                OpenCLFragment.class, AppFragment.class, PingFragment.class, ProcessFragment.class};
        // Tab 0 comes last, so the device tab is reached by switching away from another tab rather
        // than only as the launch state.
        for (int tab : new int[] {1, 2, 3, 4, 5, 6, 0}) {
            Launch.selectTab(activity, tab);
            Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.frame_container);
            assertEquals(shown[tab], fragment.getClass());
            List<Integer> colours = new ArrayList<Integer>();
            for (TextView label : Launch.tabLabels(activity)) {
                colours.add(label.getCurrentTextColor());
            }
            // Only the selected label may carry the accent colour rgb(54, 82, 186), and every
            // other label must be grey rgb(58, 58, 58). Selecting a tab must therefore also reset
            // the colour of the tab selected before it.
            for (int i = 0; i < colours.size(); i++) {
                assertEquals("tab " + tab + ", label " + i,
                        i == tab ? Color.rgb(54, 82, 186) : Color.rgb(58, 58, 58), (int) colours.get(i));
            }
        }
    }

    @Test
    public void aboutAndPrivacyOpenTheirDialogsClosedByTheButton() {
        MainActivity activity = Launch.start();
        // items[i] pairs with expected[i], which holds that dialog's title and then its message.
        int[] items = {R.id.action_about, R.id.action_privacy};
        String[][] expected = {
                {activity.getString(R.string.about_title), activity.getString(R.string.about_text)},
                {activity.getString(R.string.privacy_title), activity.getString(R.string.privacy_text)}};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem must report the item as handled by the activity.
            assertTrue(shadowOf(activity).clickMenuItem(items[i]));
            Launch.idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Title and message are read from the dialog's own decor view, by the support
            // library's alertTitle id and the platform message id.
            assertEquals(expected[i][0], Launch.text(dialog.getWindow().getDecorView(), R.id.alertTitle));
            assertEquals(expected[i][1], Launch.text(dialog.getWindow().getDecorView(), android.R.id.message));
            assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The positive button, labelled Close, is the only way the test dismisses the dialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Launch.idle();
            assertFalse(dialog.isShowing());
        }
    }

    /** MainActivity reads System.currentTimeMillis, which under Robolectric is real time here. */
    @Test
    public void backTwiceWithinThreeSecondsExits() throws Exception {
        MainActivity activity = Launch.start();
        // A first press only warns with a toast and leaves the activity running.
        activity.onBackPressed();
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // 3100 ms is past the three-second window, so this press counts as a new first press: a
        // second toast and no exit.
        Thread.sleep(3100);
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // This press comes straight after the previous one, inside the window, so it finishes the
        // activity without a third toast.
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningFromAShareChooserShowsTheInterstitialAndPreparesTheNext() throws Exception {
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 1);
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        InterstitialAd first = (InterstitialAd) field.get(activity);
        // After tab 1 is opened, the ad must already be loaded before any share starts.
        assertTrue(first.isLoaded());

        shadowOf(activity).clickMenuItem(R.id.menu_send_result);
        // The share item starts a chooser for a result; its request code must match the value
        // asserted below.
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(65538, chooser.requestCode);
        // Launching the chooser alone does not use up the ad.
        assertTrue(first.isLoaded());

        // Delivering the chooser's result shows the ad. The first ad is then no longer loaded, and
        // the field must hold a different ad instance that is already loaded.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Launch.idle();
        assertFalse(first.isLoaded());
        InterstitialAd next = (InterstitialAd) field.get(activity);
        assertNotSame(first, next);
        assertTrue(next.isLoaded());
    }

    @Test
    public void powerReceiverLogsTheChargerOnPowerBroadcasts() {
        Launch.start();
        String[] expected = {"Your device is connected to a USB charger",
                "Your device is connected to an AC charger", "Your device is disconnecting to a charger"};
        // Each row pairs with actions[i] and expected[i]: the battery status and plug type
        // reported before that broadcast, where plug 0 means unplugged.
        int[][] battery = {{BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB},
                {BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC},
                {BatteryManager.BATTERY_STATUS_DISCHARGING, 0}};
        String[] actions = {Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED};
        for (int i = 0; i < expected.length; i++) {
            // The level stays fixed at 70; only status and plug change between rounds.
            Launch.reportBattery(70, battery[i][0], battery[i][1]);
            // The log is cleared right before each broadcast, so only that broadcast's messages
            // count. Exactly one line under the receiver's tag must be logged.
            ShadowLog.clear();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(actions[i]));
            Launch.idle();
            List<String> logged = new ArrayList<String>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PowerConnectionReceiver")) {
                logged.add(item.msg);
            }
            assertEquals(List.of(expected[i]), logged);
        }
    }
}
