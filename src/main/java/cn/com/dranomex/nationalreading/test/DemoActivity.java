/*
 * A test screen whose buttons each try out one app helper or library: a Glide image load, a
 * shared-preference write and read, opening EventBusActivity, a toast, an alert dialog and a
 * notification. onCreate sets the layout, registers with EventBus, then runs initFirstData,
 * initView and initEvent in that order, because initEvent attaches listeners to the views that
 * initView looks up. While the activity is registered, each posted FirstEvent reaches
 * onEventMainThread, and onDestroy unregisters it.
 */
package cn.com.dranomex.nationalreading.test;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.AlertDiaFragment;
import cn.com.dranomex.nationalreading.entity.eventclass.FirstEvent;
import cn.com.dranomex.nationalreading.utils.DialogUtils;
import cn.com.dranomex.nationalreading.utils.ExitAppUtils;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.com.dranomex.nationalreading.utils.T;
import cn.com.dranomex.nationalreading.utils.UsedInActivityUtils;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

/**
 * 测试
 */
public class DemoActivity extends BaseActivity implements AlertDiaFragment.ConfirmListener{
    private static final String TAG = "DemoActivity";
    private ImageView                iv1;
    private TextView btn_01, btn_02, btn_03, btn_04, btn_05, btn_06, btn_07, btn_08;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_demo);
        // Registration lasts until onDestroy, so this activity still gets events while
        // EventBusActivity is shown on top of it.
        EventBus.getDefault().register(DemoActivity.this);
        initFirstData();
        initView();
        initEvent();
    }

    public void initFirstData() {

    }

    public void initView() {
        btn_01 = (TextView) findViewById(R.id.btn_01);
        btn_02 = (TextView) findViewById(R.id.btn_02);
        btn_03 = (TextView) findViewById(R.id.btn_03);
        btn_04 = (TextView) findViewById(R.id.btn_04);
        btn_05 = (TextView) findViewById(R.id.btn_05);
        btn_06 = (TextView) findViewById(R.id.btn_06);
        btn_07 = (TextView) findViewById(R.id.btn_07);
        btn_08 = (TextView) findViewById(R.id.btn_08);
        iv1 = (ImageView) findViewById(R.id.iv1);
    }

    public void initEvent() {
        btn_01.setOnClickListener(v->
        {
            Glide.with(DemoActivity.this).load("http://pic14.nipic.com/20110522/7411759_164157418126_2.jpg").into(iv1);
        });
        btn_02.setOnClickListener(v ->
        {

        });
        btn_03.setOnClickListener(v ->
        {
            // The toast then shows what getData returns for the same file and key, where the last
            // argument is 1 instead of the 5 saved here.
            SharedPreferenceUtil.saveData(DemoActivity.this,"save_file_name","第一个",5);
            Toast.makeText(DemoActivity.this,"存储成功"+
                    SharedPreferenceUtil.getData(DemoActivity.this,"save_file_name","第一个",1),Toast.LENGTH_SHORT).show();
        });
        btn_04.setOnClickListener(v ->
        {
            Intent intent = new Intent(DemoActivity.this,EventBusActivity.class);
            startActivity(intent);
        });
        btn_05.setOnClickListener(v ->
        {
            NewToast.makeText("准备些数据存储");
        });
        btn_06.setOnClickListener(v ->
        {
            // The current dialog field, null on the first click, goes into showDialog and is
            // overwritten with its result, so later clicks pass the previous dialog back in.
            dialog = DialogUtils.getInstance().showDialog(DemoActivity.this,dialog);
            // Both callbacks of this listener only dismiss the dialog held in the field.
            dialog.setOnConfirmListener(new AlertDiaFragment.ConfirmListener() {
                @Override
                public void onConfirmComplete1() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirmComplete2(int selectCode) {
                    dialog.dismiss();
                }
            });
        });
        btn_07.setOnClickListener(v->
        {

            // Passes the launcher icon, a title, body text, DemoActivity as the class argument and
            // one more message string to setNotiType.
            UsedInActivityUtils.getInstance().setNotiType(DemoActivity.this, R.mipmap.ic_launcher, "标题", "内容内容内容内容内容内容内容", DemoActivity.class, "一条消息来喽");
        });
        btn_08.setOnClickListener(v ->
        {

        });
    }

    /**
     * Shared by the btn_06 handler and onConfirmComplete2, so both act on whichever dialog
     * showDialog last returned.
     */
    private AlertDiaFragment dialog;

    /**
     * 返回时退出应用
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit helper is called after super.onBackPressed has already begun finishing this
        // activity.
        ExitAppUtils.getInstance().exit();
    }

    /**
     * EventBus 2 finds this method by its name and calls it on the main thread for each FirstEvent
     * posted while registered, which is why it can show a Toast directly.
     */
    public void onEventMainThread(FirstEvent event) {
        String msg = "onEventMainThread收到了消息：" + event.getMsg();
        HLog.e("demo_user",msg);
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfirmComplete1() {

    }

    @Override
    public void onConfirmComplete2(int selectCode) {
        T.showLong(DemoActivity.this,"123123");
        // Hides the dialog that btn_06 last stored in the field.
        DialogUtils.getInstance().hideDialog(dialog);
    }
}
