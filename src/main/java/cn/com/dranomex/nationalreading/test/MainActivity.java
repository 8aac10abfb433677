/*
 * A test entry screen where tv1 opens DemoFitActivity and tv2 opens DemoActivity, each through an
 * explicit Intent. Nothing here finishes this activity, so it stays in the back stack beneath the
 * screen it opens.
 */
package cn.com.dranomex.nationalreading.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;

public class MainActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_main);
        TextView tv1 = (TextView) findViewById(R.id.tv1);
        TextView tv2 = (TextView) findViewById(R.id.tv2);
        tv1.setOnClickListener(v ->
        {
            startActivity(new Intent(MainActivity.this,DemoFitActivity.class));
        });
        tv2.setOnClickListener(v->
        {
            startActivity(new Intent(MainActivity.this,DemoActivity.class));
        });

    }
}
