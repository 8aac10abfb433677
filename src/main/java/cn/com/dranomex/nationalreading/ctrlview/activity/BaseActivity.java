/*
 * Base for activities that registers each instance with ExitAppUtils when created and removes it
 * when destroyed, so the registry holds only live activities.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import cn.com.dranomex.nationalreading.utils.ExitAppUtils;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitAppUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitAppUtils.getInstance().removeActivity(this);
    }

    //透明状态栏
    public void setStatusLine() {
        // Lets the layout reach under a see-through status bar; the flag stays on for this window
        // once added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
