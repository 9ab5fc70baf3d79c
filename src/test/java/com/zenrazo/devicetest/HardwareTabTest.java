/*
 * Tests the hardware tab (index 2) of MainActivity: open turns the list's adapter into a map from
 * row title to a freshly built row, which the helpers read texts and icons from. Robolectric runs
 * on the host, so CPU and memory rows are checked against the host's /proc and /sys files, GPU
 * rows against the strings of Launch.DeviceGl, and feature, network and sensor rows against shadow
 * settings made before the tab opens. Property rows come from the file written by
 * Launch.reportProperties.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HardwareTabTest {

    /** Opens the hardware tab; its titled rows as the list shows them. */
    static Map<String, View> open(MainActivity activity) {
        Launch.selectTab(activity, 2);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Keeps list order; a repeated title replaces the row but keeps its first place.
        Map<String, View> rows = new LinkedHashMap<String, View>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter build every row, including ones off screen.
            View row = list.getAdapter().getView(i, null, list);
            String title = ((PlatformItem) list.getAdapter().getItem(i)).title;
            // Items without a title are not put in the map.
            if (title != null) {
                rows.put(title, row);
            }
        }
        return rows;
    }

    static String value(Map<String, View> rows, String title) {
        return Launch.text(rows.get(title), R.id.description);
    }

    static int icon(Map<String, View> rows, String title) {
        // The drawable resource the row's icon was made from.
        return shadowOf(((ImageView) rows.get(title).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cpuAndMemoryRowsComeFromThisMachine() throws Exception {
        Map<String, View> rows = open(Launch.start());

        // Lower-cased with symbols removed, e.g. "x86_64" becomes "x8664", which is also what
        // "amd64" is mapped to.
        String arch = value(rows, "Architecture").toLowerCase().replaceAll("[^a-z0-9]", "");
        assertTrue(arch, arch.contains(System.getProperty("os.arch").replace("amd64", "x8664")));
        assertFalse(value(rows, "Vendor").isEmpty() || value(rows, "Vendor").equals("Unknown"));
        assertFalse(value(rows, "MicroArchitecture").isEmpty() || value(rows, "MicroArchitecture").equals("Unknown"));
        List<String> processors = Files.readAllLines(Paths.get("/proc/cpuinfo"));
        for (String line : processors) {
            // Each vendor_id line must contain the shown vendor; with no such lines this checks
            // nothing.
            assertTrue(!line.startsWith("vendor_id") || line.contains(value(rows, "Vendor")));
        }
        // The reduce ignores the running value, so it keeps the text after the colon of the last
        // "Features" line, or "" if none.
        String features = processors.stream().filter(l -> l.startsWith("Features")).reduce("", (a, l) -> l.split(":")[1].trim());
        // "Processor : name" names the processor and each "processor : N" is a core
        String name = processors.stream().filter(l -> l.startsWith("Processor")).map(l -> l.split(":")[1].trim())
                .findFirst().orElse("");
        // The match is case-sensitive, so "Processor" lines go and the remaining lowercase lines
        // count the cores.
        processors.removeIf(l -> !l.matches("processor.*"));
        assertEquals(name, value(rows, "Processor"));
        assertEquals(Integer.toString(processors.size()), value(rows, "CPU core"));
        assertEquals(features, value(rows, "Features"));
        boolean present = true;
        for (String freq : List.of("Current Freq.:scaling_cur", "Max Freq.:cpuinfo_max", "Min Freq.:cpuinfo_min")) {
            // present is and-ed on, so once a frequency file is missing the later rows are
            // expected to be absent as well.
            present &= new File("/sys/devices/system/cpu/cpu0/cpufreq/" + freq.split(":")[1] + "_freq").exists();
            assertEquals(present, rows.containsKey(freq.split(":")[0]));
            // A shown frequency is a whole number of Hz.
            assertTrue(!present || value(rows, freq.split(":")[0]).matches("\\d+ Hz"));
        }

        // The first meminfo line is the total, shown as its text after the colon, e.g. "16318412
        // kB".
        assertEquals(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split(":")[1].trim(), value(rows, "Memory Total"));
        long total = Long.parseLong(value(rows, "Memory Total").replaceAll("\\D", ""));
        long free = Long.parseLong(value(rows, "Memory Free").replaceAll("\\D", ""));
        View row = rows.get("Memory Free");
        assertTrue(free > 0 && free <= total);
        // The bar shows used memory in whole percent and the text shows free, e.g. total 16000 and
        // free 4000 give 75 and "25%".
        assertEquals((total - free) * 100 / total, ((ProgressBar) row.findViewById(R.id.memoryProgressBar)).getProgress());
        assertEquals(free * 100 / total + "%", Launch.text(row, R.id.memoryProgressText));
        assertEquals(View.VISIBLE, row.findViewById(R.id.memoryLayout).getVisibility());
    }

    @Test
    public void gpuRowsCarryTheGlStringsAndTheGlViewGoes() {
        MainActivity activity = Launch.start();
        Map<String, View> rows = open(activity);

        // The vendor and renderer strings that Launch.DeviceGl's GL answers, joined.
        assertEquals("Robolectric (no GPU)", value(rows, "gpu"));
        assertEquals(R.drawable.gpu, icon(rows, "gpu"));
        assertEquals("OpenGL ES 2.0", value(rows, "GL version"));
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.root);
        // Once the GL strings are read, no GLSurfaceView is left under the root view.
        for (int i = 0; i < root.getChildCount(); i++) {
            assertFalse(root.getChildAt(i) instanceof GLSurfaceView);
        }
    }

    @Test
    public void featureNetworkAndSensorRowsFollowTheDevice() throws Exception {
        MainActivity activity = Launch.start();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        // a Wi-Fi only device: no mobile network
        ReflectionHelpers.<Map<Integer, NetworkInfo>>getStaticField(ShadowConnectivityManager.class,
                "networkTypeToNetworkInfo").remove(ConnectivityManager.TYPE_MOBILE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.200"));
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer row shows the sensor's vendor name.
        ReflectionHelpers.setField(accelerometer, "mVendor", "Bosch");
        shadowOf(activity.getSystemService(SensorManager.class)).addSensor(accelerometer);

        Map<String, View> rows = open(activity);

        assertEquals("Yes", value(rows, "Bluetooth"));
        assertEquals("No", value(rows, "NFC"));
        // With no mobile network the GSM row is left out.
        assertFalse(rows.containsKey("GSM"));
        assertEquals("192.168.1.200", value(rows, "WiFi IP"));
        assertEquals(R.drawable.wifi, icon(rows, "WiFi IP"));
        assertEquals("Bosch", value(rows, "Accelerometer"));
        // No gyroscope was added, so its row says No.
        assertEquals("No", value(rows, "Gyroscope"));
    }

    @Test
    public void aMobileNetworkAddsTheGsmAndCdmaRows() {
        MainActivity activity = Launch.start();
        // The mobile network stays in the shadow's table here, so the GSM and CDMA rows appear.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM, true);

        Map<String, View> rows = open(activity);

        assertEquals("Yes", value(rows, "GSM"));
        // The GSM row uses the same icon as the Wi-Fi row.
        assertEquals(R.drawable.wifi, icon(rows, "GSM"));
        assertEquals("No", value(rows, "CDMA"));
    }

    @Test
    public void propertyRowsShowTheDevicesValuesAndShareWritesEveryRow() throws Exception {
        // this device has no ro.board.platform
        Launch.reportProperties(Map.of("ro.serialno", "0123456789ABCDEF", "ro.product.cpu.abi", "armeabi-v7a",
                "ro.opengles.version", "196609"));
        MainActivity activity = Launch.start();
        Map<String, View> rows = open(activity);

        assertEquals("0123456789ABCDEF", value(rows, "SerialNo"));
        // A property the device lacks is shown as empty text.
        assertEquals("", value(rows, "Platform"));
        assertEquals("armeabi-v7a", value(rows, "ABI"));
        // The value packs major and minor version: 196609 >> 16 is 3 and 196609 & 0xffff is 1,
        // giving "3.1".
        assertEquals("3.1", value(rows, "OpenGL ES"));

        shadowOf(activity).clickMenuItem(R.id.action_email_share);

        String html = Launch.sharedReport(activity, "DeviceTest_PlatformInfo.html", "Send report to", "Device Test report");
        for (String title : rows.keySet()) {
            // A row whose title view is empty is expected in the report with the value "null".
            String value = Launch.text(rows.get(title), R.id.title).isEmpty() ? "null" : value(rows, title);
            assertTrue(title, html.contains("<td style='font-weight:bold;'>" + title + "</td><td>" + value + "</td>"));
        }
        // The missing Platform property is an empty cell, not "null".
        assertTrue(html.contains(">Platform</td><td></td>"));
    }
}
