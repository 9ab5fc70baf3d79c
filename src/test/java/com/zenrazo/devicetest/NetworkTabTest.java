/*
 * Checks the network tab against connectivity, Wi-Fi and telephony state set through Robolectric
 * shadows. Helpers set the reported network, then either reopen the tab or send a connectivity
 * broadcast, and read back four labels: type, name, address and host field. The external-address
 * lookup URL comes from the devicetest.ip.url system property. Tests point it at a closed loopback
 * port, or leave it unset when the address server is to answer, and it is cleared after every
 * test. The ping test runs a real ping and waits up to two minutes for it.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class NetworkTabTest {

    @After
    public void restoreLookup() {
        // Clearing the property keeps one test's dead port from carrying into a later test that
        // expects the address server to answer.
        System.clearProperty("devicetest.ip.url");
    }

    /** Points the external-address lookup at a loopback port where nothing answers. */
    private static void lookupFails() throws Exception {
        // Binds an ephemeral loopback port only to learn a free number. try-with-resources then
        // closes it, so the URL below names a port nothing listens on.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("devicetest.ip.url", "http://127.0.0.1:" + port + "/ip");
    }

    /** The device's active network: a type, or none. */
    private static void reportNetwork(Context context, Integer type) {
        // A null type reports no active network at all; otherwise a connected NetworkInfo of that
        // type is reported.
        NetworkInfo info = type == null ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    private static void reportWifi(Context context, String ssid, int mbps, String ip) throws Exception {
        reportNetwork(context, ConnectivityManager.TYPE_WIFI);
        // The SSID, link speed and address set here are what the Wi-Fi labels show, with the speed
        // written as e.g. "Wi-Fi 72Mbps".
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(wifi).setLinkSpeed(mbps);
        shadowOf(wifi).setInetAddress(InetAddress.getByName(ip));
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    private static void reportMobile(Context context, int networkType, String operator) {
        // Reports a mobile active network, then the radio type and operator name the tab reads for
        // its first two labels.
        reportNetwork(context, ConnectivityManager.TYPE_MOBILE);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkType(networkType);
        shadowOf(telephony).setNetworkOperatorName(operator);
    }

    private static void broadcastConnectivity(Context context) {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast's background updates are waited for before any label is read.
        Launch.waitForWork();
    }

    /** Opens the network tab afresh, as a user coming back from the device tab. */
    private static void reopen(MainActivity activity) {
        // Passing through tab 0 makes tab 5 be built anew, so it reads the current state instead
        // of keeping the labels from its last visit.
        Launch.selectTab(activity, 0);
        Launch.selectTab(activity, 5);
    }

    private static List<String> texts(MainActivity activity, int... ids) {
        // Each id must name a TextView; the result keeps the order of the ids.
        return Arrays.stream(ids).mapToObj(id -> ((TextView) activity.findViewById(id)).getText().toString()).toList();
    }

    /** Connection type, name, address and the host field. */
    private static List<String> labels(MainActivity activity) {
        return texts(activity, R.id.network_connected_type, R.id.network_gateway_dns, R.id.network_ip_address, R.id.address);
    }

    @Test
    public void showsWifiMobileOtherAndNoNetworkAsTheDeviceReportsThem() throws Exception {
        // The lookup is sent to a dead port, so the tab keeps showing the local Wi-Fi address.
        lookupFails();
        MainActivity activity = Launch.start();
        reportWifi(activity, "HomeNet", 72, "192.168.1.23");
        Launch.selectTab(activity, 5);
        // no external address answered: the local one stays
        assertEquals(List.of("Wi-Fi 72Mbps", "\"HomeNet\"", "192.168.1.23", "www.android.com"), labels(activity));

        // The LTE radio type must show as "4G", and the operator name as the second label.
        reportMobile(activity, TelephonyManager.NETWORK_TYPE_LTE, "Carrier");
        reopen(activity);
        // this machine's first IPv4 address that is not loopback, if it has one
        List<String> own = Collections.list(NetworkInterface.getNetworkInterfaces()).stream()
                .flatMap(each -> Collections.list(each.getInetAddresses()).stream())
                .filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).map(InetAddress::getHostAddress).toList();
        List<String> shown = labels(activity);
        assertEquals(List.of("4G", "Carrier"), shown.subList(0, 2));
        // On mobile, the address must be one of this machine's non-loopback IPv4 addresses, or
        // empty when it has none.
        assertTrue(shown.get(2), own.isEmpty() ? shown.get(2).isEmpty() : own.contains(shown.get(2)));

        // With an unknown radio type and a blank operator, the type reads "Disconnected" and the
        // name falls back to "Mobile network".
        reportMobile(activity, TelephonyManager.NETWORK_TYPE_UNKNOWN, "");
        reopen(activity);
        assertEquals(List.of("Disconnected", "Mobile network"), labels(activity).subList(0, 2));

        reportNetwork(activity, ConnectivityManager.TYPE_ETHERNET);
        reopen(activity);
        assertEquals(List.of("Disconnected", "Disconnected", "-", "www.android.com"), labels(activity));

        // With no network at all, the host field switches to 127.0.0.1.
        reportNetwork(activity, null);
        reopen(activity);
        assertEquals(List.of("No network", "-", "-", "127.0.0.1"), labels(activity));
    }

    @Test
    public void externalAddressIsWhatTheAddressServerAnswers() throws Exception {
        // The server starts before launch so the lookup made when the tab opens can reach it. It
        // is stopped in finally, so its port is freed even when an assertion fails.
        HttpServer server = addressserver.AddressServer.start();
        try {
            MainActivity activity = Launch.start();
            reportWifi(activity, "HomeNet", 72, "192.168.1.23");
            Launch.selectTab(activity, 5);
            // the server answers each caller with its own address
            assertEquals("127.0.0.1", labels(activity).get(2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void runPingsTheTypedHostAndFillsTheTimes() throws Exception {
        // The lookup goes to a dead port, so opening the tab does not wait on an external answer.
        lookupFails();
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 5);
        TextView host = (TextView) activity.findViewById(R.id.address);
        TextView run = (TextView) activity.findViewById(R.id.runBtn);
        // Output views in order: the console, then the min, avg, max and mdev fields.
        int[] output = {R.id.runResult, R.id.min, R.id.avg, R.id.max, R.id.mdev};

        host.setText("127.0.0.1");
        run.performClick();
        Launch.idle();
        // The run button stays disabled while the ping is running.
        assertFalse(run.isEnabled());
        // Polls until the button comes back, waiting on background work on each pass, for at most
        // 120000 ms, which is two minutes.
        for (long end = System.currentTimeMillis() + 120000; !run.isEnabled() && System.currentTimeMillis() < end; ) {
            Launch.waitForWork();
        }
        assertTrue(run.isEnabled());
        // The console starts with the echoed command, which has a count of 30. Ping's own header
        // comes next, then 30 reply lines, with the summary line last.
        List<String> console = List.of(texts(activity, R.id.runResult).get(0).split("\n"));
        assertEquals("$ ping -c 30 127.0.0.1", console.get(0));
        assertTrue(console.get(1), console.get(1).startsWith("PING 127.0.0.1"));
        assertEquals(30, console.stream().filter(line -> line.contains("bytes from 127.0.0.1")).count());
        String last = console.get(console.size() - 1);
        Matcher rtt = Pattern.compile("min/avg/max/mdev = ([0-9.]+)/([0-9.]+)/([0-9.]+)/([0-9.]+) ms").matcher(last);
        assertTrue(last, rtt.find());
        // The console view holds every line plus a trailing newline. Each stat view reads "label :
        // \n" then the value and "ms"; for example, a min of 0.021 gives "min : \n0.021ms".
        assertEquals(List.of(String.join("\n", console) + "\n", "min : \n" + rtt.group(1) + "ms", "avg : \n" + rtt.group(2)
                + "ms", "max : \n" + rtt.group(3) + "ms", "mdev : \n" + rtt.group(4) + "ms"), texts(activity, output));

        // with output on the console, a connectivity change keeps the typed host
        broadcastConnectivity(activity);
        assertEquals("127.0.0.1", host.getText().toString());

        // a blank host, or one ping would read as an option, runs nothing
        for (String bad : new String[] {"  ", "-V"}) {
            host.setText(bad);
            run.performClick();
            Launch.waitForWork();
            assertTrue(run.isEnabled());
            // The rejected host is used as the assertion message. The button must stay enabled and
            // all five outputs blank.
            assertEquals(bad, List.of("", "", "", "", ""), texts(activity, output));
        }
    }

    @Test
    public void connectivityBroadcastUpdatesTheLabels() throws Exception {
        lookupFails();
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 5);

        // A broadcast updates the labels without reopening the tab. Here no network reads
        // "Disconnected", while reopening the tab with no network reads "No network".
        reportNetwork(activity, null);
        broadcastConnectivity(activity);
        assertEquals(List.of("Disconnected", "-", "-", "127.0.0.1"), labels(activity));

        reportWifi(activity, "Office", 144, "10.1.2.3");
        broadcastConnectivity(activity);
        // The SSID keeps its quotes, and the link speed of 144 appears as "Wi-Fi 144Mbps".
        assertEquals(List.of("Wi-Fi 144Mbps", "\"Office\"", "10.1.2.3", "www.android.com"), labels(activity));
    }
}
