/*
 * Drives the announcement screen against the test server: after a login it waits for the notice
 * list to fill, searches it, opens a notice in the web view screen and loads a second page. The
 * unqualified helpers (open, click, rows, rowText, pickRow, started, pull) come from ScreenCase.
 * TestSupport.waitFor holds the test until the asynchronous load has changed the list.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.ctrlview.activity.AnnouncementActivity;
import cn.com.dranomex.nationalreading.ctrlview.activity.WebViewActivity;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeNoticeFragmentTest extends ScreenCase {

    @Test
    public void announcementListsTheNoticesAndSearchesThem() {
        TestSupport.login();
        AnnouncementActivity annou = open(AnnouncementActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) annou.findViewById(R.id.listview);
        // The stock server data yields three rows on the first load, and the first of them is the
        // notice whose title is checked next.
        TestSupport.waitFor(() -> rows(list) == 3);
        assertEquals("入户调查开始", rowText(list, 0, R.id.notice_title));
        EditText search = (EditText) annou.findViewById(R.id.et_search);
        search.setText("Kish");
        click(annou, R.id.bt_search_go);
        // The search term narrows the list to the one notice whose title contains it.
        TestSupport.waitFor(() -> rows(list) == 1);
        assertEquals("Kish表使用说明", rowText(list, 0, R.id.notice_title));
        pickRow(list, 0);
        // Picking the row starts WebViewActivity, and started returns the intent that launched it,
        // carrying the notice title as an extra.
        Intent page = started(annou, WebViewActivity.class);
        assertEquals("Kish表使用说明", page.getStringExtra("title"));
        // Clearing the box and searching again brings all three notices back, so an empty term
        // means no filter.
        search.setText("");
        click(annou, R.id.bt_search_go);
        TestSupport.waitFor(() -> rows(list) == 3);
    }

    @Test
    public void theNextPageIsAddedBelowTheFirst() throws Exception {
        TestSupport.login();
        JsonArray notices = TestSupport.server().data().getAsJsonArray("notices");
        // Edits to the server's JSON data are made while holding the server's monitor, the same
        // object the test locks for every change to that data.
        synchronized (TestSupport.server()) {
            // Ten copies of the first notice, titled 通知0 to 通知9, are appended, giving 13 notices
            // in all.
            for (int i = 0; i < 10; i++) {
                JsonObject n = notices.get(0).getAsJsonObject().deepCopy();
                n.addProperty("title", "通知" + i);
                notices.add(n);
            }
        }
        try {
            PullToRefreshListView list = (PullToRefreshListView) open(AnnouncementActivity.class).findViewById(R.id.listview);
            // With 13 notices the first load stops at 10 rows. The pull then adds rows 10 to 12,
            // the last three copies, so row 12 is 通知9.
            TestSupport.waitFor(() -> rows(list) == 10);
            pull(list, true);
            TestSupport.waitFor(() -> rows(list) == 13);
            assertEquals("通知9", rowText(list, 12, R.id.notice_title));
        } finally {
            // The ten appended notices are taken off the end again even when an assertion fails,
            // so later tests see the stock three.
            synchronized (TestSupport.server()) {
                for (int i = 0; i < 10; i++) notices.remove(notices.size() - 1);
            }
        }
    }
}
