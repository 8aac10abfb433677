/*
 * Checks that MapActivity puts one marker per stored AnswerBean, in the order the answers were
 * saved, at each answer's latitude and longitude. Confirming the clear dialog must then remove
 * every marker and every stored VisitBean.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ScreenCase;
import cn.com.dranomex.nationalreading.TestSupport;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.VisitBean;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.dao.VisitDao;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest extends ScreenCase {

    /**
     * AnswerBean keeps the coordinates as strings. The test expects the markers to carry the same
     * numbers back as doubles.
     */
    private static void saveAnswer(String project, double lat, double lng) {
        AnswerBean a = new AnswerBean();
        a.setProjectName(project);
        a.setLatitude(String.valueOf(lat));
        a.setLongitude(String.valueOf(lng));
        new AnswerDao().save(a);
    }

    @Test
    public void marksEachSavedAnswerAndClearsTheTrack() {
        TestSupport.login();
        saveAnswer("全民阅读入户调查", 39.9622, 116.4167);
        saveAnswer("书店神秘顾客", 31.2304, 121.4737);
        // One visit row gives the clear action something to delete. It adds no overlay, as the
        // count of 2 shows.
        new VisitDao(null).add(new VisitBean());
        MapActivity map = open(MapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        assertEquals(2, baidu.getOverlays().size());
        MarkerOptions second = (MarkerOptions) baidu.getOverlays().get(1);
        assertEquals("书店神秘顾客", second.getTitle());
        // The 1e-9 tolerance absorbs the round trip from double to string and back.
        assertEquals(31.2304, second.getPosition().latitude, 1e-9);
        assertEquals(121.4737, second.getPosition().longitude, 1e-9);

        // The submit button here is the clear-track action, which first asks in a SweetAlert
        // dialog.
        click(map, R.id.submit);
        assertEquals("是否清空轨迹信息", dialogText(cn.pedant.SweetAlert.R.id.title_text));
        clickDialog(cn.pedant.SweetAlert.R.id.confirm_button);
        assertEquals(0, baidu.getOverlays().size());
        assertEquals(0, new VisitDao(null).findAll().size());
    }
}
