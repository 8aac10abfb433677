/*
 * Robolectric tests for the utility classes. They cover typed preference storage per file,
 * great-circle distance in metres with longitude first, closing every registered screen on exit
 * and showing a toast posted from a worker thread. They also cover line reading from an upload
 * reply, cutting an id out of a comma list and day formatting of server times.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.test.DemoActivity;
import cn.com.dranomex.nationalreading.test.DemoFitActivity;
import cn.com.dranomex.nationalreading.test.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void preferencesKeepTypeOfDefaultAndFilesApart() {
        Context c = SvaApplication.getContext();
        // Ints, booleans and strings go to the same file; a second file uses the same key below to
        // show files keep their values apart.
        SharedPreferenceUtil.saveData(c, "save_file_name", "area_province", 11);
        SharedPreferenceUtil.saveData(c, "save_file_name", "101", true);
        SharedPreferenceUtil.saveData(c, "save_file_name", "sn", "sn-0001-live");
        SharedPreferenceUtil.saveData(c, "hide_file_name", "sn", "other");
        // getData returns the stored value in the type of the default given.
        assertEquals(11, SharedPreferenceUtil.getData(c, "save_file_name", "area_province", 0));
        assertEquals(true, SharedPreferenceUtil.getData(c, "save_file_name", "101", false));
        assertEquals("sn-0001-live", SharedPreferenceUtil.getData(c, "save_file_name", "sn", ""));
        assertEquals("other", SharedPreferenceUtil.getData(c, "hide_file_name", "sn", ""));
        // missing keys give the default, in the default's type
        assertEquals(-1, SharedPreferenceUtil.getData(c, "save_file_name", "area_city", -1));
        assertEquals(false, SharedPreferenceUtil.getData(c, "save_file_name", "102", false));
        assertEquals("", SharedPreferenceUtil.getData(c, "hide_file_name", "12hidedot", ""));
        SharedPreferenceUtil.saveData(c, "save_file_name", "area_province", 0);
        // A stored 0 is returned over default 5, so zero is not treated as missing.
        assertEquals(0, SharedPreferenceUtil.getData(c, "save_file_name", "area_province", 5));
    }

    @Test
    public void distanceInMetresLongitudeFirst() {
        assertEquals(0, Distance.getDistance(116.397, 39.909, 116.397, 39.909), 1e-6);
        // one degree along the equator, and along a meridian
        assertEquals(111319.5, Distance.getDistance(0, 0, 1, 0), 1);
        assertEquals(111319.5, Distance.getDistance(116.397, 39.909, 116.397, 40.909), 1);
        // one degree of longitude at latitude 60 is about half as long: longitude comes first
        assertEquals(55659, Distance.getDistance(100, 60, 101, 60), 30);
        // Swapping the two points must give the same distance.
        assertEquals(Distance.getDistance(116.3, 39.9, 121.5, 31.2), Distance.getDistance(121.5, 31.2, 116.3, 39.9), 1e-6);
    }

    @Test
    public void exitClosesEveryOpenScreen() {
        Activity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity fit = Robolectric.buildActivity(DemoFitActivity.class).setup().get();
        Activity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        demo.onBackPressed();   // DemoActivity leaves the app through ExitAppUtils
        // The menu was opened earlier, yet it finishes too, so exit reaches every registered
        // screen, not only the current one.
        assertTrue(menu.isFinishing());
        assertTrue(demo.isFinishing());
        assertFalse(fit.isFinishing());   // not a BaseActivity, so never registered
    }

    @Test
    public void toastFromWorkerThreadShowsOnMainThread() throws Exception {
        Thread worker = new Thread(() -> NewToast.makeText("上传完成"));
        worker.start();
        // join makes sure makeText has returned before the test waits for the toast to appear.
        worker.join();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("上传完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadReplyLinesAndIdListsAreCut() throws Exception {
        // The input mixes CRLF, bare CR and LF endings, has one empty line, and its last line has
        // no terminator.
        PushbackInputStream in = new PushbackInputStream(new ByteArrayInputStream(
                "sourceid=1;position=0\r\nnext\rrest\n\nlast".getBytes(StandardCharsets.UTF_8)));
        assertEquals("sourceid=1;position=0", StreamTool.readLine(in));
        assertEquals("next", StreamTool.readLine(in));
        assertEquals("rest", StreamTool.readLine(in));
        // An empty line gives "" and not null.
        assertEquals("", StreamTool.readLine(in));
        assertEquals("last", StreamTool.readLine(in));
        // Null comes only at the end of the stream.
        assertNull(StreamTool.readLine(in));
        // UnUploadFragment cuts a task id out of a comma list
        assertEquals("101,103", StringUtil.trimOne("101,,103"));
        assertEquals("102,103", StringUtil.trimOne(",102,103"));
        assertEquals("101,102", StringUtil.trimOne("101,102,"));
        assertEquals("", StringUtil.trimOne(""));
    }

    @Test
    public void serverSecondsAndMillisFormatAsDays() {
        long noonUtc = 1500033600L;   // 2017-07-14 12:00 UTC
        // getDateFormat takes seconds, while getTimeStr below takes milliseconds, hence the ×
        // 1000; noon UTC keeps the same date in zones from UTC−12 to UTC+11.
        assertEquals("2017-07-14", TimeFormatTool.getDateFormat(noonUtc));
        assertEquals("2017-07-14", TimeUtils.getTimeStr(noonUtc * 1000));
        // The current time changes from run to run, so only the 17-character length is checked.
        assertEquals(17, TimeFormatTool.getTimeFormat().length());
    }
}
