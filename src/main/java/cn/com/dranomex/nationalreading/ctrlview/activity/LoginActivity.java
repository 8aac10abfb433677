/*
 * Shows the login screen, with a phone-number field, a password field and a login button that is
 * enabled only while the agreement checkbox is ticked. A tap on login posts the trimmed
 * credentials through NetManager under a progress dialog that cannot be dismissed. On success the
 * returned user is parsed, its sn is saved to shared preferences, it is registered with the
 * application and broadcast on EventBus, and the home screen replaces this one. Back opens an exit
 * confirmation instead of closing the screen.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.customview.AlertTextDialog;
import cn.com.dranomex.nationalreading.entity.eventclass.UpdateUserInfoEvent;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.utils.ExitAppUtils;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.com.dranomex.nationalreading.utils.TextDialogUtils;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Both setup steps must run after setContentView, because they look up views from the inflated
 * layout.
 */
public class LoginActivity extends BaseActivity {
    private EditText tel;
    private EditText pwd;
    private Button btn_login;
    private TextView tv_protocol;
    private TextView tv_protocol2;
    private CheckBox cb_protocol;
    /**
     * Kept in a field so the exit dialog can be handed back to TextDialogUtils on each later Back
     * press, and so its listener can dismiss it.
     */
    private AlertTextDialog alertTextDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ago);
        initView();
        initEvent();
    }

    private void initView() {
        tel = (EditText) findViewById(R.id.phone);
        pwd = (EditText) findViewById(R.id.ps);
        btn_login = (Button) findViewById(R.id.enter);
        ImageView iv_setting = (ImageView) findViewById(R.id.iv_setting);
        // Opens the system settings screen, for example to turn on a network before logging in.
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        /*用户协议*/
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_protocol2 = (TextView) findViewById(R.id.tv_protocol2);
        /*同意协议后才可登录*/
        cb_protocol = (CheckBox) findViewById(R.id.cb_protocol);
        // Only toggles change the button, so its state before the first toggle comes from the
        // layout; unticking also shows a toast saying both agreements must be ticked.
        cb_protocol.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                    Toast.makeText(LoginActivity.this, "勾选用户及隐私协议才可登录！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initEvent() {
        btn_login.setOnClickListener(view -> {
            //登录
            final SweetAlertDialog dialog = new SweetAlertDialog(LoginActivity.this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("登录中");
            dialog.setCancelable(false);
            dialog.show();
            Map<String, String> params = new HashMap<>();
            // Both values are trimmed, so surrounding spaces typed into either field are not sent.
            params.put("username", tel.getText().toString().trim());
            params.put("password", pwd.getText().toString().trim());
            NetManager.sendNoSnPost(ApiAddress.login, params, new NetCallBack() {
                @Override
                public void onError(String text, Call call) {
                    // Reuses the progress dialog by switching it to an error dialog that shows the
                    // server's text, and its confirm button closes it so the user can try again.
                    dialog.setTitleText(text).setConfirmText("确定").setConfirmClickListener(sweetAlertDialog -> dialog.cancel()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                }

                @Override
                public void onSuccess(String response) {
                    // The dialog is closed before parsing, so it does not stay on screen if the
                    // later steps fail.
                    dialog.cancel();
                    Gson gson = new Gson();
                    UserBean userBean = gson.fromJson(response, UserBean.class);
                    // Stored under key "sn" in the "save_file_name" preferences file, so the value
                    // outlives this process.
                    SharedPreferenceUtil.saveData(LoginActivity.this, "save_file_name", "sn", userBean.getSn());
                    HLog.e("gson", "gson" + userBean.getSn());
                    SvaApplication.getInstance().setLoginUser(userBean);
                    // Screens subscribed to UpdateUserInfoEvent receive the new user without
                    // holding a reference to this activity.
                    EventBus.getDefault().post(new UpdateUserInfoEvent(userBean));
                    startActivity(new Intent(LoginActivity.this, HomeProjectActivity.class));
                    // Finishing removes login from the back stack, so Back on the home screen does
                    // not return here.
                    finish();
                }
            });
        });

        tv_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.reading.example/edy/Public/yonghu.html");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });

        tv_protocol2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://www.reading.example/edy/Public/yinsi.html");
                intent.putExtra("title", "隐私协议");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Overriding without calling super stops Back from closing the activity on its own; the
        // choice is left to the dialog.
        alertTextDialog = TextDialogUtils.getInstance().showDialog(LoginActivity.this, alertTextDialog,
                "警告", "是否退出程序？");
        alertTextDialog.setCancelable(false);
        alertTextDialog.setOnAlertTextListener(new AlertTextDialog.AlertTextListener() {
            @Override
            public void onAlertTextComplete1() {
                // The first button only closes the dialog and keeps the user on the login screen.
                alertTextDialog.dismiss();
            }

            @Override
            public void onAlertTextComplete2() {
                alertTextDialog.dismiss();
                finish();
                // The second button finishes this activity first, then asks ExitAppUtils to close
                // the rest of the app.
                ExitAppUtils.getInstance().exit();
            }
        });
    }
}
