/*
 * Robolectric tests of MainActivity's storage tab, tab 1. Each test first sets up the fake device:
 * block counts registered with ShadowStatFs, files written under the primary volume, or an extra
 * volume added to the shadow StorageManager. It then launches through the Launch helpers and
 * compares rows(), the list flattened to strings, or the shared HTML report, against exact text.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTabTest {

    @Test
    public void storageTabShowsTheDataPartitionWithItsUsageBar() {
        // Blocks are 4096 bytes in ShadowStatFs, so 1,000,000 total blocks is 4,096,000,000 bytes,
        // shown as 3.81 GB, and 125,000 available blocks is 488.28 MB. 87.5% used and 12.5% free
        // are both truncated, which gives 87|12.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 125_000, 125_000);
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 1);

        assertEquals(List.of("Internal Storage=", "Path=/data", "Total space=3.81 GB",
                "Available space=488.28 MB [87|12%]", "-"), rows(activity));
    }

    @Test
    public void primaryVolumeFolderSizesAreTheSumsOfItsFiles() throws IOException {
        File sdcard = primaryVolume();
        // The card has its own temporary folder, so its Path row shows that absolute path.
        File card = RuntimeEnvironment.getTempDirectory().create("sdcard1").toFile();
        // 2,000,000 blocks gives 7.63 GB total and 1,500,000 gives 5.72 GB available, which is 25%
        // used and 75% free.
        ShadowStatFs.registerStats(card, 2_000_000, 1_500_000, 1_500_000);
        addVolume(new StorageVolumeBuilder("1234-ABCD", card, "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 1);

        // The data directory is not registered in this test, so internal storage reads zero with
        // 0|0%. DCIM counts its Camera subfolder (3000 + 1000 = 4000 bytes, 3.91 KB). Other files
        // is notes.txt plus Android/obb (1100 bytes, 1.07 KB).
        assertEquals(List.of("Internal Storage=", "Path=/data", "Total space=0 Bytes",
                "Available space=0 Bytes [0|0%]", "-",
                "Primary Storage=(Internal Storage)", "Camera (DCIM)=3.91 KB", "Movies=0 Bytes",
                "Pictures=1.5 KB", "Music=0 Bytes", "Alarms=0 Bytes", "Notifications=0 Bytes",
                "Ringtones=0 Bytes", "Podcasts=0 Bytes", "Downloads=0 Bytes", "Other files=1.07 KB", "-",
                "External Storage=", "Path=" + card, "Total space=7.63 GB",
                "Available space=5.72 GB [25|75%]", "-"), rows(activity));
    }

    @Test
    public void detectionCancelledByLeavingTheScreenRunsAgainOnReturn() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 125_000, 125_000);
        ActivityController<MainActivity> controller = Launch.startController();
        MainActivity activity = controller.get();
        Launch.clickTab(activity, 1);
        // The tab's fragment has to be attached before pause, so that the detection is already
        // running when it is cancelled.
        activity.getFragmentManager().executePendingTransactions();
        // the user leaves while the detection runs, then comes back
        controller.pause();
        Launch.waitForWork();
        // A cancelled detection must add no rows.
        assertEquals(List.of(), rows(activity));
        controller.resume();
        Launch.waitForWork();

        assertEquals(View.GONE, activity.findViewById(R.id.containerDeviceInfo).getVisibility());
        assertEquals(List.of("Internal Storage=", "Path=/data", "Total space=3.81 GB",
                "Available space=488.28 MB [87|12%]", "-"), rows(activity));
    }

    @Test
    public void sizesTakeTheLargestUnitUnder1024AndAZeroTotalIsZeroPercent() {
        StorageFragment fragment = new StorageFragment();
        // Values below 1024 stay in bytes, and a whole result drops its decimals: 1024 gives "1
        // KB", and 5,000,000 / 1,048,576 gives 4.77 MB.
        assertEquals("1023 Bytes", fragment.displayStorageSize(1023));
        assertEquals("1 KB", fragment.displayStorageSize(1024));
        assertEquals("4.77 MB", fragment.displayStorageSize(5_000_000));
        assertEquals("5 GB", fragment.displayStorageSize(5L << 30));
        assertEquals(" > 1T", fragment.displayStorageSize(1L << 40));
        // A zero total must give 0 rather than dividing by zero.
        assertEquals(0, fragment.getUsedPercent(25, 0));
        assertEquals(0, fragment.getUnusedPercent(25, 0));
    }

    @Test
    public void mailItemWritesTheReportAndOpensTheShareChooser() throws IOException {
        File sdcard = primaryVolume();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 125_000, 125_000);
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 1);
        shadowOf(activity).clickMenuItem(R.id.menu_send_result);

        // Passes the expected attachment file name, chooser title and subject text to the
        // shared-report check.
        String html = Launch.sharedReport(activity, "DeviceTest_StorageInfo.html", "Send storage report by",
                "Device Test storage report");
        String bold = "<tr><td style='font-weight:bold;' colspan='2'>";
        // The message argument prints the whole report when the expected fragment is absent.
        assertTrue(html, html.contains("<div><h3>Device model: robolectric</h3></div>"
                + "<div><h3>Platform: Android 15</h3></div><table>"
                + "<tr><th style='text-align:center;' colspan='2'>Storage</th></tr>"
                + bold + "Internal Storage</td><tr><td>Path</td><td>/data</td></tr>"
                + "<tr><td>Total space</td><td>3.81 GB</td></tr>"
                + "<tr><td>Available space</td><td>488.28 MB</td></tr>"
                + bold + "Primary Storage</td><tr><td>Camera (DCIM)</td><td>3.91 KB</td></tr>"));
    }

    /** The primary shared storage, emulated as on current devices: DCIM 4000 bytes, Pictures 1536, else 1100. */
    private static File primaryVolume() throws IOException {
        // The 4000 DCIM bytes are split between a subfolder and the top level, so the folder size
        // must include nested files.
        File sdcard = Launch.primaryVolume();
        put(sdcard, "DCIM/Camera/IMG_1.jpg", 3000);
        put(sdcard, "DCIM/IMG_2.jpg", 1000);
        put(sdcard, "Pictures/a.png", 1536);
        put(sdcard, "notes.txt", 100);
        // Android/obb is not one of the named folders, so the test expects it under Other files.
        put(sdcard, "Android/obb/data.obb", 1000);
        return sdcard;
    }

    private static void addVolume(StorageVolume volume) {
        // Adds the volume to the shadow StorageManager, which the tab then reads as external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(volume);
    }

    private static void put(File dir, String path, int bytes) throws IOException {
        File file = new File(dir, path);
        // Creates nested parents such as DCIM/Camera. Zero-filled bytes give the file an exact
        // size.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[bytes]);
    }

    /** The rows as the list draws them: "title=value", "[used|free%]" for a usage bar, "-" a divider. */
    private static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.storageItemList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing null as the reused view inflates a fresh row for each index, so reading does
            // not depend on the list having been laid out.
            View row = list.getAdapter().getView(i, null, list);
            ProgressBar bar = row.findViewById(R.id.storage_usage);
            String text = Launch.text(row, R.id.device_info_logCategory) + "=" + Launch.text(row, R.id.device_info_logInformation);
            // A row shows a usage bar only when the bar's container is visible.
            if (((View) bar.getParent()).getVisibility() == View.VISIBLE) {
                text += " [" + bar.getProgress() + "|" + Launch.text(row, R.id.storage_usage_percent) + "]";
            }
            // A divider row collapses to "-" whatever its text views hold.
            rows.add(row.findViewById(R.id.device_info_divider).getVisibility() == View.VISIBLE ? "-" : text);
        }
        return rows;
    }
}
