/*
 * Collects a household roster of people (name, sex, age, at-home flag) and draws one at-home
 * member with a Kish table keyed by the at-home head count and the last digit of the chosen
 * questionnaire code. The draw and the roster, serialized with Gson, go on to AgeRangeActivity.
 * onCreate reads the intent extras, wires the spinners and builds the list of questionnaire codes
 * not yet found in shared preferences. The add button appends a validated person or, after a row
 * tap, edits that row; done runs the draw; reset clears the roster. A replacement chosen in
 * AlertDiaFragment returns through onConfirmComplete, which reuses the at-home list and code from
 * the last draw.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.PerpleAdapter;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.fragment.AlertDiaFragment;
import cn.com.dranomex.nationalreading.questions.model.Person;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class KishFormActivity extends BaseActivity implements AlertDiaFragment.ConfirmListener, View.OnClickListener {
    private EditText name;   //输入需写名字
    private TextView tvshow;//展开数据列表时候的提示
    private TextView tv_a;
    private Spinner sex;//选择是男还是女
    private Spinner sp_num;//问卷编码
    private Spinner isathome;//是否在家
    private EditText age;//输入年龄
    private ListView lv;
    private Button add;//添加
    private Button ok;//完成操作
    private Button reset;//重置操作
    private PerpleAdapter adapter;

    /**
     * Zero-based index into the sorted at-home list; kishTable values start at 1, so one is
     * subtracted when this is set.
     */
    private int personNum;//抽中人员在在家名单中的序号

    /**
     * Backs the list adapter and is re-sorted after every add, so row positions refer to the
     * current sorted order.
     */
    private List<Person> personList = new ArrayList<>();//总名单，包括在家和不在家的人员

    //在家人员名单，用于抽样
    private List<Person> personkishList = new ArrayList<>();
    /**
     * Questionnaire code sent as kishCode; initNumber sets it first, but okDone overwrites it with
     * the spinner selection before every draw.
     */
    private String tenCode;
    //Kish抽样表：按 (在家人数-1)*10 + 问卷编号末位-1 取值，值为被抽中人员的序号（从1开始）
    Integer[] kishTable={1,1,1,1,1,1,1,1,1,1,
                     2,1,2,1,2,1,2,1,2,1,
                     1,3,2,2,3,1,3,1,1,2,
                     2,2,4,1,3,4,1,3,3,2,
                     2,5,3,3,4,4,1,1,5,3,
                     3,1,4,1,5,2,6,2,3,6,
                     4,5,6,5,7,2,3,1,7,3,
                     4,5,6,2,7,1,8,3,4,5,
                     2,4,9,5,9,3,7,6,1,8,
                     5,2,3,4,10,8,9,8,9,1 };

    //问卷页面传过来的参数，需要接着往下传
    private String jsonData = "";
    private String taskId = "";
    private String title = "";

    //存放list集合为jsons数据
    private String json = "";

    private String ssqCode = "";
    private String ssq = "";
    private String allCode = "";
    private String pid = "";
    /**
     * onItemClick and addPerson assume index 0 of arr_sex is 男 and index 0 of arr_isathome is 在家,
     * so the resource arrays must keep that order.
     */
    private String[] mItems = {};
    private String[] mItems_isathome = {};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮

        setContentView(R.layout.activity_kishform);


        // setStatusLine is only called on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }

        Intent intent = getIntent();
        // initView must run before initEvent and before the adapter is built, because both use the
        // view fields it fills.
        initView();
        initEvent();
        jsonData = intent.getStringExtra("jsonData");
        taskId = intent.getStringExtra("taskId");
        title = intent.getStringExtra("title");//问卷名称
        ssqCode = intent.getStringExtra("ssqCode");
        pid = intent.getStringExtra("pid");
        ssq = intent.getStringExtra("ssq");
        allCode = intent.getStringExtra("allCode");//问卷编码
        Log.e("allCode","allCode=" + allCode);

        // The adapter holds personList itself, so later changes to the list appear after
        // notifyDataSetChanged.
        adapter = new PerpleAdapter(this,personList,tvshow,add);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers the tapped row; switching the button text to 修改 is what sends the next
                // add press into the edit branch of addPerson.
                positionid = position;
                name.setText(personList.get(position).getName());
                age.setText(personList.get(position).getAge() + "");
                if(personList.get(position).getSex().equals("男")){
                    sex.setSelection(0,true);
                }else{
                    sex.setSelection(1,true);
                }
                // An at-home flag of 1 maps to spinner position 0, the reverse of the mapping used
                // when saving.
                if(personList.get(position).getIsathome()==1){
                    isathome.setSelection(0,true);
                }else{
                    isathome.setSelection(1,true);
                }
                add.setText("修改");
            }
        });

        tvshow.setVisibility(View.GONE);

        mItems = getResources().getStringArray(R.array.arr_sex);
        ArrayAdapter<String> adapter_sex = new ArrayAdapter<String>(this, R.layout.spinner_me, mItems);
        adapter_sex.setDropDownViewResource(R.layout.spinner_me_down1);
        sex.setAdapter(adapter_sex);

        mItems_isathome = getResources().getStringArray(R.array.arr_isathome);
        ArrayAdapter<String> adapter_isathome = new ArrayAdapter<String>(this, R.layout.spinner_me, mItems_isathome);
        adapter_isathome.setDropDownViewResource(R.layout.spinner_me_down1);
        isathome.setAdapter(adapter_isathome);

        // Holds the stored questionnaire keys as one string; the checks below test it only by
        // substring.
        String ques = (String) SharedPreferenceUtil.getData(KishFormActivity.this, "save_file_name", "question_num",
                "");

        if(ques == null){
            ques = "";
        }

        numList.clear();

        // Builds up to 12 codes from allCode plus a two-digit suffix 01 to 12. For example, with
        // allCode 12345678 and i of 3 the code is 1234567803, and it is left out if the stored
        // string contains pid + 1234567803 + ssqCode.
        for (int i = 1; i < 13; i++) {
            if(i<10){
                if (!ques.contains(pid + allCode + "0" + i + ssqCode)){
                    numList.add(allCode + "0" + i);
                }
            }else{
                if (!ques.contains(pid + allCode + i + ssqCode)){
                    numList.add(allCode + i);
                }
            }
        }

        // If all 12 codes are used, this spinner is empty and okDone stops on its null selection.
        ArrayAdapter<String> adapter_num = new ArrayAdapter<String>(this, R.layout.spinner_me, numList);
        adapter_num.setDropDownViewResource(R.layout.spinner_me_down1);
        sp_num.setAdapter(adapter_num);

        initNumber();
    }


    private void initEvent() {
        add.setOnClickListener(this);
        ok.setOnClickListener(this);
        reset.setOnClickListener(this);
    }


    private void initView() {
        name = (EditText) findViewById(R.id.name);
        tvshow = (TextView) findViewById(R.id.tvshow);
        tv_a =  (TextView) findViewById(R.id.tv_a);
        sex = (Spinner) findViewById(R.id.sex);
        sp_num = (Spinner) findViewById(R.id.sp_num);
        isathome = (Spinner) findViewById(R.id.isathome);
        age = (EditText) findViewById(R.id.age);
        lv = (ListView) findViewById(R.id.lv);
        add = (Button) findViewById(R.id.add);
        ok = (Button) findViewById(R.id.ok);
        reset = (Button) findViewById(R.id.reset);
    }

    /**
     * Needs an 8-character allCode. It reads a counter stored under pid+ssq+allCode. When the
     * counter is absent (0), it uses suffix 01 and stores 1. Otherwise it pads the counter to two
     * digits, so 7 gives allCode+07 and 11 gives allCode+11. Above 12 it only shows a toast, and
     * tenCode keeps its earlier value.
     */
    private void initNumber(){

        if (allCode.length() == 8) {

            int perference;
            // The cast assumes the preference value comes back as an Integer.
            perference = (int) SharedPreferenceUtil.getData(KishFormActivity.this, "save_file_name", pid + ssq + allCode,
                    0);

            if(perference != 0) {

                perference = (int) SharedPreferenceUtil.getData(this, "save_file_name", pid + ssq + allCode, 0);

                if (perference > 12) {
                    NewToast.makeText(this, "最多只能做12份！");
                } else if (perference < 10) {
                    tenCode = allCode + "0" + perference;
                } else {
                    tenCode = allCode + perference;
                }
            }else {
                tenCode = allCode + "01";
                SharedPreferenceUtil.saveData(this, "save_file_name", pid + ssq + allCode, 1);
            }
        } else {
            NewToast.makeText(this, "数据不对！");
        }
    }

    /**
     * Index into personList of the row being edited; it stays 0 until a row is tapped.
     */
    private int positionid = 0;
    private Gson gson = new Gson();

    /**
     * Edits the tapped row or validates and appends a new person, then re-sorts and refreshes the
     * list.
     */
    private void addPerson(View v){
        // With an empty age, the press falls through to the add checks, which report the age
        // error.
        if (add.getText().equals("修改") && !age.getText().toString().trim().equals("")){//年龄为空时按添加校验提示
            // The size check skips the update when the remembered row no longer exists, for
            // example after a reset. The list is not re-sorted after an edit.
            if(personList.size()>positionid){
                personList.get(positionid).setAge(Integer.parseInt(age.getText().toString().trim()));
                personList.get(positionid).setName(name.getText().toString().trim());
                personList.get(positionid).setSex(sex.getSelectedItem().toString().trim());
                // Spinner position 0 (在家) is stored as 1 and every other position as 0.
                personList.get(positionid).setIsathome(isathome.getSelectedItemPosition()==0?1:0);
            }

            adapter.notifyDataSetChanged();
            add.setText("添加");
            sex.setSelection(0,true);
            isathome.setSelection(0,true);
            age.setText("");
            name.setText("");
            return;
        }
        //如果名字是空的，跳出提醒
        if(name.getText().toString().trim().equals("")){
            NewToast.makeText(this,"请输入称谓！");
            return ;
        }
        //如果性别没选
        if(sex.getSelectedItem().toString().trim().equals("") || ! (sex.getSelectedItem().toString().trim().equals("男")
                || sex.getSelectedItem().toString().trim().equals("女") ) ){
            NewToast.makeText(this,"请输入正确的性别！");
            return ;
        }
        //如果是在家没选
        if(isathome.getSelectedItem().toString().trim().equals("") || ! (isathome.getSelectedItem().toString().trim().equals("在家")
                || isathome.getSelectedItem().toString().trim().equals("不在家") ) ){
            NewToast.makeText(this,"请输入正确的是否在家！");
            return ;
        }
        //如果年龄为空或者超过150，跳出提醒
        if(age.getText().toString().trim().equals("") || Integer.parseInt(age.getText().toString().trim())>150){
            NewToast.makeText(this,"请输入合适的年龄！");
            return ;
        }


        Person p = new Person();
        p.setName(name.getText().toString().trim());
        p.setSex(sex.getSelectedItem().toString().trim());
        p.setIsathome(isathome.getSelectedItemPosition()==0?1:0);
        p.setAge(Integer.parseInt(age.getText().toString().trim()));
        // New people start unselected; okDone later sets the flag on the drawn person.
        p.setSelected(0);
        NewToast.makeText(this,"添加成功！");
        // Duplicate detection depends on Person's equals.
        if (!personList.contains(p)){//简单的重复数据验证
            personList.add(p);
            sex.setSelection(0,true);
            isathome.setSelection(0,true);
            age.setText("");
            name.setText("");
        }else{
            NewToast.makeText(this,"您添加的信息重复了，请核对后添加！");
        }
            // Sorts by ascending age, with men before women on equal ages. For example,
            // (30,女),(25,男),(30,男) becomes (25,男),(30,男),(30,女). The sort also runs when a
            // duplicate was rejected.
            Collections.sort(personList, new Comparator<Person>() {//列表添加完成后，排序规则
                @Override
                public int compare(Person lhs, Person rhs) {
                    if (Integer.valueOf(lhs.getAge()).compareTo(Integer.valueOf(rhs.getAge())) == 0) {
                        return lhs.getSex().equals(rhs.getSex()) ? 0 : lhs.getSex().equals("男") ? -1 : 1;
                    } else {
                        return Integer.valueOf(lhs.getAge()).compareTo(Integer.valueOf(rhs.getAge()));
                    }
                }
            });
        if(personList.size()>0) {//如果列表大于0，显示列表
            tvshow.setVisibility(View.VISIBLE);
        }else{
            tvshow.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds the at-home list, computes the table index, sorts the list and shows a dialog with
     * the drawn person. Confirming moves on, and cancelling opens the replacement picker.
     */
    private void okDone(View v){
            //点击完成之后对抽样结果进行处理
            //1、如果在家的人员少于1个，退出抽样，重新填写
        personkishList.clear();

        for (Person p :
                personList) {
            if(p.getIsathome() == 1){
                personkishList.add(p);
            }
                // Every selected flag is cleared so only the current pick is marked in the JSON
                // sent on.
                p.setSelected(0);//对所有的都清零
        }
        if (personkishList.size() < 1) {
                NewToast.makeText(this, "您尚未添加在家人员的信息！");
            } else {

                // Brings the at-home count into 1..10 so the row stays inside the table's ten
                // rows; 13 at home gives row 3, and 20 gives row 10.
                int lent = personkishList.size();
                while (lent > 10) {
                    lent = lent - 10;
                }
                //问卷编码
                if (sp_num.getSelectedItem() == null) {//12个编号都已用完
                    NewToast.makeText(this, "最多只能做12份！");
                    return;
                }
                tenCode = sp_num.getSelectedItem().toString();

                // Codes 01 to 12 end in digits 1 to 9, then 0, 1 and 2, so codes 11 and 12 share
                // columns with 01 and 02.
                int lastNum = Integer.parseInt(tenCode.substring(tenCode.length() - 1, tenCode.length())); //问卷编号最后一位

                int index;
                // A last digit of 0 (code ending 10) maps to the tenth column: with lent 3 the
                // index is 20+0-1+10=29, kishTable[29] is 2, and personNum becomes 1. With a digit
                // of 3 and lent 4 the index is 32, the value is 4, and the fourth person in sorted
                // order is drawn.
                if (lastNum == 0) {
                    index = (lent - 1) * 10 + lastNum - 1 + 10; //如果问卷编号最后一位是0
                } else {
                    index = (lent - 1) * 10 + lastNum - 1;
                }

                //选定第几个人
                personNum = kishTable[index] - 1;

                //最后一步：自定义sort规则
                Collections.sort(personkishList, new Comparator<Person>() {
                    @Override
                    public int compare(Person lhs, Person rhs) {
                        if (Integer.valueOf(lhs.getAge()).compareTo(Integer.valueOf(rhs.getAge())) == 0) {
                            return lhs.getSex().equals(rhs.getSex()) ? 0 : lhs.getSex().equals("男") ? -1 : 1;
                        } else {
                            return Integer.valueOf(lhs.getAge()).compareTo(Integer.valueOf(rhs.getAge()));
                        }
                    }
                });
                for (Person p :
                        personkishList) {
                }
                //最后一步的最后一步：选定相应的人员
                if(personkishList.size()>personNum) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
                    pDialog.setCancelable(true);
                    pDialog.setTitleText("随机到的是" + personkishList.get(personNum).getName() + ",年龄" + personkishList.get(personNum).getAge())
                            .setConfirmText("确定")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Counts at-home people older than 18. A pick aged 14 or over
                                    // is always accepted; a younger pick needs at least one such
                                    // adult. Ages 12 and 40 pass, but ages 12 and 16 show the
                                    // guardian toast.
                                    int num = 0;
                                    for (Person p :
                                            personkishList) {
                                        if (p.getAge() > 18) {
                                            num++;
                                        }
                                    }
                                    if ((personkishList.get(personNum).getAge() < 14 && num > 0) || (personkishList.get(personNum).getAge() > 13)) {
                                        sDialog.dismiss();

                                        // The flag is set before serializing so the JSON shows who
                                        // was drawn.
                                        personkishList.get(personNum).setSelected(1);
                                        json = gson.toJson(personList);

                                        Intent intent = new Intent(KishFormActivity.this, AgeRangeActivity.class);
                                        intent.putExtra("taskId", taskId);
                                        intent.putExtra("title", title);
                                        intent.putExtra("pid", pid);
                                        intent.putExtra("jsonData", jsonData);
                                        intent.putExtra("json", json);
                                        intent.putExtra("kishCode", tenCode);
                                        intent.putExtra("perference", ssq + allCode);
                                        intent.putExtra("ssqCode", ssqCode);
                                        // One-based position within the sorted at-home list, not
                                        // within personList.
                                        intent.putExtra("kishno", String.valueOf(personNum+1));
                                        intent.putExtra("age", personkishList.get(personNum).getAge());
                                        intent.putExtra("kishname", personkishList.get(personNum).getName());
                                        intent.putExtra("changereason", "0");
                                        startActivity(intent);
                                        // Finishing keeps Back from returning to this roster.
                                        finish();
                                    } else {
                                        sDialog.dismiss();
                                        NewToast.makeText("小孩必须要在家长陪同下才能参与调查！");
                                    }
                                }
                            })
                            .setCancelText("更换样本")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // The original pick stays marked as selected in the list. The
                                    // picker cannot be cancelled, and its result reaches this
                                    // activity through onConfirmComplete.
                                    personkishList.get(personNum).setSelected(1);
                                    sDialog.dismiss();
                                    AlertDiaFragment alertDiaFragment = new AlertDiaFragment();
                                    alertDiaFragment.setCancelable(false);
                                    alertDiaFragment.show(getFragmentManager(), "123");
                                }
                            })
                            .show();
                }else{
                    NewToast.makeText(this,"请重置后重新填写！");
                }


            // Refreshes the list so the cleared selected flags are shown.
            if(personList.size()>0) {//如果列表大于0，显示列表
                tvshow.setVisibility(View.VISIBLE);
            }else{
                tvshow.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            }

    }

    /**
     * Only the roster is cleared; personkishList is rebuilt on the next done. positionid and the
     * add button text are left as they are, so a pending 修改 state survives the reset.
     */
    private void reset(View v){
        personList.clear();
        sex.setSelection(0,true);
        isathome.setSelection(0,true);
        age.setText("");
        name.setText("");
        NewToast.makeText(this,"重置成功！");
        adapter.notifyDataSetChanged();
        if(personList.size()>0) {//如果列表大于0，显示列表
            tvshow.setVisibility(View.VISIBLE);
        }else{
            tvshow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfirmComplete(int number,int reason) {//换一个人确定的操作
        if (number > 0 && number < personList.size() + 1) {

            if(personList.get(number - 1).getIsathome()==0){
                NewToast.makeText(this, "请选择在家的样本序号！");
                return;
            }
            int num = 0;
            for (Person p :
                    personkishList) {
                if (p.getAge() > 18) {
                    num++;
                }
            }
            if ((personList.get(number - 1).getAge() < 14 && num > 0) || (personList.get(number - 1).getAge() > 13)) {
                json = gson.toJson(personList);

                Intent intent = new Intent(KishFormActivity.this, AgeRangeActivity.class);
                intent.putExtra("taskId", taskId);
                intent.putExtra("title", title);
                intent.putExtra("pid", pid);
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("json", json);
                intent.putExtra("kishCode", tenCode);
                intent.putExtra("kishno", String.valueOf(number));
                intent.putExtra("perference", ssq + allCode);
                intent.putExtra("ssqCode", ssqCode);
                intent.putExtra("age", personList.get(number-1).getAge());
                intent.putExtra("kishname", personList.get(number-1).getName());
                intent.putExtra("changereason", reason + "");
                startActivity(intent);
                finish();
            } else {
                NewToast.makeText("小孩必须要在家长陪同下才能参与调查！");
            }
        }else{
            NewToast.makeText(this, "更换的样本序号不符合要求！");
        }
    }


    /**
     * Candidate questionnaire codes shown in sp_num; filled in onCreate, which runs after this
     * field initializer.
     */
    private List<String> numList = new ArrayList<>();
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.add://添加框
                addPerson(v);
                break;
            case R.id.ok://完成
                okDone(v);
                break;
            case R.id.reset://重置
                reset(v);
                break;
        }
    }
}
