package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.content.Intent;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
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
        TestSupport.server().setDelay(300); // answers after the screen's first moments: page 1 asked for once
                AnnouncementActivity annou = open(AnnouncementActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) annou.findViewById(R.id.listview);
        TestSupport.runFor(1000);
        assertEquals(3, rows(list));
        assertEquals("入户调查开始", rowText(list, 0, R.id.notice_title));
        EditText search = (EditText) annou.findViewById(R.id.et_search);
        search.setText("Kish");
                click(annou, R.id.bt_search_go);
        TestSupport.runFor(1000);
        assertEquals(1, rows(list));
        assertEquals("Kish表使用说明", rowText(list, 0, R.id.notice_title));
        pickRow(list, 0);
        Intent page = started(annou, WebViewActivity.class);
        assertEquals("Kish表使用说明", page.getStringExtra("title"));
        search.setText("");
                click(annou, R.id.bt_search_go);
        TestSupport.runFor(1000);
        assertEquals(3, rows(list));
    }

    @After
    public void quickServer() {
        TestSupport.server().setDelay(0);
    }
}
