/*
 * Builds a fixed processes tab: three installed packages, two running processes and three running
 * services on the shadow ActivityManager. It then checks the fragment's loaded entries, the list
 * rows and the HTML report. processTab does all the setup and must run before a test reads
 * services, which it assigns; install and service build the package and service records. The
 * expected data pairs services with processes by pid, and a service whose pid matches no process
 * becomes an entry of its own.
 */
package com.zenrazo.devicetest;

import static com.zenrazo.devicetest.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProcessTabTest {

    /**
     * Two distinct drawable objects, compared by identity with what the entries and rows hold.
     */
    private final Drawable mailIcon = new ColorDrawable(0xffff0000);
    private final Drawable musicIcon = new ColorDrawable(0xff00ff00);
    /**
     * Assigned by processTab and null until it runs; tests slice it to build the services each
     * entry should hold.
     */
    private List<RunningServiceInfo> services;

    @Test
    public void loaderListsEachProcessWithItsServicesThenServicesOfNoListedProcess() {
        ProcessFragment fragment = (ProcessFragment) processTab().getFragmentManager()
                .findFragmentById(R.id.frame_container);

        List<Object> entries = new ArrayList<Object>();
        // Each entry is flattened to name, pid, icon, services and packages, so one list
        // comparison covers every entry in order.
        for (Object object : fragment.dataList) {
            AppProcessEntry entry = (AppProcessEntry) object;
            entries.addAll(Arrays.asList(entry.processName, entry.pid, entry.icon, entry.services, entry.packages));
        }
        // Mail's package list holds the other package's label, Calendar, but not its own. The
        // phone process, which has no installed package, has no icon and empty lists. The music
        // service, whose pid matches no process, is named by its component's short form, carries
        // its app's icon and has null packages.
        assertEquals(Arrays.asList("Mail", 1201, mailIcon, services.subList(0, 2), List.of("Calendar"),
                "com.android.phone", 1305, null, List.of(), List.of(),
                "com.example.music/.PlaybackService", 1402, musicIcon, services.subList(2, 3), null), entries);
    }

    @Test
    public void rowsShowTheNameTheKindAndTheServicesWithTheirUptimes() {
        MainActivity activity = processTab();
        ListView list = (ListView) activity.findViewById(R.id.listview_process);

        // Passing a null view makes the adapter build a fresh row.
        View row = list.getAdapter().getView(0, null, list);
        assertSame(mailIcon, ((ImageView) row.findViewById(R.id.process_item_icon)).getDrawable());
        assertEquals("Mail", text(row, R.id.process_name));
        assertEquals("Running service", text(row, R.id.process_service_title));
        // Each service shows its package, then the last part of its class name with a leading dot,
        // then its uptime, with a blank line between services. So
        // com.example.mail.push.PushService shows as ".PushService".
        assertEquals("com.example.mail\n.SyncService\n1 day : 2 hr : 3 min : 4 sec\n\n"
                + "com.example.mail\n.PushService\n1 day : 2 hr : 3 min : 4 sec\n", text(row, R.id.servicetext));

        // The same view, recycled for the process that runs no service.
        row = list.getAdapter().getView(1, row, list);
        ImageView icon = row.findViewById(R.id.process_item_icon);
        // A process with no installed package falls back to the processunknown icon resource.
        assertEquals(R.drawable.processunknown, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("com.android.phone", text(row, R.id.process_name));
        assertEquals("Running process", text(row, R.id.process_service_title));
        // The reused row must hide Mail's service text, since this process runs no service.
        assertEquals(View.GONE, row.findViewById(R.id.servicetext).getVisibility());
    }

    @Test
    public void reportItemWritesARowPerServiceAndOpensTheShareChooser() throws Exception {
        MainActivity activity = processTab();
        shadowOf(activity).clickMenuItem(R.id.action_process_report);

        String html = Launch.sharedReport(activity, "DeviceTest_ProcessInfo.html", "Send report to",
                "Device Test process report");
        // Rowspan equals the process's service count: 2 for Mail and 1 for the music service's
        // entry. The phone row has no rowspan and two empty cells, and service classes appear in
        // full.
        String bold = "<td style='font-weight:bold;'";
        String uptime = "<td>1 day : 2 hr : 3 min : 4 sec\n\n</td></tr>";
        assertTrue(html, html.contains("<table><tr><th>Process</th><th>PID</th><th>Service class</th>"
                + "<th>Uptime</th></tr><tr>" + bold + " rowspan='2'>Mail</td>" + bold + " rowspan='2'>1201</td>"
                + "<td>com.example.mail.SyncService</td>" + uptime
                + "<tr><td>com.example.mail.push.PushService</td>" + uptime
                + "<tr>" + bold + ">com.android.phone</td>" + bold + ">1305</td><td></td><td></td></tr>"
                + "<tr>" + bold + " rowspan='1'>com.example.music/.PlaybackService</td>" + bold
                + " rowspan='1'>1402</td><td>com.example.music.PlaybackService</td>" + uptime + "</table>"));
    }

    /**
     * The processes tab on a device that runs Mail (pid 1201, shared with Calendar) with two
     * services, a phone process of no installed package, and a music service in pid 1402, no
     * listed process. Each service has been up 1 day 2 hr 3 min 4 s when the tab is read.
     */
    private MainActivity processTab() {
        MainActivity activity = Launch.start();
        install(activity, "com.example.mail", "Mail", mailIcon);
        install(activity, "com.example.calendar", "Calendar", null);
        install(activity, "com.example.music", "Music", musicIcon);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(List.of(
                new RunningAppProcessInfo("com.example.mail", 1201, new String[] {"com.example.mail", "com.example.calendar"}),
                new RunningAppProcessInfo("com.android.phone", 1305, new String[] {"com.android.phone"})));
        services = List.of(service(1201, "com.example.mail", "SyncService"),
                service(1201, "com.example.mail", "push.PushService"),
                service(1402, "com.example.music", "PlaybackService"));
        shadowOf(am).setServices(services);
        // The tab opens only after the shadows hold the packages, processes and services.
        Launch.selectTab(activity, 6);
        for (RunningServiceInfo service : services) {
            // Backdates each service by 93,784,000 ms, which is 86,400,000 + 7,200,000 + 180,000 +
            // 4,000, or 1 day 2 hr 3 min 4 s. The offset is taken against the clock as it stands
            // after the tab opens.
            service.activeSince = SystemClock.elapsedRealtime() - 93_784_000L;
        }
        return activity;
    }

    private static void install(Context context, String packageName, String label, Drawable icon) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label given here is what the tab shows as a process name and lists among a process's
        // packages.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(info);
        // Calendar is installed without an icon.
        if (icon != null) {
            shadowOf(context.getPackageManager()).setUnbadgedApplicationIcon(packageName, icon);
        }
    }

    private static RunningServiceInfo service(int pid, String packageName, String className) {
        RunningServiceInfo service = new RunningServiceInfo();
        service.pid = pid;
        // The class name may carry a subpackage; for example, "push.PushService" becomes
        // com.example.mail.push.PushService.
        service.service = new ComponentName(packageName, packageName + "." + className);
        return service;
    }
}
