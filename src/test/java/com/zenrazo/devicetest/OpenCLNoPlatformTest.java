package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Runs in its own JVM, whose OpenCL loader finds no platform (OCL_ICD_VENDORS, see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class OpenCLNoPlatformTest {

    @Test
    public void whereInitializationFailsTheStateSaysSo() {
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 3);

        List<String> texts = Launch.texts(activity);
        assertEquals(List.of("OpenCL feature is not correct"), texts.subList(texts.indexOf("Processes") + 1, texts.size()));
    }
}
