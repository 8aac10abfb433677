/*
 * Collects an interview location (province, city and county from cascading spinners, plus a plot
 * code and a two-character company code) and forwards it to KishFormActivity, or offers to resume
 * a saved record straight into AgeRangeActivity. onCreate builds the views, loads the cached
 * region tree, wires the spinners and then checks for a saved record under the task id. Selecting
 * a province swaps the city adapter and installs the city listener, which in turn swaps the county
 * adapter. cityCount, countCount and flagprovince are shared between these nested listeners to
 * decide when the next dropdown opens by itself. Previously chosen positions are restored after
 * short delays so that each dependent adapter exists first.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.entity.bean.KishAreaEntity;
import cn.com.dranomex.nationalreading.questions.model.ssq.City;
import cn.com.dranomex.nationalreading.questions.model.ssq.CityAdapter;
import cn.com.dranomex.nationalreading.questions.model.ssq.County;
import cn.com.dranomex.nationalreading.questions.model.ssq.CountyAdapter;
import cn.com.dranomex.nationalreading.questions.model.ssq.Province;
import cn.com.dranomex.nationalreading.questions.model.ssq.ProvinceAdapter;
import cn.com.dranomex.nationalreading.questions.model.ssq.ResultInfo;
import cn.com.dranomex.nationalreading.utils.GpsTools;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AreaActivity extends BaseActivity {
    private Spinner sp_province;
    private Spinner sp_city;
    private Spinner sp_county;
    private EditText road;
    private EditText company;
    private Button enter;
    /**
     * Starts empty and is replaced by the parsed tree in initData; each Province holds its cities
     * through getSub, and each City holds its counties.
     */
    private List<Province> provinces=new ArrayList<Province>();
    private List<City> cities=new ArrayList<City>();
    private List<County> counties=new ArrayList<County>();
    /**
     * Number of province callbacks so far; the first one comes from the initial layout rather than
     * the user, so the city dropdown is not opened for it.
     */
    private int cityCount=0;
    private int countCount=0;

    /**
     * Set when a province change has opened the city dropdown, so the city callback that follows
     * does not also open the county dropdown; every city callback clears it.
     */
    private boolean flagprovince =false;

    /**
     * Built in the confirm handler of enter: ssqCode joins the three region codes and the plot
     * code with commas, and allCode is the company code followed by the plot code padded to six
     * digits.
     */
    private String ssqCode;
    private String comCode;
    private String areaCode;
    private String allCode;

    private WifiManager wifiManager =null;
    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to the foreground, so GPS is requested again if it was switched
        // off while away.
        if(!GpsTools.isOPen(this)){
            Log.e("isopen","isopen="+GpsTools.isOPen(this));
            GpsTools.turnGPSOn(this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//让该界面不锁屏

        setContentView(R.layout.activity_area);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        // Order matters: views must be found before initEvent attaches adapters, and initData must
        // fill provinces before initEvent builds the ProvinceAdapter from it.
        initView();
        initData();
        initEvent();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Wi-Fi is switched on if it is off; it is never switched back off here.
        wifiManager = (WifiManager) super.getApplicationContext().getSystemService(super.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
        // A saved record is keyed by task id; the empty default means nothing was saved and no
        // dialog is shown.
        final String str=(String) SharedPreferenceUtil.getData(AreaActivity.this,"save_file_name","area_kish"+getIntent().getStringExtra("taskId"),"");
        if(str!=null&&!str.equals("")){
            // The dialog asks whether to load the saved data; it cannot be dismissed by back or
            // outside touch (setCancelable(false) below), so the user must pick yes or no.
            SweetAlertDialog loadAnswerDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("是否加载历史数据");
            loadAnswerDialog.setCancelText("否").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            loadAnswerDialog.setConfirmText("是").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // If parsing yields null, the saved entry is overwritten with an empty string
                    // so the prompt does not appear next time, and a toast asks the user to fill
                    // the form in again.
                    KishAreaEntity kishAreaEntity=new Gson().fromJson(str,KishAreaEntity.class);
                    if(kishAreaEntity!=null){
                        // Every saved field is forwarded together with isToSave set to "1", and
                        // this screen finishes so Back does not return to it.
                        Intent intent=new Intent(AreaActivity.this,AgeRangeActivity.class);
                        intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                        intent.putExtra("pid", getIntent().getStringExtra("pid"));
                        intent.putExtra("title",kishAreaEntity.getTitle());
                        intent.putExtra("jsonData",kishAreaEntity.getJsonData());
                        intent.putExtra("json", kishAreaEntity.getJson());
                        intent.putExtra("kishCode",kishAreaEntity.getKishCode());
                        intent.putExtra("kishno", kishAreaEntity.getKishno());
                        intent.putExtra("perference",kishAreaEntity.getPerference());
                        intent.putExtra("ssqCode", kishAreaEntity.getSsqCode());
                        intent.putExtra("age",kishAreaEntity.getAge());
                        intent.putExtra("kishname",kishAreaEntity.getKishname());
                        intent.putExtra("changereason",kishAreaEntity.getChangereason());
                        intent.putExtra("isToSave", "1");
                        startActivity(intent);
                        HLog.e("kishAreaEntity","kishAreaEntity="+new Gson().toJson(kishAreaEntity));
                        finish();
                    }else{
                        SharedPreferenceUtil.saveData(AreaActivity.this,"save_file_name","area_kish"+getIntent().getStringExtra("taskId"),"");
                        NewToast.makeText("数据解析错误，已清除数据，请重新填写");
                    }
                }
            });
            loadAnswerDialog.setCancelable(false);
            loadAnswerDialog.show();
        }

    }

    private void initView(){
        sp_province=(Spinner)findViewById(R.id.sp_province);
        sp_city=(Spinner)findViewById(R.id.sp_city);
        sp_county=(Spinner)findViewById(R.id.sp_county);
        road=(EditText)findViewById(R.id.road);
        company=(EditText)findViewById(R.id.company);
        enter=(Button)findViewById(R.id.enter);
    }

    private void initData(){
        // The region tree is cached as JSON under "area_data". When it is empty, provinces stays
        // an empty list. When parsing fails, a toast shows the error and provinces is left
        // unchanged. A null data list is handled by the null check in the province listener.
        String str= (String) SharedPreferenceUtil.getData(SvaApplication.getContext(),"save_file_name","area_data","");
        if(str!=null){
            try {
                if(!str.equals("")){
                    Gson gson=new Gson();
                    ResultInfo resultInfo=gson.fromJson(str,ResultInfo.class);
                    provinces=resultInfo.getData();
                }
            }catch (Exception e){
                NewToast.makeText(SvaApplication.getContext(),"省市区数据解析错误"+e.getMessage());
            }

        }
    }

    private void initEvent(){
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enter(v);
                }
            });
            ProvinceAdapter adapter=new ProvinceAdapter(this,provinces);
            sp_province.setAdapter(adapter);
            sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // With no provinces, cities keeps its previous value, initially an empty list,
                    // so the city adapter is still set.
                    if(provinces!=null&&provinces.size()>0){
                        cities = provinces.get(position).getSub();
                    }
                    CityAdapter adapter=new CityAdapter(AreaActivity.this,cities);
                    sp_city.setAdapter(adapter);
                    // Example: the layout's first callback sees cityCount 0, so no popup. When the
                    // user later picks another province, cityCount is 1, the city dropdown opens
                    // and flagprovince becomes true.
                    if(cityCount>0){
                        sp_city.performClick();
                        flagprovince =true;
                    }
                    cityCount++;
                    // A new city listener replaces the old one on every province selection; it
                    // reads the cities field, not a captured list.
                    sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if(cities!=null&&cities.size()>0){
                                counties=cities.get(position).getSub();
                            }
                            CountyAdapter adapter=new CountyAdapter(AreaActivity.this,counties);
                            sp_county.setAdapter(adapter);
                            // Example: after a province change flagprovince is true, so the city
                            // callback fired by the new adapter does not open the county dropdown
                            // and clears the flag. A later city pick by the user then opens it,
                            // since countCount is above 0.
                            if(countCount>0&&!flagprovince){
                                sp_county.performClick();
                            }
                            flagprovince =false;
                            countCount++;
                            // The county choice needs no reaction; enter reads it straight from
                            // the spinner.
                            sp_county.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        // Positions were saved by the last confirmed enter and default to 0, the first item.
        final int province=(Integer) SharedPreferenceUtil.getData(AreaActivity.this,"save_file_name","area_province",0);
        sp_province.setSelection(province, true);
        final int city=(Integer) SharedPreferenceUtil.getData(AreaActivity.this,"save_file_name","area_city",0);
        final int country=(Integer) SharedPreferenceUtil.getData(AreaActivity.this,"save_file_name","area_county",0);
        // The delays let the province callback install the new city adapter before the city
        // position is set (200 ms), and let the city callback install the county adapter before
        // the county position is set (500 ms).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sp_city.setSelection(city, true);
            }
        }, 200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sp_county.setSelection(country);
            }
        },500);
        Log.e("country","country="+country);
    }

    /**
     * Checks run in order (plot code, company code, region), and only the first failing check
     * shows its toast.
     */
    private void enter(View view){
        Log.e("taskId","taskId="+getIntent().getStringExtra("taskId"));
        if(road.getText().toString().trim().equals("")){
            NewToast.makeText(AreaActivity.this,"地块代码输入不能为空！");
        }else if(company.getText().toString().trim().equals("")||company.getText().toString().trim().length()!=2){
            NewToast.makeText(AreaActivity.this,"公司代码输入必须为2位！");
        }else if(sp_city.getSelectedItem()==null||sp_county.getSelectedItem()==null){//省市区数据为空
            NewToast.makeText(AreaActivity.this,"请选择省市区！");
        }else{
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
            dialog.setTitleText("城市为："+((Province)sp_province.getSelectedItem()).getName()
                    +((City)sp_city.getSelectedItem()).getName()
                    +((County)sp_county.getSelectedItem()).getName()).setConfirmText("确定").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // Example: region codes P, C and D with plot "23" give "P,C,D,23".
                    ssqCode=((Province)sp_province.getSelectedItem()).getCode()+","+
                            ((City)sp_city.getSelectedItem()).getCode()+","+
                            ((County)sp_county.getSelectedItem()).getCode()+","+road.getText().toString().trim();
                    comCode=company.getText().toString().trim();
                    areaCode=road.getText().toString().trim();
                    // Positions are saved only on confirm, so a cancelled dialog leaves the
                    // previous restore point in place.
                    SharedPreferenceUtil.saveData(AreaActivity.this,"save_file_name","area_province",sp_province.getSelectedItemPosition());
                    SharedPreferenceUtil.saveData(AreaActivity.this,"save_file_name","area_city",sp_city.getSelectedItemPosition());
                    SharedPreferenceUtil.saveData(AreaActivity.this,"save_file_name","area_county",sp_county.getSelectedItemPosition());

                    // Left-pads with zeros: "23" becomes "000023", and a code of six or more
                    // characters is left as is. With company "07", allCode becomes "07000023".
                    while(areaCode.length()<6){
                        areaCode="0"+areaCode;
                    }
                    allCode=comCode+areaCode;

                    // A per-plot counter is read under the key pid + region codes + allCode,
                    // defaulting to 0. Any value up to and including 12 lets the form open; this
                    // screen only reads the counter and never writes it.
                    if((Integer)SharedPreferenceUtil.getData(AreaActivity.this,"save_file_name",getIntent().getStringExtra("pid")+
                            ((Province)sp_province.getSelectedItem()).getCode()+
                            ((City)sp_city.getSelectedItem()).getCode()+
                            ((County)sp_county.getSelectedItem()).getCode()+
                            allCode,0)<=12) {
                        Intent intent = new Intent(AreaActivity.this, KishFormActivity.class);
                        intent.putExtra("taskId", getIntent().getStringExtra("taskId"));
                        intent.putExtra("pid", getIntent().getStringExtra("pid"));
                        intent.putExtra("title", getIntent().getStringExtra("title"));
                        intent.putExtra("jsonData", getIntent().getStringExtra("jsonData"));
                        intent.putExtra("ssqCode", ssqCode);
                        intent.putExtra("allCode", allCode);
                        // Unlike ssqCode, the three region codes are concatenated here with no
                        // separator.
                        intent.putExtra("ssq", ((Province)sp_province.getSelectedItem()).getCode()
                                +((City)sp_city.getSelectedItem()).getCode()
                                +((County)sp_county.getSelectedItem()).getCode());
                        startActivity(intent);
                        finish();
                    }else{
                        NewToast.makeText(AreaActivity.this,"该地块最多只能做12份！");
                    }
                }
            }).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                // Cancelling only closes the dialog; no codes or positions are stored.
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }).show();
        }
    }

}
