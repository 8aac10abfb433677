/*
 * Builds a user-registration screen: on creation it fetches the company list into a spinner, and
 * the submit button validates the form and posts the registration. Validation errors are
 * RuntimeExceptions carrying the message to display, so a single catch block reports every failed
 * check. One SweetAlertDialog per click moves from progress to success or error as the request
 * ends. onCreate must bind the views before wiring events or loading data, because both use the
 * view fields.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.SpinnerAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.entity.webclass.CompanyBean;
import cn.com.dranomex.nationalreading.entity.webclass.LsObject;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity  {
    protected EditText etUsername;
    protected EditText etNickname;
    private EditText etPwd;
    private EditText etRPwd;
    private Spinner spCompany;
    private EditText etEmail;
    private EditText etTel;
    private Button btn_login;
    /**
     * Recreated on every button click and then changed in place by the request callbacks, so each
     * attempt has one dialog that moves from progress to its result.
     */
    SweetAlertDialog registerDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Runs before initEvent and initWebData because the listener and the load callback use the
        // fields assigned here.
        initView();
        initEvent();
        initWebData();
    }

    private void initWebData() {
        Map<String,String> params=new HashMap<>();
        // Asks for up to 10000 companies in one request; no further pages are fetched here.
        params.put("page_size","10000");
        NetManager.sendNoSnPost(ApiAddress.companyList, params, new NetCallBack() {
            @Override
            public void onError(String error, Call call) {
                // On failure the spinner keeps no adapter, so getSelectedItem returns null and a
                // later submit fails the company check.
                NewToast.makeText(error);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson=new Gson();
                LsObject lsObject = gson.fromJson(response, LsObject.class);
                // The ls field is serialised back to JSON and parsed again with a TypeToken, so
                // each element becomes a CompanyBean whatever type LsObject declares.
                String companyStr = gson.toJson(lsObject.getLs());
                List<CompanyBean> companyBeens = gson.fromJson(companyStr, new TypeToken<List<CompanyBean>>() {
                }.getType());
                // The spinner items are CompanyBean objects, which the click handler casts back
                // when reading the selection.
                spCompany.setAdapter(new SpinnerAdapter(companyBeens));

            }
        });
    }

    private void initView() {

        etUsername = (EditText) findViewById(R.id.etUsername);
        etNickname = (EditText) findViewById(R.id.etNickname);
        etPwd = (EditText) findViewById(R.id.etPass);
        etRPwd = (EditText) findViewById(R.id.etRPwd);
        spCompany = (Spinner) findViewById(R.id.spCompany);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etTel = (EditText) findViewById(R.id.etTel);
        btn_login = (Button)findViewById(R.id.btn_login);
    }
    private void initEvent() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerDialog = new SweetAlertDialog(RegisterActivity.this,
                        SweetAlertDialog.PROGRESS_TYPE);
                try {
                    // The checks run in this order: password, confirmation, match, then company.
                    // Any failure here happens before the dialog is shown, and the catch block
                    // shows it as an error.
                    String pwd=checkEt(etPwd,"请填写密码");
                    String rpwd=checkEt(etRPwd,"请确认密码");

                    // For example, "abc" against "abd" throws the mismatch message.
                    if (!pwd.equals(rpwd)){
                        throw new RuntimeException("密码不一致");
                    }
                    CompanyBean webObject = (CompanyBean) spCompany.getSelectedItem();
                    if (webObject == null) {
                        throw new RuntimeException("请选择公司");
                    }
                    HLog.e("webObject","webObject="+webObject.getId());
                    registerDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    registerDialog.setTitleText("注册中");
                    registerDialog.setCancelable(false);
                    // The dialog is shown before the remaining fields are checked. If, say, the
                    // username is empty, checkEt throws after show(), and the catch block turns
                    // this visible dialog into an error.
                    registerDialog.show();
                    Map<String,String> params=new HashMap<>();
                    params.put("username",checkEt(etUsername,"请填写用户名"));
                    params.put("password",pwd);
                    params.put("nickname",checkEt(etNickname,"请填写姓名"));
                    params.put("email",checkEt(etEmail,"请填写邮箱"));
                    params.put("mobile",checkEt(etTel,"请填写手机号"));
                    params.put("company_id",webObject.getId());
                    NetManager.sendNoSnPost(ApiAddress.regVisitor, params, new NetCallBack() {
                        @Override
                        public void onError(String error, Call call) {
                            // The same dialog switches to an error state. Its cancel button only
                            // dismisses it, so the user stays on the form and can retry.
                            registerDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            registerDialog.setTitleText("注册失败")
                                    .setContentText(error)
                                    .setCancelText("确定")
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                             sweetAlertDialog.dismiss();
                                        }
                                    });
                        }

                        @Override
                        public void onSuccess(String response) {
                            registerDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            registerDialog.setTitleText("注册成功")
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(  new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // The activity closes only after a successful
                                            // registration is confirmed.
                                            finish();
                                        }
                                    })
                                    .showCancelButton(false);

                        }
                    });



                }catch (Exception e){

                    // Any exception from the checks, the spinner cast or building the request ends
                    // here. The exception message becomes the dialog title.
                    registerDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    registerDialog.setTitleText(e.getMessage())
                            .setConfirmText("确定").show();
                    return;

                }
            }
        });


    }
    /**
     * Returns the field's text, or throws a RuntimeException with msg when it is empty. Text made
     * only of spaces passes, because only isEmpty is tested.
     */
    protected String checkEt(EditText et,String msg) {
        if (et.getText().toString() == null||et.getText().toString().isEmpty()) {
            throw new RuntimeException(msg);
        }
        return et.getText().toString();
    }

}
