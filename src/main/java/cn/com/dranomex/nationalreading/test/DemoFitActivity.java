/*
 * A test screen that, on a tap of tv1, sends a username and password map to ApiAddress.login
 * through NetManager.sendNoSnPost and logs the outcome with HLog.
 */
package cn.com.dranomex.nationalreading.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.utils.HLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DemoFitActivity extends Activity {
    private static final String TAG = "DemoFitActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_fit);
        init();
    }
    private void init() {
        TextView textView = (TextView) findViewById(R.id.tv1);
        textView.setOnClickListener(v ->
        {
            getData();
        });
    }
    private void getData()
    {
        // A new map is built on each tap and passed whole to sendNoSnPost.
        final Map<String,String> params = new HashMap<>();
        params.put("username","YOUR_USERNAME");
        params.put("password","YOUR_PASSWORD");
        NetManager.sendNoSnPost(ApiAddress.login, params, new NetCallBack() {
            // Both callbacks only write to the log, so a request's outcome shows up nowhere on
            // screen.
            @Override
            public void onError(String e, Call call) {
                HLog.e(TAG,"error=" + e);
            }

            @Override
            public void onSuccess(String response) {
                HLog.e(TAG,"response=" + response);
            }
        });
    }
}
