/*
 * Opens the OpenCL tab when its native library cannot load. It expects the texts after the last
 * tab label, "Processes", to be just "OpenCL feature" and "No", and expects no submit menu item.
 */
package com.zenrazo.devicetest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Runs in its own JVM, whose java.library.path holds no libopenclinfo (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
public class OpenCLNoLibraryTest {

    @Test
    public void withoutTheLibraryOnlyTheNoRowShowsAndNoMenuItem() {
        MainActivity activity = Launch.start();
        Launch.selectTab(activity, 3);

        List<String> texts = Launch.texts(activity);
        assertEquals(List.of("OpenCL feature", "No"), texts.subList(texts.indexOf("Processes") + 1, texts.size()));
        assertFalse(texts.contains(activity.getString(R.string.menu_submit_item)));
    }
}
