/*
 * Checks that LoadListManager pages a server list into a shared list, stores each page in a local
 * cache and serves that cache when the server is down. taskList builds a task-list manager with a
 * page size of 2, whose callback appends each page to tasks and records errors. load runs one
 * manager call and waits until the callback has answered once more. The cache separates entries by
 * request parameters. A success reply without data is reported as an error both live and from the
 * cache.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.entity.bean.PCentreOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.ListCacheBean;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
import server.SurveyServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoadListManagerTest {
    private final List<ProjectCentreEntity> tasks = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    /**
     * Counts callback answers of either kind, so load can tell when one more has arrived.
     */
    private int answers;

    /** The home screen's task list: its callback adds each page to the list LoadListManager clears. */
    private LoadListManager taskList(String name) {
        LoadListManager m = new LoadListManager(new PullToRefreshListView(SvaApplication.getInstance()), "survey", "gettasks",
                ApiAddress.gettasks, new RefrushCallBack() {
            @Override
            public void onSuccess(String result) {
                answers++;
                tasks.addAll(new Gson().fromJson(result, PCentreOutEntity.class).getLs());
            }

            @Override
            public void onError(String error) {
                answers++;
                errors.add(error);
            }
        }, tasks);
        // A page size of 2 splits the three stock tasks into pages of two and one. The name
        // parameter takes part in the cache lookup, as the search below shows.
        m.setOtherParam(Collections.singletonMap("name", name));
        m.setPageSize(2);
        return m;
    }

    private void load(Runnable r) {
        // The count is read before the call, so an answer that arrives while it runs is still
        // seen.
        int before = answers;
        r.run();
        TestSupport.waitFor(() -> answers > before);
    }

    private String ids() {
        StringBuilder sb = new StringBuilder();
        for (ProjectCentreEntity t : tasks) sb.append(t.getId()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void pagesAreCachedAndShownWhenTheServerIsDown() {
        TestSupport.login();
        LoadListManager online = taskList("");
        load(online::firstLoad);
        assertEquals("101 102", ids());
        load(online::loadMore);
        assertEquals("101 102 103", ids());
        // Two pages loaded give two cache rows.
        assertEquals(2, DataSupport.findAll(ListCacheBean.class).size());
        load(online::pullToRefresh);
        assertEquals("page 1 again, its cache replaced", "101 102", ids());
        // The refresh reloads page one and replaces its cache row rather than adding a third.
        assertEquals(2, DataSupport.findAll(ListCacheBean.class).size());

        TestSupport.server().setDown(true);
        try {
            LoadListManager offline = taskList("");   // the screen opened again
            load(offline::firstLoad);
            // A new manager built with the server down reads both cached pages in the same order.
            assertEquals("101 102", ids());
            load(offline::loadMore);
            assertEquals("101 102 103", ids());
            LoadListManager search = taskList("书店");   // other params: nothing cached
            load(search::firstLoad);
            assertEquals("", ids());
            // The search has no cache entry, so the list is left empty and the callback gets a
            // single no-network, no-local-data error.
            assertEquals("[没网也没没本地数据]", errors.toString());
        } finally {
            TestSupport.server().setDown(false);
        }
    }

    @Test
    public void aSuccessWithoutDataIsReportedAsNoList() {
        TestSupport.login();
        SurveyServer server = TestSupport.server();
        JsonElement areas;
        synchronized (server) {
            areas = server.data().remove("areas");   // getAreaList now answers success with no data
        }
        try {
            LoadListManager m = taskList("");
            // The url field is reassigned so the same callback and paging settings are reused on
            // another endpoint.
            m.url = ApiAddress.getAreaList;
            load(m::firstLoad);
            server.setDown(true);
            load(m::firstLoad);   // the reply as cached
            // The live reply and its cached copy both end in the same empty-list error.
            assertEquals("[list为空, list为空]", errors.toString());
        } finally {
            server.setDown(false);
            synchronized (server) {
                // The removed area data is put back under the lock even when an assertion fails.
                server.data().add("areas", areas);
            }
        }
    }
}
