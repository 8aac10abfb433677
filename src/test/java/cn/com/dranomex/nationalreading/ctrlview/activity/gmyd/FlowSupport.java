/*
 * A FlowSupport is built for each test. Its constructor logs in, grants every permission the app
 * requests, clears the location singletons and FileProvider's cache, and simulates a GPS fix.
 * Screens are opened through open or next, which record their controllers so close can destroy
 * them newest first. The static helpers tap dialogs, spinners and questions, then run the main
 * looper with idle so posted work is done before the next check. task, area and kishForm chain
 * together: the home list leads to TaskDetailsActivity, its download to AreaActivity, and the area
 * form to KishFormActivity.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.ctrlview.activity.HomeProjectActivity;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.utils.LocationTool;
import cn.com.dranomex.nationalreading.utils.LocationUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The phone for the task-details and Kish screens: screens opened as the app opens them, dialogs, the household form. */
final class FlowSupport {
    /**
     * Controllers of every screen opened through open, in opening order; close walks them from the
     * end.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** User 1 logged in, permissions granted, a GPS fix at task 101's site; location and FileProvider statics fresh for this test's app. */
    FlowSupport() throws Exception {
        TestSupport.login();
        Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the app's manifest requests.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Each location helper keeps a static instance; setting it to null stops an instance left
        // by an earlier test's application from being reused.
        reset(LocationUtil.class, "instance");
        reset(LocationTool.class, "instance");
        // FileProvider keeps its path strategies in the static sCache, keyed by authority;
        // clearing it drops strategies built for an earlier test's application.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9622);
        fix.setLongitude(116.4167);
        // The fix carries the current clock time; simulateLocation hands it to the shadow
        // LocationManager.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /**
     * Sets a named static field to null by reflection; a missing field throws NoSuchFieldException
     * to the caller.
     */
    private static void reset(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Destroys what the test opened, so no screen stays registered on the shared EventBus. */
    void close() {
        // Newest first, so a screen opened from another is destroyed before the one that opened
        // it; a destroy that throws is skipped and the loop goes on.
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume; idle(0) then runs what the
        // screen posted to the main looper for now.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        idle(0);
        return c.get();
    }

    /** Back on a screen another one covered: onPause, onResume. */
    void resume(Activity a) {
        // Any controller holding this activity is paused and resumed; an activity not opened
        // through open is left untouched.
        for (ActivityController<?> c : opened) {
            if (c.get() == a) c.pause().resume();
        }
        idle(0);
    }

    /** TakePhoneActivity: tap the photo, the camera writes a JPEG where the app asked, back to the app; returns the file. */
    static File takePhoto(Activity photo) throws Exception {
        photo.findViewById(R.id.ivPhoto).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output uri's path starts with /external/; the remainder is resolved under external
        // storage, so /external/a/b.jpg becomes a/b.jpg inside that directory.
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external/".length()));
        try (OutputStream os = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives the file real image bytes.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // Returns RESULT_OK to the app with null data, so the result carries only the code.
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return file;
    }

    /** The screen from just started, which must be cls. */
    <T extends Activity> T next(Activity from, Class<T> cls) {
        // Checks the start and opens the started intent through open, so close destroys that
        // screen too.
        return open(cls, started(from, cls));
    }

    static Intent started(Activity from, Class<?> cls) {
        // Takes the next started intent; if there is none, the test fails with the class name in
        // the message.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " not started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Home list (gettasks) → tap the task's row → TaskDetailsActivity. */
    TaskDetailsActivity task(String id) {
        // Opened through open, so the home screen is destroyed by close as well.
        Activity home = open(HomeProjectActivity.class, new Intent());
        ListView lv = ((PullToRefreshListView) home.findViewById(R.id.lv_tasklist1)).getRefreshableView();
        // Waits for at least one data row beyond the list's header and footer views.
        TestSupport.waitFor(() -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // Only data positions are searched; each item is a ProjectCentreEntity whose getId is
        // matched against id.
        for (int p = lv.getHeaderViewsCount(); p < lv.getCount() - lv.getFooterViewsCount(); p++) {
            if (id.equals(((ProjectCentreEntity) lv.getItemAtPosition(p)).getId())) {
                // performItemClick needs a row view, so a new one is built from the adapter for
                // that position.
                lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, lv.getItemIdAtPosition(p));
                return next(home, TaskDetailsActivity.class);
            }
        }
        throw new AssertionError("task " + id + " not in the home list");
    }

    /** Task 101: download its questionnaires, 确定 → AreaActivity. */
    AreaActivity area(TaskDetailsActivity details) {
        // reloadBtn starts the download; a 加载成功 title marks the end, and confirming it leads to
        // AreaActivity.
        details.findViewById(R.id.reloadBtn).performClick();
        TestSupport.waitFor(() -> "加载成功".equals(dialog().getTitleText()));
        confirm();
        return next(details, AreaActivity.class);
    }

    /** Pick province/city/county by position, type the block and company codes, 确定 twice → KishFormActivity (null if refused). */
    KishFormActivity kishForm(AreaActivity area, int province, int city, int county, String road, String company) {
        // Spinners are set top-down, each followed by 600 ms of looper time, so work posted by one
        // choice runs before the next choice is made.
        select(area, R.id.sp_province, province);
        select(area, R.id.sp_city, city);
        select(area, R.id.sp_county, county);
        ((EditText) area.findViewById(R.id.road)).setText(road);
        ((EditText) area.findViewById(R.id.company)).setText(company);
        // Taps enter and then confirms the dialog it raises; if nothing is started after that,
        // null is returned.
        area.findViewById(R.id.enter).performClick();
        confirm();
        Intent i = shadowOf(area).getNextStartedActivity();
        return i == null ? null : open(KishFormActivity.class, i);
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // 600 ms of main-looper time lets delayed work posted by the selection run.
        idle(600);
    }

    /** Adds a household member: sex 0 男 / 1 女, home 0 在家 / 1 不在家. */
    static void add(Activity kish, String name, int sex, int home, String age) {
        ((EditText) kish.findViewById(R.id.name)).setText(name);
        ((Spinner) kish.findViewById(R.id.sex)).setSelection(sex);
        ((Spinner) kish.findViewById(R.id.isathome)).setSelection(home);
        ((EditText) kish.findViewById(R.id.age)).setText(age);
        kish.findViewById(R.id.add).performClick();
    }

    /** Answers the question on screen (first choice, "5" in each empty box) and taps next. */
    static void answer(Activity question) {
        pick(question.findViewById(R.id.fl_question));
        question.findViewById(R.id.btn_next).performClick();
        idle(0);
    }

    /**
     * Depth-first walk over the views on screen. An empty EditText gets 5 and the walk goes on. A
     * CompoundButton is clicked, and the walk stops only if performClick reports that a listener
     * ran. Example: a group holding an empty box and then two radio buttons fills the box and
     * clicks just the first radio.
     */
    private static boolean pick(View v) {
        // isShown also checks the ancestors, so a hidden group's children are never answered.
        if (!v.isShown()) return false;
        if (v instanceof EditText) {
            if (((EditText) v).getText().length() == 0) ((EditText) v).setText("5");
            return false;
        }
        if (v instanceof CompoundButton) return v.performClick();
        // The instanceof test in the loop condition makes plain views end the loop before any
        // child is read.
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            if (pick(((ViewGroup) v).getChildAt(k))) return true;
        }
        return false;
    }

    /**
     * Fails unless the newest dialog is a SweetAlertDialog that is still showing, so a dismissed
     * dialog is never tapped.
     */
    static SweetAlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", d instanceof SweetAlertDialog && d.isShowing());
        return (SweetAlertDialog) d;
    }

    /**
     * Taps confirm, then runs the looper so work posted by the click is done before the caller's
     * next check.
     */
    static void confirm() {
        dialog().findViewById(R.id.confirm_button).performClick();
        idle(0);
    }

    /**
     * Same as confirm, using the dialog's cancel button.
     */
    static void cancel() {
        dialog().findViewById(R.id.cancel_button).performClick();
        idle(0);
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then; with 0 it runs
     * only what is due now.
     */
    static void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
