/*
 * Exercises HomeProjectActivity, the task list shown after login, against the SurveyServer from
 * TestSupport. The tests cover default order, paging, the two sort tabs, keyword search, a cached
 * list when the server is down, the top-right menu and back button, and sn checks that send the
 * user to LoginActivity. Tests that change the server's JSON data do so inside
 * synchronized(server) and undo the change in finally, so every test starts from the three stock
 * tasks. The screen helpers (open, follow, pickRow, pull, click, started, rowText) come from
 * ScreenCase.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.TaskDetailsActivity;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import server.SurveyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeProjectActivityTest extends ScreenCase {
    /**
     * The three task titles in the order the list shows before any sort click. Several tests reuse
     * this order.
     */
    private static final String[] BY_END_TIME = {"全民阅读入户调查", "书店神秘顾客", "阅读习惯网络调研"};
    private final SurveyServer server = TestSupport.server();
    private HomeProjectActivity home;
    private PullToRefreshListView list;

    @Before
    public void logIn() {
        TestSupport.login();
    }

    /**
     * Waits for an exact row count. showsTheCachedListWhenTheServerIsDown passes 0 for its first
     * open, when nothing can load.
     */
    private void openHome(int rows) {
        home = open(HomeProjectActivity.class);
        list = (PullToRefreshListView) home.findViewById(R.id.lv_tasklist1);
        TestSupport.waitFor(() -> rows(list) == rows);
    }

    private void assertRows(String... titles) {
        // the previous order may still show until the reply lands: wait for the whole order
        TestSupport.waitFor(() -> {
            // Both the count and every title must match, so a half-replaced list is never
            // accepted.
            if (rows(list) != titles.length) return false;
            for (int i = 0; i < titles.length; i++) if (!titles[i].equals(rowText(list, i, R.id.tvTitle))) return false;
            return true;
        });
    }

    private JsonArray tasks() {
        // This returns the server's live data, so edits made to the array change what the next
        // request receives.
        return server.data().getAsJsonArray("tasks");
    }

    @Test
    public void listsTheTasksAndOpensOnesDetails() {
        openHome(3);
        assertRows(BY_END_TIME);
        assertEquals("王督导", rowText(list, 0, R.id.tvDudao));
        pickRow(list, 1);
        TaskDetailsActivity details = follow(home, TaskDetailsActivity.class);
        assertEquals("书店神秘顾客", ((android.widget.TextView) details.findViewById(R.id.task_project)).getText().toString());
    }

    @Test
    public void pagesUpAndRefreshesDown() throws Exception {
        // Appends ten copies of the first task with ids 900 to 909, making 13 tasks. The shared
        // "90" prefix is what the cleanup matches on.
        synchronized (server) {
            for (int i = 0; i < 10; i++) {
                JsonObject t = tasks().get(0).getAsJsonObject().deepCopy();
                t.addProperty("id", String.valueOf(900 + i));
                tasks().add(t);
            }
        }
        try {
            // The first page holds 10 rows, and pulling from the end loads the remaining 3.
            openHome(10);
            pull(list, true);
            TestSupport.waitFor(() -> rows(list) == 13);
        } finally {
            synchronized (server) {
                // Removes from the end backwards so that each removal does not shift the indices
                // still to be visited.
                for (int i = tasks().size() - 1; i >= 0; i--)
                    if (tasks().get(i).getAsJsonObject().get("id").getAsString().startsWith("90")) tasks().remove(i);
            }
        }
        // By now the server is back to three tasks, so a pull from the start must replace the 13
        // rows with 3 rather than add to them.
        pull(list, false);
        TestSupport.waitFor(() -> rows(list) == 3);
    }

    @Test
    public void sortsByEndTimeAndTaskNumber() {
        // The third task's task_num is raised to 99 so that sorting by task number gives a
        // different order from sorting by end time. It is put back to "3" in finally.
        JsonObject t103 = tasks().get(2).getAsJsonObject();
        synchronized (server) {
            t103.addProperty("task_num", "99");
        }
        try {
            openHome(3);
            click(home, R.id.tab_1);
            TestSupport.runFor(300);   // this order already shows: let its reply land before the next click
            assertRows(BY_END_TIME);
            // A second click on the same tab reverses the end-time order.
            click(home, R.id.tab_1);
            assertRows("阅读习惯网络调研", "书店神秘顾客", "全民阅读入户调查");
            click(home, R.id.tab_2);
            assertRows("阅读习惯网络调研", "全民阅读入户调查", "书店神秘顾客");
            click(home, R.id.tab_2);
            assertRows("书店神秘顾客", "全民阅读入户调查", "阅读习惯网络调研");
        } finally {
            synchronized (server) {
                t103.addProperty("task_num", "3");
            }
        }
    }

    @Test
    public void searchesByName() {
        openHome(3);
        // With no keyword typed, the search only toasts and all three rows stay.
        click(home, R.id.bt_search_go);
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list));
        ((EditText) home.findViewById(R.id.et_search)).setText("神秘");
        click(home, R.id.bt_search_go);
        assertRows("书店神秘顾客");
    }

    @Test
    public void showsTheCachedListWhenTheServerIsDown() {
        // Three opens in a row. First the server is down with nothing cached, so there are no rows
        // and the no-data view shows. Then one open while the server is up fills the cache.
        // Finally, with the server down again, the cached three rows still appear in the default
        // order.
        server.setDown(true);
        try {
            openHome(0);
            TestSupport.waitFor(() -> home.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
            server.setDown(false);
            openHome(3);
            server.setDown(true);
            openHome(3);
            assertRows(BY_END_TIME);
        } finally {
            server.setDown(false);
        }
    }

    @Test
    public void menuOpensOfflineDataPrecautionsTrackAndPersonCentre() {
        openHome(3);
        // Popup item i is expected to start screens[i]. The popup is opened again on every pass
        // before an item is picked.
        Class<?>[] screens = {OfflineTaskActivity.class, WarnActivity.class, MapActivity.class};
        for (int i = 0; i < screens.length; i++) {
            click(home, R.id.right_iv);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            ListView items = (ListView) popup.getContentView().findViewById(R.id.popup_list);
            // Passes the adapter index as both position and id, for a popup list with no headers.
            items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
            started(home, screens[i]);
        }
        // The back button in the title bar starts PersonActivity rather than just closing the
        // screen.
        click(home, R.id.back);
        started(home, PersonActivity.class);
    }

    @Test
    public void expiredSnSendsTheUserBackToLogin() {
        // Marks the first user's sn as expired on the server. The flag is removed in finally so
        // later logins work.
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        synchronized (server) {
            user.addProperty("sn_expired", "1");
        }
        try {
            home = open(HomeProjectActivity.class);
            // Finishing follows the server's reply, so the test waits for it.
            TestSupport.waitFor(home::isFinishing);
            assertEquals("凭证过期", ShadowToast.getTextOfLatestToast());
            started(home, LoginActivity.class);
        } finally {
            synchronized (server) {
                user.remove("sn_expired");
            }
        }
    }

    @Test
    public void checkSnSendsUnknownOrMissingSnToLogin() {
        // An sn the server does not recognise is only rejected after a request, hence the wait.
        SharedPreferenceUtil.saveData(RuntimeEnvironment.getApplication(), "save_file_name", "sn", "sn-unknown");
        home = open(HomeProjectActivity.class);
        TestSupport.waitFor(home::isFinishing);
        assertEquals("凭证无效", ShadowToast.getTextOfLatestToast());
        started(home, LoginActivity.class);

        // With an empty sn the screen is already finishing when open returns, with no wait before
        // the assertion.
        SharedPreferenceUtil.saveData(RuntimeEnvironment.getApplication(), "save_file_name", "sn", "");
        home = open(HomeProjectActivity.class);
        assertTrue(home.isFinishing());
        started(home, LoginActivity.class);
    }
}
