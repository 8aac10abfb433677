/*
 * A test screen whose one button posts a FirstEvent with a fixed message to the default EventBus.
 * It never registers itself, so only other registered subscribers get the event, such as a
 * DemoActivity still alive beneath it.
 */
package cn.com.dranomex.nationalreading.test;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.entity.eventclass.FirstEvent;

import de.greenrobot.event.EventBus;

public class EventBusActivity extends BaseActivity {
    private TextView btn_01;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_eventbus);
        initView();
        initEvent();
    }

    private void initView() {
        btn_01 = (TextView) findViewById(R.id.btn_01);
    }

    public void initEvent() {
        btn_01.setOnClickListener(v ->
        {
            // A new event object is created on every click.
            EventBus.getDefault().post(new FirstEvent("FirstEvent btn clicked"));
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
