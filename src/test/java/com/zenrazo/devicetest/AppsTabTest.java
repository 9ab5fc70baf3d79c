/*
 * Runs the apps tab (index 4) under Robolectric against packages installed in the shadow package
 * manager, whose APK and library files are written on the real file system so that the app's file
 * checks find them. Each test installs, starts MainActivity, then reads the row texts or the
 * shared HTML report. write records every file and folder it creates in made, and
 * deleteWrittenFiles removes them after each test, deepest first.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    /**
     * Created files and folders in creation order, each folder before what it holds.
     */
    private final List<File> made = new ArrayList<File>();

    /** Writes a file of this test, with any missing folders; @After deletes them all. */
    private File write(File file) throws Exception {
        // Walks up to the first existing ancestor, inserting at the front so the list runs
        // outermost first, e.g. with only /data present it becomes /data/app, /data/app/x-1,
        // /data/app/x-1/base.apk.
        List<File> missing = new ArrayList<File>();
        for (File f = file; !f.exists(); f = f.getParentFile()) {
            missing.add(0, f);
        }
        // Every entry but the last is a folder to create; the last is the file itself, written
        // next.
        for (File dir : missing.subList(0, missing.size() - 1)) {
            dir.mkdir();
        }
        Files.write(file.toPath(), new byte[] {'P', 'K'});
        made.addAll(missing);
        return file;
    }

    @After
    public void deleteWrittenFiles() {
        // Going backwards deletes each folder's contents before the folder, so every delete finds
        // it empty.
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
    }

    /** Installs a package with its APK at apk (written unless it exists) and these libraries. */
    private void install(String pkg, String label, String version, File apk, String... libraries) throws Exception {
        if (!apk.exists()) {
            // The fixed modification time is what the rows and the report show as the install
            // date.
            write(apk).setLastModified(LocalDate.of(2021, 6, 15).atTime(12, 0)
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.nonLocalizedLabel = label;
        app.sourceDir = apk.getPath();
        if (libraries.length > 0) {
            // The library folder is set only when libraries are given, and each named library gets
            // a file in it; rows list those names.
            app.nativeLibraryDir = apk.getParent() + "/lib";
            for (String library : libraries) {
                write(new File(app.nativeLibraryDir, library));
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static File apk(String pkg) {
        // The one-level folder under /data/app that holds base.apk, the layout the tab accepts.
        return new File("/data/app/" + pkg + "-1/base.apk");
    }

    /** The texts of the app rows, below the tab strip. */
    private static List<String> rows(MainActivity activity) {
        List<String> texts = Launch.texts(activity);
        // The app rows are every screen text after the "Processes" tab label.
        return texts.subList(texts.indexOf("Processes") + 1, texts.size());
    }

    @Test
    public void listsDataAppAppsByLabelAndReloadsOnPackageAdded() throws Exception {
        install("com.example.zeta", "Zeta", "3.0", apk("com.example.zeta"), "libz.so");
        install("com.example.beta", "beta", "2.1", apk("com.example.beta"), "libb.so");
        install("com.example.plain", null, "1.0", apk("com.example.plain"));
        // an APK outside /data/app (any existing file), or one that is gone: left out
        install("com.example.system", "Aaa system", "1.0", new File("pom.xml").getAbsoluteFile());
        install("com.example.gone", "Aaa gone", "1.0", apk("com.example.gone"));
        // Installed, then its APK is removed, so the package is known but its file is gone.
        assertTrue(apk("com.example.gone").delete());

        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 4);

        // by label as people read it, not by character code; the package only where it isn't the
        // label, the libraries only where there are some
        String date = "      2021-06-15";
        List<String> beta = List.of("beta", "com.example.beta", "Version 2.1" + date, "libb.so");
        List<String> others = List.of("com.example.plain", "Version 1.0" + date,
                "Zeta", "com.example.zeta", "Version 3.0" + date, "libz.so");
        // A case-insensitive order puts "beta" first although 'b' sorts after 'Z' by code, then
        // the unlabelled package under its name, then "Zeta".
        assertEquals(Stream.concat(beta.stream(), others.stream()).toList(), rows(activity));
        assertNotNull(((ImageView) activity.findViewById(R.id.app_info_appicon)).getDrawable());

        install("com.example.added", "Added", "0.9", apk("com.example.added"));
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added")));
        // The broadcast starts a reload in the background; this waits for it before reading.
        Launch.waitForWork();

        // "Added" sorts before "beta", so it leads and beta moves to rows 3 to 6.
        assertEquals(List.of("Added", "com.example.added", "Version 0.9" + date), rows(activity).subList(0, 3));
        assertEquals(beta, rows(activity).subList(3, 7));
    }

    @Test
    public void emailItemWritesTheReportAndSharesIt() throws Exception {
        // The angle brackets check that the report escapes the label.
        install("com.example.zeta", "Zeta <z>", "3.0", apk("com.example.zeta"), "libz.so");
        // A null version is written into the report as the text "null".
        install("com.example.beta", "beta", null, apk("com.example.beta"));
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 4);

        // the item appears once the list has loaded
        assertTrue(Launch.texts(activity).contains("E-mail report"));
        shadowOf(activity).clickMenuItem(R.id.email);

        String html = Launch.sharedReport(activity, "DeviceTest_AppInfo.html", "Send report to",
                "Device Test installed apps report");
        // beta has no libraries, so its library cell is empty.
        assertTrue(html, html.contains("<tr><td>beta</td><td>com.example.beta</td><td></td><td>null</td><td>2021-06-15</td></tr>"));
        assertTrue(html, html.contains("<tr><td>Zeta &lt;z&gt;</td><td>com.example.zeta</td><td>libz.so<br /></td><td>3.0</td><td>2021-06-15</td></tr>"));
        // Counts the "<tr>" occurrences: one per app plus one more row.
        assertEquals(3, html.split("<tr>").length - 1);
    }
}
