/*
 * Robolectric tests that start the demo screens, click their views by id and check what follows:
 * the next screen, a log line, a Glide fetch, a stored preference, a toast, a dialog or a
 * notification. Each screen is started through start, which records its ActivityController in open
 * so closeAll can destroy it after the test. follow reads the intent a click queued and starts
 * that screen the same way. Work that finishes asynchronously is awaited with TestSupport.waitFor
 * before asserting.
 */
package cn.com.dranomex.nationalreading.test;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo menu and its screens, driven by clicks as a user would. */
@RunWith(RobolectricTestRunner.class)
public class DemoScreensTest {
    /**
     * Every controller start creates, so closeAll can finish the lifecycle of each screen a test
     * opened.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Follows the screen the given one started, checking it is the expected one. */
    private <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Robolectric hands back and removes the oldest queued started intent, so successive calls
        // see successive launches; null means nothing was started and fails the next assert.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        // Compares the component class name, so the intent must be explicit; an implicit one has a
        // null component and throws here.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The started intent is reused, so any extras it carries reach the new screen.
        return start(cls, next);
    }

    private DemoActivity demo() {
        return start(DemoActivity.class, null);
    }

    @After
    public void closeAll() {
        // Screens the test or the app already destroyed are skipped.
        for (ActivityController<?> c : open) if (!c.get().isDestroyed()) c.pause().stop().destroy();
    }

    @Test
    public void menuOpensEachDemoScreen() {
        MainActivity menu = start(MainActivity.class, null);
        // Each click queues one intent, so each follow must come right after its click, or it
        // would pick up the other screen's launch.
        menu.findViewById(R.id.tv1).performClick();
        assertNotNull(follow(menu, DemoFitActivity.class).findViewById(R.id.tv1));
        menu.findViewById(R.id.tv2).performClick();
        assertNotNull(follow(menu, DemoActivity.class).findViewById(R.id.btn_07));
    }

    @Test
    public void fitScreenLoginGetsServersRefusal() {
        // The server is set up before the screen starts; the test expects the login click to log
        // the server's refusal under the tag DemoFitActivity.
        TestSupport.server();
        DemoFitActivity fit = start(DemoFitActivity.class, null);
        fit.findViewById(R.id.tv1).performClick();
        // The reply comes back asynchronously, so the test waits for the first entry under the tag
        // and checks only that one.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("DemoFitActivity").isEmpty());
        assertEquals("error=用户名或密码错误", ShadowLog.getLogsForTag("DemoFitActivity").get(0).msg);
    }

    @Test
    public void glideButtonLoadsPictureIntoImage() {
        DemoActivity demo = demo();
        final List<String> asked = new ArrayList<>();
        // the picture's host stands in for the network: it serves the app's launcher icon
        Glide.get(demo).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            // Each model loader this factory builds answers every URL with the launcher icon from
            // resources.
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, w, h) -> new DataFetcher<InputStream>() {
                    public InputStream loadData(Priority priority) {
                        // The URL is recorded before the stream opens, so the test can check which
                        // picture was asked for.
                        asked.add(url.toStringUrl());
                        return context.getResources().openRawResource(R.mipmap.ic_launcher);
                    }
                    public void cleanup() { }
                    // The URL's cache key is used as the fetch id, so Glide caches by URL as it
                    // would for a real download.
                    public String getId() { return url.getCacheKey(); }
                    public void cancel() { }
                };
            }
            public void teardown() { }
        });
        ImageView iv = (ImageView) demo.findViewById(R.id.iv1);
        try {
            demo.findViewById(R.id.btn_01).performClick();
            // Glide decodes and sets the picture asynchronously; a non-null drawable means the
            // load reached the view.
            TestSupport.waitFor(() -> iv.getDrawable() != null);
            assertEquals("http://pic14.nipic.com/20110522/7411759_164157418126_2.jpg", asked.get(0));
        } finally {   // Glide is one per JVM: give other tests the network back
            // This runs in finally, so the stock HTTP loader comes back even when an assertion
            // fails.
            Glide.get(demo).register(GlideUrl.class, InputStream.class, new HttpUrlGlideUrlLoader.Factory());
        }
    }

    @Test
    public void preferencesButtonStoresAndReadsBack() {
        DemoActivity demo = demo();
        demo.findViewById(R.id.btn_03).performClick();
        // btn_03 stores 5, and its toast text ends in the stored value.
        assertEquals("存储成功5", ShadowToast.getTextOfLatestToast());
        // Read back with default 0, so a result of 5 can only come from the saved entry.
        assertEquals(5, SharedPreferenceUtil.getData(demo, "save_file_name", "第一个", 0));
    }

    @Test
    public void eventBusRoundTripReachesDemoScreen() {
        DemoActivity demo = demo();
        demo.findViewById(R.id.btn_04).performClick();
        EventBusActivity bus = follow(demo, EventBusActivity.class);
        // A click on the event screen's btn_01 posts an event, and the demo screen reacts with the
        // toast checked below.
        bus.findViewById(R.id.btn_01).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("onEventMainThread收到了消息：FirstEvent btn clicked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogButtonShowsAlertDialogThatClosesOnItsButtons() {
        DemoActivity demo = demo();
        demo.findViewById(R.id.btn_06).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.fag_tv2).performClick();      // no type chosen yet
        // Without a chosen type, the confirm view only shows a hint and leaves the dialog open.
        assertEquals("请选择注销类型", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((Spinner) dialog.findViewById(R.id.changeType_sp)).setSelection(1);
        // With spinner position 1 chosen, the same click closes the dialog.
        dialog.findViewById(R.id.fag_tv2).performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());

        demo.findViewById(R.id.btn_06).performClick();          // shown again, cancelled this time
        // The latest dialog stays the closed one until the next is shown, so the test waits for a
        // different instance.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // fag_tv1 closes the dialog without any type chosen.
        again.findViewById(R.id.fag_tv1).performClick();
        TestSupport.waitFor(() -> !again.isShowing());
    }

    @Test
    public void toastButtonShowsToast() {
        demo().findViewById(R.id.btn_05).performClick();
        // btn_05 shows its toast straight away, with no wait.
        assertEquals("准备些数据存储", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonPostsNotificationOpeningDemo() {
        DemoActivity demo = demo();
        demo.findViewById(R.id.btn_07).performClick();
        NotificationManager nm = (NotificationManager) demo.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Exactly one notification proves one click posts one, not several.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals("标题", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("内容内容内容内容内容内容内容", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("一条消息来喽", n.tickerText.toString());
        // The shadow of the content PendingIntent gives the wrapped intent, whose target must be
        // the demo screen.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DemoActivity.class.getName(), opens.getComponent().getClassName());
    }
}
