/*
 * Checks, in a Robolectric run, that an explicit broadcast to MyBroadcast makes the app show a
 * toast with the expected text.
 */
package cn.com.dranomex.nationalreading.ctrlview.broadcast;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastTest {

    @Test
    public void explicitBroadcastShowsToast() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, MyBroadcast.class));
        // The receiver runs on the main looper, so the queued work is drained first; without
        // idle() the assertion would read the latest toast before the receiver had posted one.
        shadowOf(getMainLooper()).idle();
        assertEquals("广播", ShadowToast.getTextOfLatestToast());
    }
}
