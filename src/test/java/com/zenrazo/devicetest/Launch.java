package com.zenrazo.devicetest;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app: {@code mvn -B test -Dtest=Launch -Dtab=N}. MainActivity is built as Android
 * starts the launcher activity, tab N is clicked in the tab strip, its background work is waited
 * for, and the texts on the screen are printed and the window is written to
 * target/screens/tab-N.png. The tests start the app through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        int tab = Integer.getInteger("tab", 0);
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
        addressserver.AddressServer.start();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 750_000, 750_000);
        ShadowStatFs.registerStats(primaryVolume(), 6_000_000, 4_500_000, 4_500_000);
        reportProperties(Map.of("ro.serialno", "R5CT30A1B2C", "ro.board.platform", "sm8250",
                "ro.product.cpu.abi", System.getProperty("os.arch").equals("aarch64") ? "arm64-v8a" : "x86_64",
                "ro.opengles.version", "131072"));
        MainActivity activity = start();
        selectTab(activity, tab);
        for (String text : texts(activity)) {
            System.out.println(text);
        }
        File png = new File("target/screens/tab-" + tab + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    /** The device's battery, reported as Android keeps it: a sticky broadcast. */
    static void reportBattery(int level, int status, int plugged) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_PRESENT, true)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4010);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        idle();
    }

    /** The device's system properties, as its getprop command (stubs/bin) reads them. */
    static void reportProperties(Map<String, String> properties) throws IOException {
        StringBuilder list = new StringBuilder();
        properties.forEach((key, value) -> list.append(key).append('=').append(value).append('\n'));
        Files.write(new File(System.getenv("DEVICE_PROPERTIES")).toPath(), list.toString().getBytes(UTF_8));
    }

    /**
     * The device's GL thread: once a GL view is attached, its surface is created and the renderer
     * called there with a GL that answers the GL strings. No GPU is here: it draws nothing.
     */
    static class DeviceGl implements ViewGroup.OnHierarchyChangeListener {
        static final Map<Object, String> STRINGS =
                Map.of(GL10.GL_VENDOR, "Robolectric", GL10.GL_RENDERER, "(no GPU)", GL10.GL_VERSION, "OpenGL ES 2.0");

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof GLSurfaceView) {
                GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(child, "mRenderer");
                GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                        (proxy, method, args) -> method.getName().equals("glGetString") ? STRINGS.get(args[0]) : null);
                CompletableFuture.runAsync(() -> renderer.onSurfaceCreated(gl, null)).join();
            } else if (child.findViewById(R.id.root) != null) {
                ((ViewGroup) child.findViewById(R.id.root)).setOnHierarchyChangeListener(this);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /** The device's primary shared storage, emulated as on current devices, in a folder of its own. */
    static File primaryVolume() throws IOException {
        File sdcard = RuntimeEnvironment.getTempDirectory().create("emulated-0").toFile();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(sdcard.toPath());
        ShadowEnvironment.setIsExternalStorageEmulated(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("emulated;0", sdcard, "Internal shared storage", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        return sdcard;
    }

    /** MainActivity, started as Android starts the launcher activity, on a charging device. */
    static MainActivity start() {
        return startController().get();
    }

    /** The controller of MainActivity started as {@link #start()} starts it, to leave and return to it. */
    static ActivityController<MainActivity> startController() {
        reportBattery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ((ViewGroup) controller.get().findViewById(R.id.frame_container)).setOnHierarchyChangeListener(new DeviceGl());
        waitForWork();
        return controller;
    }

    /** The labels of the tab strip, in order: each tab's view ends with its label. */
    static List<TextView> tabLabels(MainActivity activity) {
        ViewGroup strip = (ViewGroup) ((TabLayout) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        List<TextView> labels = new ArrayList<TextView>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            labels.add((TextView) tab.getChildAt(tab.getChildCount() - 1));
        }
        return labels;
    }

    /** Clicks tab N in the tab strip, as a user would. */
    static void clickTab(MainActivity activity, int tab) {
        ((View) tabLabels(activity).get(tab).getParent()).performClick();
    }

    /** Clicks tab N in the tab strip and waits for its background work. */
    static void selectTab(MainActivity activity, int tab) {
        clickTab(activity, tab);
        waitForWork();
    }

    /**
     * Runs the main looper, its clock moving on so that animations end, until no background task
     * is left (bounded by 60 s).
     */
    static void waitForWork() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 60000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out at the screen's size. */
    static View layOut(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        return decor;
    }

    /** The text of the TextView with this id in the view. */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts shown on the screen, in order. */
    static List<String> texts(MainActivity activity) {
        List<String> texts = new ArrayList<String>();
        collect(layOut(activity), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The report that a share item wrote to Downloads, once seen as the one file that the share
     * chooser it started sends, under that chooser's title and the mail's subject.
     */
    static String sharedReport(MainActivity activity, String name, String title, String subject) throws IOException {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(List.of(Uri.fromFile(file)), send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }

    static Bitmap screen(MainActivity activity) {
        View decor = layOut(activity);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }
}
