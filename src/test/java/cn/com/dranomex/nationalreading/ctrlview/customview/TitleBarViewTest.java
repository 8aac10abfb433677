/*
 * Inflates two real layouts and checks that the title bar's attributes set in XML reach its title
 * text, its submit button text and the visibility of its right icon.
 */
package cn.com.dranomex.nationalreading.ctrlview.customview;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.dranomex.nationalreading.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TitleBarViewTest {

    /** The styleable's index order matches what the title bar reads: title 0, submit text 1, submit visible 2. */
    @Test
    public void layoutAttributesReachTheBar() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        // A null parent is enough because only the bar's own child views are looked up, so no
        // layout params from a root are needed.
        View offline = inflater.inflate(R.layout.activity_offline_task, null);
        assertEquals("离线数据", ((TextView) offline.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals("全选", ((Button) offline.findViewById(R.id.submit)).getText().toString());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.right_iv).getVisibility());
        View person = inflater.inflate(R.layout.activity_per, null);
        assertEquals("个人中心", ((TextView) person.findViewById(R.id.titlebar_title)).getText().toString());
        // The icon here is expected INVISIBLE rather than GONE, so it still keeps its place in the
        // bar.
        assertEquals(View.INVISIBLE, person.findViewById(R.id.right_iv).getVisibility());
    }
}
