/*
 * Shows the personal page by placing a HomePersonFragment inside a screen that has a title bar.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.ctrlview.fragment.HomePersonFragment;

public class PersonActivity extends BaseActivity {
    private HomePersonFragment homePersonFragment;
    private FragmentManager fm;
    private FragmentTransaction fragmentTransaction;
    private TitleBarView mTilteBarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setStatusLine();
        mTilteBarView= (TitleBarView) findViewById(R.id.title_bar);
        mTilteBarView.setActivity(this);
        // A fresh HomePersonFragment replaces whatever is in R.id.page on every onCreate, and the
        // "homePersonFragment" tag lets other code find it through the fragment manager.
        fm = this.getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        homePersonFragment = new HomePersonFragment();
        fragmentTransaction.replace(R.id.page, homePersonFragment, "homePersonFragment");
        fragmentTransaction.commit();
    }
}
