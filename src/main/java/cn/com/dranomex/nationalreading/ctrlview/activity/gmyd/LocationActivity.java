/*
 * Lets the user capture a position and append it to a stored answer record. EventBus delivers
 * location events on the main thread. Both handlers copy in-range coordinates into the static
 * fields of LocationConstant. The locate button formats those shared values into three text fields
 * and counts the press. The confirm button needs at least one press since the last submit. It then
 * appends longitude, latitude and address as one group to the answer JSON of the AnswerBean whose
 * id is save, writes it back with LitePal, and after the success dialog deletes the offline
 * question and closes.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.constant.LocationConstant;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.entity.eventclass.LocationEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.questions.model.TempAnswers;
import cn.com.dranomex.nationalreading.utils.LocationTool;
import cn.com.dranomex.nationalreading.utils.NetworkProber;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

/**
 * 定位
 */
public class LocationActivity extends BaseActivity {
    private TitleBarView titleBarView;
    private EditText etLat,etLot,etAddress;
    protected double latitude,longitude;
    /**
     * Number of locate presses since the last accepted submit. Zero blocks the confirm handler,
     * which resets it to zero when it goes ahead.
     */
    private int addInt = 0;
protected  String address;
    private String qid;
    /**
     * Row id of the AnswerBean to update. It is 0 when the extra is absent, and the confirm
     * handler reports 0 as a save failure.
     */
    private long save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setActivity(this);
        // The back button is hidden and onBackPressed is empty, so the screen is left only through
        // the confirm dialog.
        titleBarView.getBtnBack().setVisibility(View.INVISIBLE);
        //接收Intent参数

        Intent intent = getIntent();
        if (intent != null) {
            save = intent.getLongExtra("save", 0);
            qid = intent.getStringExtra("qid");
        }

        // Must be registered before events can reach the onEventMainThread handlers. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        //初始化控件
        etLat = (EditText) findViewById(R.id.etLat);
        etLot = (EditText) findViewById(R.id.etLot);
        etAddress = (EditText) findViewById(R.id.etAddress);
        findViewById(R.id.btnLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInt++;
                // Reads the shared LocationConstant values, not this activity's latitude and
                // longitude fields. Both values must lie strictly between 20 and 140. For example,
                // 39.9 and 116.4 pass, while an unset 0 writes "0.0" to both fields.
                if (LocationConstant.latitude > 20 && LocationConstant.latitude < 140
                        && LocationConstant.longitude > 20 && LocationConstant.longitude < 140 ) {
                    // Latitude gets six decimals and longitude five. For example, 39.9042 becomes
                    // "39.904200" and 116.407394 becomes "116.40739".
                    DecimalFormat latFormat = new DecimalFormat("#.000000");
                    String latText = latFormat.format(LocationConstant.latitude);
                    DecimalFormat lotFormat= new DecimalFormat("#.00000");
                    String lotText = lotFormat.format(LocationConstant.longitude);
                    etLat.setText(latText);
                    etLot.setText(lotText);
                }else{
                    etLat.setText("0.0");
                    etLot.setText("0.0");
                }
                // With no active network, the address field gets the literal text "null" instead
                // of the last known address.
                if (NetworkProber.getActiveNetwork(LocationActivity.this) == null) {
                    etAddress.setText("null");
                } else {
                    etAddress.setText(String.valueOf(LocationConstant.locaaddress));
                }
            }
        });

        findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three answers are built from the trimmed field text, all with qtype
                // q_location_out, in the order longitude, latitude, address.
                ArrayList<QuestionAnswer> list = new ArrayList<>();

                QuestionAnswer longitudeAnswer = new QuestionAnswer();
                longitudeAnswer.setQtype("q_location_out");
                longitudeAnswer.setTitle("经度");
                longitudeAnswer.setValue(etLot.getText().toString().trim());
                list.add(longitudeAnswer);


                QuestionAnswer latitudeAnswer = new QuestionAnswer();
                latitudeAnswer.setQtype("q_location_out");
                latitudeAnswer.setTitle("纬度");
                latitudeAnswer.setValue(etLat.getText().toString().trim());
                list.add(latitudeAnswer);

                QuestionAnswer addressAnswer = new QuestionAnswer();
                addressAnswer.setQtype("q_location_out");
                addressAnswer.setTitle("地址");
                addressAnswer.setValue(etAddress.getText().toString().trim());
                list.add(addressAnswer);

                // Only checks that locate was pressed, not that the fields hold real coordinates,
                // so "0.0" values are saved too.
                if (addInt == 0) {
                    new SweetAlertDialog(LocationActivity.this, SweetAlertDialog.NORMAL_TYPE).setTitleText("提示").setContentText("请先定位！").show();
                } else {
                    // Reset so that a later submit needs another locate press.
                    addInt = 0;
                    if (save != 0) {
                        //获取答案
                        AnswerBean ans = (new AnswerDao()).findById(save);
                        String answerData = ans.getAnswerData();
                        // answerData is parsed as TempAnswers and the three answers are added as
                        // one inner list. If getAnswers returns null nothing is added, but the
                        // record is still rewritten.
                        TempAnswers tempAnswers = new Gson().fromJson(answerData, TempAnswers.class);
                        if (tempAnswers.getAnswers() != null) tempAnswers.getAnswers().add(list);

                        ans.setAnswerData(new Gson().toJson(tempAnswers));
                        ContentValues values = new ContentValues();
                        values.put("answerData", ans.getAnswerData());
                        // Updates only the answerData column of row save.
                        DataSupport.update(AnswerBean.class, values, save);

                        ans =new AnswerDao().findById(save);
                        //弹框确认
                        new SweetAlertDialog(LocationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("提示")
                                .setContentText("数据已保存，感谢您的参与！")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Removes the offline question keyed by the answer's pid,
                                        // as text, and qid, then closes the screen.
                                        QuestionOffline.deleteByTaskIdAndQid(tempAnswers.getPid() + "", qid);
                                        finish();
                                    }
                                }).show();
                    } else {
                        new SweetAlertDialog(LocationActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("提示").setContentText("地址保存失败！").show();
                    }
                }
            }
        });
    }
    //位置监听
    public void onEventMainThread(LocationEvent event) {
        // Called by EventBus on the main thread. The activity fields always take the event values,
        // but LocationConstant changes only when both coordinates lie strictly between 20 and 130.
        // An out-of-range fix therefore leaves the last shared values in place.
        latitude = event.getLat();
        longitude = event.getLong();
        address = event.getAddress();
        latitude = event.getLat();

        if (event.getLong() > 20 && event.getLong() < 130 && event.getLat() > 20 && event.getLat() < 130) {
            LocationConstant.longitude = event.getLong();
            LocationConstant.latitude = event.getLat();
        }
    }
    //位置监听
    public void onEventMainThread(NormalLocationEvent locationEvent) {

        // Same as the LocationEvent handler, but this event carries no address.
        latitude = locationEvent.getLat();
        longitude = locationEvent.getLong();
        if (locationEvent.getLong() > 20 && locationEvent.getLong() < 130 && locationEvent.getLat() > 20 && locationEvent.getLat() < 130) {
            LocationConstant.longitude = locationEvent.getLong();
            LocationConstant.latitude = locationEvent.getLat();
        }
    }
    //返回键
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared location service and ends event delivery, pairing with the register
        // call in onCreate.
        LocationTool.getInstance().stopService();
        EventBus.getDefault().unregister(this);
    }
}
