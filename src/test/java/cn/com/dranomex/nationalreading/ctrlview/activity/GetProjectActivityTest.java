/*
 * Drives the project screens under Robolectric. GetProjectActivity lists projects filtered by
 * intent extras, re-sorts them on tab clicks and filters them by a typed keyword. A click on one
 * of its rows starts ProjectCentreActivity, and a click on a row there starts TaskDetailsActivity.
 * Rows arrive asynchronously, so each step polls with TestSupport.waitFor and then calls settle,
 * which lets late replies land before the list is asserted. The package-visible static helpers
 * offset every index by the list's header count, so index 0 is always the first data row.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.TaskDetailsActivity;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.manage.utilManage.LoadListManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The project list by type (GetProjectActivity) → a project's tasks (ProjectCentreActivity) → a task's details. */
@RunWith(RobolectricTestRunner.class)
public class GetProjectActivityTest {

    @Before
    public void setUp() {
        // Runs before every test, so each screen starts with the session that TestSupport.login
        // sets up.
        TestSupport.login();
    }

    @Test
    public void projectListByTypeWithSortAndSearchOpensItsTasks() {
        // Type 1 with ptype "3" is expected to narrow the list to a single project, and the title
        // extra is expected to become the title-bar text.
        Intent intent = new Intent().putExtra("type", 1).putExtra("ptype", "3").putExtra("title", "网络调研");
        GetProjectActivity byType = Robolectric.buildActivity(GetProjectActivity.class, intent).setup().get();
        ListView list = list(byType, R.id.lv_tasklist1);
        // A non-zero count alone could be a partial or earlier reply, so settle runs before the
        // exact title list is compared.
        TestSupport.waitFor(() -> rows(list) > 0);
        settle();
        assertEquals("[阅读习惯网络调研]", texts(list, R.id.notice_title).toString());
        assertEquals("网络调研", ((TextView) byType.findViewById(R.id.titlebar_title)).getText().toString());

        // Without type extras the list is unfiltered, and the test expects three projects in it.
        GetProjectActivity all = Robolectric.buildActivity(GetProjectActivity.class, new Intent().putExtra("title", "全部")).setup().get();
        ListView allList = list(all, R.id.lv_tasklist1);
        TestSupport.waitFor(() -> rows(allList) == 3);
        all.findViewById(R.id.tab_2).performClick();   // task_num, desc
        awaitTitles(allList, "[全民阅读入户调查, 阅读习惯网络调研, 书店神秘顾客]");
        all.findViewById(R.id.tab_2).performClick();   // asc
        awaitTitles(allList, "[书店神秘顾客, 阅读习惯网络调研, 全民阅读入户调查]");
        ((EditText) all.findViewById(R.id.et_search)).setText("阅读");
        // The search result keeps the ascending order from the previous click: the two matching
        // titles keep the same relative order they had in the three-row list.
        all.findViewById(R.id.bt_search_go).performClick();
        awaitTitles(allList, "[阅读习惯网络调研, 全民阅读入户调查]");

        // Row 0 of the filtered list is the project that should start ProjectCentreActivity with
        // project_id "13" and type 4.
        click(allList, 0);
        // The shadow records the started intent instead of launching the screen, so its extras can
        // be read directly.
        Intent tasks = shadowOf(all).getNextStartedActivity();
        assertEquals(ProjectCentreActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("13", tasks.getStringExtra("project_id"));
        assertEquals(4, tasks.getIntExtra("type", 0));
    }

    @Test
    public void loadingMoreKeepsTheEarlierPages() throws Exception {
        GetProjectActivity all = Robolectric.buildActivity(GetProjectActivity.class, new Intent()).setup().get();
        ListView list = list(all, R.id.lv_tasklist1);
        TestSupport.waitFor(() -> rows(list) == 3);
        // The private loadListManager is reached by reflection to shrink the page. With three
        // projects and a page size of 2, firstLoad shows 2 rows and loadMore appends the third,
        // giving 3 rows with the first page kept at the top.
        Field field = GetProjectActivity.class.getDeclaredField("loadListManager");
        field.setAccessible(true);
        LoadListManager pages = (LoadListManager) field.get(all);
        pages.setPageSize(2);
        pages.firstLoad();
        TestSupport.waitFor(() -> rows(list) == 2);
        pages.loadMore();
        awaitTitles(list, "[全民阅读入户调查, 书店神秘顾客, 阅读习惯网络调研]");
    }

    @Test
    public void projectTasksWithSortAndSearchOpenTaskDetails() {
        // These are the extras a click in the project list passes, but for project 12.
        Intent intent = new Intent().putExtra("type", 4).putExtra("ptype", "1").putExtra("project_id", "12");
        ProjectCentreActivity tasks = Robolectric.buildActivity(ProjectCentreActivity.class, intent).setup().get();
        ListView list = list(tasks, R.id.lv_tasklist1);
        TestSupport.waitFor(() -> rows(list) > 0);
        settle();
        assertEquals("[书店神秘顾客]", texts(list, R.id.tvTitle).toString());

        tasks.findViewById(R.id.tab_1).performClick();   // sort: page 1 again, not its rows twice
        settle();
        // After the sort click reloads, the single row must still be one row, which shows that
        // page 1 replaced the list rather than being appended to it.
        assertEquals(1, rows(list));
        // With an empty keyword the button only shows a toast, and the list is left as it was.
        tasks.findViewById(R.id.bt_search_go).performClick();
        assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
        ((EditText) tasks.findViewById(R.id.et_search)).setText("阅读");
        tasks.findViewById(R.id.bt_search_go).performClick();
        // A keyword that matches none of this project's tasks empties the list.
        TestSupport.waitFor(() -> rows(list) == 0);
        ((EditText) tasks.findViewById(R.id.et_search)).setText("书店");
        tasks.findViewById(R.id.bt_search_go).performClick();
        TestSupport.waitFor(() -> rows(list) > 0);
        settle();
        assertEquals(1, rows(list));

        click(list, 0);
        Intent details = shadowOf(tasks).getNextStartedActivity();
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("ptype"));
        // The data extra carries the clicked row as JSON. Decoding it as ProjectCentreEntity must
        // give task id 102.
        assertEquals("102", new Gson().fromJson(details.getStringExtra("data"), ProjectCentreEntity.class).getId());
        // Building TaskDetailsActivity from the captured intent checks that the extras alone are
        // enough to render the project name.
        TaskDetailsActivity shown = Robolectric.buildActivity(TaskDetailsActivity.class, details).setup().get();
        assertEquals("书店神秘顾客", ((TextView) shown.findViewById(R.id.task_project)).getText().toString());
    }

    static ListView list(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    static int rows(ListView list) {
        // The adapter count includes the pull-to-refresh header and footer views, so both are
        // subtracted to get the data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i as the list builds it. */
    static View row(ListView list, int i) {
        // Passing a null convertView makes the adapter inflate a fresh row. The index is shifted
        // past the header views.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    static void click(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        // The item-click listener receives adapter positions, so the header offset is added
        // exactly as a real tap would report it.
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
    }

    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Each data row is built anew and reads the TextView with the given id. A row without that
        // view would throw.
        for (int i = 0; i < rows(list); i++) texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        return texts;
    }

    private static void awaitTitles(ListView list, String titles) {
        // The first wait can pass on a transient state, so the titles are compared again after
        // settle: a late reply that reorders the list then fails the test.
        TestSupport.waitFor(() -> texts(list, R.id.notice_title).toString().equals(titles));
        settle();
        assertEquals(titles, texts(list, R.id.notice_title).toString());
    }

    /** Lets every answer still on its way arrive. */
    static void settle() {
        // Runs for 400 ms, idling the main looper every 10 ms. The sleeps give background threads
        // time to post their results.
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // settle declares no checked exceptions, so an interrupt is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
