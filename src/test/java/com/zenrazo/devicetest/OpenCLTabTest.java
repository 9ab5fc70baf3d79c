/*
 * Opens the OpenCL tab against a real OpenCL runtime and checks its rows. open() is shared by both
 * tests and turns the list adapter into an ordered map from title to value. One test checks titles
 * and value formats, and on a CPU device bounds them by /proc. The other checks the submitted HTML
 * report row by row against the same map.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OpenCLTabTest {

    /** Opens the OpenCL tab; its rows, title to value, as the list shows them. */
    static Map<String, String> open(MainActivity activity) {
        Launch.selectTab(activity, 3);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        Map<String, String> rows = new LinkedHashMap<String, String>();
        // getView with a null view builds a fresh row for each index. LinkedHashMap keeps list
        // order, and a repeated title would keep only its last value.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.put(Launch.text(row, R.id.title), Launch.text(row, R.id.description));
        }
        return rows;
    }

    @Test
    public void listsTheFirstPlatformAndDevice() throws Exception {
        Map<String, String> rows = open(Launch.start());

        assertEquals(List.of("Platform", "Vendor", "Device Type", "Device Info", "Profile", "Extensions", "Version",
                "Driver Version", "Global Device Memory", "Max Compute Units", "Max Work Group Size"), List.copyOf(rows.keySet()));
        assertFalse(rows.toString(), rows.containsValue(""));
        assertTrue(rows.get("Version").matches("OpenCL \\d+\\.\\d+ .*"));
        // Memory must be a whole, positive number of megabytes with no leading zero.
        assertTrue(rows.get("Global Device Memory").matches("[1-9]\\d*MB"));
        int units = Integer.parseInt(rows.get("Max Compute Units"));
        assertTrue(units > 0 && Integer.parseInt(rows.get("Max Work Group Size")) > 0);
        if (rows.get("Device Type").equals("CPU")) {
            // the device is this machine: no more memory or cores than it has
            long memory = Long.parseLong(Files.readAllLines(Paths.get("/proc/meminfo")).get(0).replaceAll("\\D", ""));
            assertTrue(Long.parseLong(rows.get("Global Device Memory").replace("MB", "")) <= memory / 1024);
            // /proc/cpuinfo has one "processor :" line per logical CPU.
            assertTrue(units <= Files.lines(Paths.get("/proc/cpuinfo")).filter(l -> l.matches("processor\\s*:.*")).count());
        }
    }

    @Test
    public void submitWritesEveryRowAndAttachesTheReport() throws Exception {
        MainActivity activity = Launch.start();
        Map<String, String> rows = open(activity);

        shadowOf(activity).clickMenuItem(R.id.action_submit);

        // The report is found by its attachment name and the two share texts. Each row must appear
        // as a bold title cell followed directly by its value cell.
        String html = Launch.sharedReport(activity, "DeviceTest_OpenCLInfo.html", "Submit OpenCL report by",
                "Device Test OpenCL report");
        for (String title : rows.keySet()) {
            assertTrue(title, html.contains("<td style='font-weight:bold;'>" + title + "</td><td>" + rows.get(title) + "</td>"));
        }
    }
}
