/*
 * Tests the device tab of MainActivity: its labels follow sticky battery broadcasts, and its Run
 * button starts one of three measuring activities picked by the spinner. For those, run clicks and
 * returns the started intent, the test builds that activity itself, play drives its renderer or
 * surface callbacks at real 60 Hz until it finishes, and handBack passes the result to
 * MainActivity and reads the shown result text. Renderers get a GL whose calls do nothing, since
 * there is no GPU.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;
import android.os.Environment;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    /** The device's GL: it takes the renderer's calls and draws nothing (no GPU here). */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);
    /**
     * 16,666,666 ns; the integer division drops the fraction, so 60 frames take 999,999,960 ns.
     */
    private static final long FRAME_NANOS = 1000000000L / 60;

    /** A device frame: one renderer or surface callback. */
    private interface Frame {
        void draw();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void labelsAndChargerStatesFollowTheBatteryBroadcasts() {
        MainActivity main = Launch.start();
        assertEquals(" 320 x 470 [3.6-inch] [s24, n48]", text(main, R.id.textView5));
        assertEquals(" 320dp [NORMAL]", text(main, R.id.textView7));
        assertEquals(" 160dpi", text(main, R.id.textView9));

        // reportBattery replaces the sticky battery broadcast and runs the looper so the labels
        // update at once.
        Launch.reportBattery(45, BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0);
        assertEquals(" Not charging", text(main, R.id.textView11));
        assertEquals(" 45% [Li-ion, GOOD, 31.2\u00b0C, 4010.0mV]", text(main, R.id.textView13));
        // A full battery counts as connected even when unplugged.
        Launch.reportBattery(100, BatteryManager.BATTERY_STATUS_FULL, 0);
        assertEquals(" Charging", text(main, R.id.textView11));
        // An unknown status wins over a plugged-in AC charger.
        Launch.reportBattery(7, BatteryManager.BATTERY_STATUS_UNKNOWN, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(" Unknown", text(main, R.id.textView11));

        // Only the charger label changes; the level stays from the last battery broadcast, here
        // 7%.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Launch.idle();
        assertEquals(" Power Disconnected", text(main, R.id.textView11));
        assertEquals(" 7% [Li-ion, GOOD, 31.2\u00b0C, 4010.0mV]", text(main, R.id.textView13));

        // No battery: its details give way to a note; a zero scale gives no percentage.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
                .putExtra(BatteryManager.EXTRA_SCALE, 0));
        Launch.idle();
        assertEquals(" Not charging", text(main, R.id.textView11));
        assertEquals(" UNKNOWN % [Battery is not present]", text(main, R.id.textView13));

        // An SGPT12 tablet always shows the unknown charger state.
        ShadowBuild.setModel("SGPT12");
        // Even charging on USB, this model shows Unknown.
        Launch.reportBattery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(" Unknown", text(main, R.id.textView11));
        assertEquals(" 60% [Li-ion, GOOD, 31.2\u00b0C, 4010.0mV]", text(main, R.id.textView13));
    }

    @Test
    public void displayRefreshRateIsMeasuredAndPasses() {
        MainActivity main = Launch.start();
        // Spinner entry 0 starts the refresh rate test, asking for 3 refreshes, as the title
        // confirms.
        IntentForResult started = run(main, 0, DisplayRefreshRateActivity.class);
        assertEquals(3, started.intent.getIntExtra(DisplayRefreshRateActivity.REFRESH_FREQ_INDEX, 0));
        DisplayRefreshRateActivity test =
                Robolectric.buildActivity(DisplayRefreshRateActivity.class, started.intent).setup().get();
        assertEquals("Display refresh rate test - refresh 3 times", test.getTitle().toString());

        GLSurfaceView.Renderer renderer = test.renderer;
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 320, 470);
        // 2 s of warm-up and 8 s of counting; a failed attempt (a lagging machine) is retried.
        play(test, 90, () -> renderer.onDrawFrame(GL));

        String result = handBack(main, started, test);
        assertTrue(result, result.startsWith("Display refresh rate result: \nThis application has detected"
                + " the refresh rate of this display in frames per second, claimed 60.0 fps\n"));
        // Accepts an achieved rate from 58 to 62 fps against the claimed 60.
        assertTrue(result, result.matches("(?s).*\nclaimed 60\\.0 fps, achieved (5[89]|6[012])\\.\\d+ fps \\(pass\\)"));
    }

    @Test
    public void textureViewRenderingRateComesBack() {
        MainActivity main = Launch.start();
        IntentForResult started = run(main, 1, TextureViewTestActivity.class);
        TextureViewTestActivity test =
                Robolectric.buildActivity(TextureViewTestActivity.class, started.intent).setup().get();

        // No real surface exists here, so the listener callbacks are called directly with this
        // texture.
        SurfaceTexture surface = new SurfaceTexture(0);
        // Starts the activity's clock and draws its first frame.
        test.onSurfaceTextureAvailable(surface, 320, 470);
        long start = System.nanoTime();
        // Each device frame is one update callback; at 60 Hz the 5 s span takes about 300 of them.
        play(test, 30, () -> test.onSurfaceTextureUpdated(surface));
        assertTrue(System.nanoTime() - start >= TextureViewTestActivity.TEST_SPAN_NANOS);

        String result = handBack(main, started, test);
        assertTrue(result, result.matches("The rendering FPS result of TextureView is \\d+\\.\\d\\d fps"));
        // Keeps only digits and the point, e.g. "… is 59.87 fps" becomes "59.87".
        float fps = Float.parseFloat(result.replaceAll("[^0-9.]", ""));
        // Wide bounds, since a loaded machine may deliver fewer frames than asked.
        assertTrue(result, fps > 45 && fps < 60.5);
    }

    @Test
    public void frameLogComesBackAndIsMailed() throws Exception {
        MainActivity main = Launch.start();
        IntentForResult started = run(main, 2, LogFramerateActivity.class);
        LogFramerateActivity test =
                Robolectric.buildActivity(LogFramerateActivity.class, started.intent).setup().get();

        // The renderer of this activity is read from the GLSurfaceView's own private field.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(test.framerateView, "mRenderer");
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 320, 470);
        play(test, 30, () -> renderer.onDrawFrame(GL));

        String result = handBack(main, started, test);
        String[] lines = result.split("\n");
        assertEquals("The FPS result of each frame is as follows,", lines[0]);
        // One heading line plus one line for each of 100 frames.
        assertEquals(101, lines.length);
        for (int i = 1; i <= 100; i++) {
            // At 60 Hz each frame takes about 16.67 ms, so at least two digits come before the
            // point.
            assertTrue(lines[i], lines[i].matches("Frame " + i + " : \\d\\d+\\.\\d\\d ms \\(.+ fps\\)"));
        }

        // This menu item writes DeviceTest_FPSInfo.html to Downloads and starts the share chooser.
        shadowOf(main).clickMenuItem(R.id.menu_mail_result);
        File report = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DeviceTest_FPSInfo.html");
        String html = new String(Files.readAllBytes(report.toPath()), "UTF-8");
        // The device header uses the values from Launch.start, such as the charging battery at
        // 80%.
        assertTrue(html, html.contains("<b>Device model:</b> robolectric<br /><b>Android version:</b> Android 15<br />"
                + "<b>Screen size:</b> 320 x 470 [3.6-inch] [s24, n48]<br /><b>Smallest width:</b> 320dp [NORMAL]<br />"
                + "<b>Display density:</b> 160dpi<br /><b>Charger state:</b>  Charging<br />"
                + "<b>Battery level:</b>  80% [Li-ion, GOOD, 31.2\u00b0C, 4010.0mV]<br />"
                + "<br /><b>Frame rate log</b> : <br />The FPS result of each frame is as follows,<br />Frame 1 : "));
        assertTrue(html, html.endsWith(lines[100] + "<br /><br /></body></html>"));
        // Only the frame log ran, so no refresh rate section may appear.
        assertFalse(html, html.contains("Display refresh rate"));

        IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals(List.of(Uri.fromFile(report)), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        // The mail app's answer changes nothing.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(result, text(main, R.id.textResultDefault_fps));
    }

    /** Chooses spinner entry N and clicks Run; returns the activity the fragment started. */
    private static IntentForResult run(MainActivity main, int position, Class<?> expected) {
        ((Spinner) main.findViewById(R.id.spinner_refresh_freq)).setSelection(position);
        // Lays out and runs the looper so the spinner's new selection is delivered before Run is
        // clicked.
        Launch.layOut(main);
        Launch.idle();
        main.findViewById(R.id.buttonRun_fps).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The fragment must have started exactly the expected activity for a result.
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * Plays the device: a frame every 1/60 s of real time, at absolute times so that a lagging
     * thread catches up, the main looper running between frames, until the activity finishes.
     */
    private static void play(Activity test, int seconds, Frame frame) {
        // Frame times are absolute, so time lost to a slow frame is made up by drawing the next
        // ones without sleeping.
        long start = System.nanoTime();
        long end = start + seconds * 1000000000L;
        for (long next = start; !test.isFinishing(); next += FRAME_NANOS) {
            // Fails once the bound passes without the activity finishing.
            assertTrue("no result within " + seconds + " s", System.nanoTime() < end);
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    // Splits nanoseconds into milliseconds and the rest, e.g. 12,345,678 ns sleeps
                    // 12 ms and 345,678 ns.
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            frame.draw();
            // Runs posted work, including any finish, so the loop condition sees it.
            Launch.idle();
        }
    }

    /** Hands the finished activity's result back to the fragment, as Android does; the result text. */
    private static String handBack(MainActivity main, IntentForResult started, Activity test) {
        // Only a successful run hands a result back.
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());
        shadowOf(main).receiveResult(started.intent, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        Launch.idle();
        return text(main, R.id.textResultDefault_fps);
    }
}
