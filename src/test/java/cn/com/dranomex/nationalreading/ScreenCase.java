/*
 * Base for Robolectric screen tests. It opens activities through their full setup with every
 * manifest permission granted, drives taps, list pulls and dialogs, and runs posted main-looper
 * work after each tap. Each opened controller is remembered, so the After hook can pause, stop and
 * destroy every screen still alive and no activity lingers past its test.
 */
package cn.com.dranomex.nationalreading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Screens opened as the app opens them, closed after each test (EventBus and ExitAppUtils outlive a test). */
public abstract class ScreenCase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The user grants what the app asks for. */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        try {
            // Grants every permission the manifest requests before the activity exists, so
            // permission checks during creation pass.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup drives the activity through create, start, resume and becoming visible.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** The intent from's screen started last; it must be for cls. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // When nothing was started, the expected class name is compared with "null", giving a
        // failure that shows the mismatch instead of a NullPointerException.
        assertEquals(cls.getName(), next == null || next.getComponent() == null ? String.valueOf(next) : next.getComponent().getClassName());
        return next;
    }

    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted, so assertions see its effects.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static int rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        // Counts only data rows: an adapter count of 5 with one header and one footer gives 3.
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    protected static String rowText(PullToRefreshListView list, int row, int id) {
        ListView lv = list.getRefreshableView();
        int pos = row + lv.getHeaderViewsCount();
        // Builds a fresh row view with no convertView, so the text comes from the adapter's
        // current data.
        return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
    }

    protected static void pickRow(PullToRefreshListView list, int row) {
        ListView lv = list.getRefreshableView();
        int pos = row + lv.getHeaderViewsCount();
        // Passes the header-shifted position, the same position a real tap would report.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
    }

    /** What the list does when the user pulls it down (refresh) or up (next page). */
    @SuppressWarnings("unchecked")
    protected static void pull(PullToRefreshListView list, boolean up) throws Exception {
        // Reads the private listener field by reflection, so this works only for lists given an
        // OnRefreshListener2; for any other list the value read is null.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        if (up) l.onPullUpToRefresh(list);
        else l.onPullDownToRefresh(list);
    }

    /** The text of view id in the dialog on top ("" when there is none or it is closed). */
    protected static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    protected static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // Skips controllers whose activity is already destroyed; the rest go through pause,
            // stop and destroy in lifecycle order.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }
}
