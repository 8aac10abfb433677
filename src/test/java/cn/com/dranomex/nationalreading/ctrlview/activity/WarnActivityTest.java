/*
 * Checks WarnActivity's precaution list after login: the list fills with two rows, and tapping the
 * second starts WebViewActivity carrying that entry's title. The list is then reopened with a 300
 * ms server delay and must still show two rows. The After hook sets the delay back to 0 so later
 * tests on the shared server are not slowed.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.TestSupport;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WarnActivityTest extends ScreenCase {

    @Test
    public void listsThePrecautionsAndOpensOne() {
        TestSupport.login();
        WarnActivity warn = open(WarnActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) warn.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) == 2);
        assertEquals("入户安全须知", rowText(list, 0, R.id.notice_title));
        assertEquals("全程录音须征得受访者同意。", rowText(list, 1, R.id.notice_summary));
        pickRow(list, 1);
        Intent page = started(warn, WebViewActivity.class);
        assertEquals("录音须知", page.getStringExtra("title"));
        WebViewActivity web = open(WebViewActivity.class, page);
        assertEquals("录音须知", ((android.widget.TextView) web.findViewById(R.id.titlebar_title)).getText().toString());
        TestSupport.server().setDelay(300); // opened again, warm, the server answering after the screen's first moments
        PullToRefreshListView again = (PullToRefreshListView) open(WarnActivity.class).findViewById(R.id.listview);
        // 1000 ms covers the 300 ms delay, so the reply is in before the rows are counted.
        TestSupport.runFor(1000);
        assertEquals(2, rows(again)); // page 1 asked for once, not appended twice
    }

    @After
    public void quickServer() {
        TestSupport.server().setDelay(0);
    }
}
