/*
 * Shows the announcement layout and hands this activity to its title bar; nothing is loaded or
 * listened for.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.os.Build;
import android.os.Bundle;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;

public class AnnouncementActivity extends BaseActivity {
    private TitleBarView mTilteBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annou);
        // The status line is adjusted only on API 19 and later, so older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        mTilteBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTilteBarView.setActivity(this);
    }
}
