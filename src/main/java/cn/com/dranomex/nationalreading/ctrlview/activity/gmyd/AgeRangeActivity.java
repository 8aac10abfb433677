/*
 * Reads a project record passed in as JSON through the launching intent, then checks one of four
 * radio buttons based on the "age" extra. Checking a button, whether done by the user or by code,
 * builds a fresh task record tied to one of four question ids and starts QuestionActivity with
 * most incoming extras copied across, then finishes this screen. The listener is registered before
 * the age-driven check at the end of onCreate, so every launch forwards at once without waiting
 * for a tap.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;

import com.google.gson.Gson;

public class AgeRangeActivity extends BaseActivity {

    /**
     * Each button maps to one question id; the group keeps at most one checked.
     */
    private RadioButton rb1, rb2, rb3,rb4;
    private RadioGroup rg1;
    /**
     * Rebuilt by initTaskEntity on every selection and read right after to fill the outgoing
     * intent.
     */
    private TaskListEntity taskListEntity;
    /**
     * Parsed once in onCreate; initTaskEntity copies its id and project fields.
     */
    private ProjectCentreEntity projectCentreEntity;
    private TitleBarView titleBarView;
    /**
     * Question ids sent for rb1 to rb4 in that order, both as the question_id extra and inside the
     * serialized task record.
     */
    private String QuestionId1="701",QuestionId2="702",QuestionId3="703",QuestionId4="704";
    /**
     * Raw JSON from the incoming "jsonData" extra; the outgoing "jsonData" extra carries the new
     * task record instead.
     */
    private String jsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agerager);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setActivity(this);
        jsonData=getIntent().getStringExtra("jsonData");
        // Gson returns null for a null string, and initTaskEntity dereferences this entity, so the
        // caller must supply "jsonData".
        projectCentreEntity=new Gson().fromJson(jsonData, ProjectCentreEntity.class);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        rb4 = (RadioButton) findViewById(R.id.rb4);
        rg1 = (RadioGroup) findViewById(R.id.rg1);
        // Must be attached before the setChecked calls below, otherwise the automatic selection
        // would check a button without forwarding anywhere.
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb1:

                        // Runs first because the jsonData, task_id and ukey extras below all read
                        // the task record it builds.
                        initTaskEntity(QuestionId1);
                        Intent intent=new Intent(AgeRangeActivity.this, QuestionActivity.class);
                        intent.putExtra("title",getIntent().getStringExtra("title"));
                        intent.putExtra("question_id",QuestionId1);
                        // Sends the freshly built task record rather than the JSON this activity
                        // received.
                        intent.putExtra("jsonData",new Gson().toJson(taskListEntity));
                        intent.putExtra("json", getIntent().getStringExtra("json"));
                        intent.putExtra("kishCode", getIntent().getStringExtra("kishCode"));
                        intent.putExtra("kishno", getIntent().getStringExtra("kishno"));
                        // Falls back to 0 when "age" is absent, unlike the -1 default used to pick
                        // the button.
                        intent.putExtra("age", getIntent().getIntExtra("age",0));
                        intent.putExtra("perference", getIntent().getStringExtra("perference"));
                        intent.putExtra("ssqCode", getIntent().getStringExtra("ssqCode"));
                        intent.putExtra("kishname", getIntent().getStringExtra("kishname"));
                        intent.putExtra("changereason", getIntent().getStringExtra("changereason"));
                        // The same qtype and question_style values are sent from all four
                        // branches.
                        intent.putExtra("qtype", 4);
                        intent.putExtra("task_id", taskListEntity.getId());
                        intent.putExtra("pid", getIntent().getStringExtra("pid"));
                        intent.putExtra("question_style", 2);
                        // Looks up the stored key in the "save_file_name" preferences under "ukey"
                        // joined with the task id, so an id of 12 reads "ukey12"; an empty string
                        // is sent when nothing is stored.
                        intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(AgeRangeActivity.this, "save_file_name", "ukey"+taskListEntity.getId(), ""));
                        // The flag is forwarded only when it equals "1" exactly; any other value
                        // or a missing extra leaves it out.
                        if (getIntent() != null && "1".equals(getIntent().getStringExtra("isToSave"))) {
                            intent.putExtra("isToSave", "1");
                        }
                        startActivity(intent);
                        // Removes this screen from the back stack so returning from the questions
                        // skips the age choice.
                        finish();
                        break;
                    case R.id.rb2:
                        // Same hand-off as rb1 with the second question id; only the id differs
                        // between branches.
                        initTaskEntity(QuestionId2);
                        Intent intent1=new Intent(AgeRangeActivity.this, QuestionActivity.class);
                        intent1.putExtra("title",getIntent().getStringExtra("title"));
                        intent1.putExtra("question_id",QuestionId2);
                        intent1.putExtra("jsonData",new Gson().toJson(taskListEntity));
                        intent1.putExtra("json", getIntent().getStringExtra("json"));
                        intent1.putExtra("kishCode", getIntent().getStringExtra("kishCode"));
                        intent1.putExtra("kishno", getIntent().getStringExtra("kishno"));
                        intent1.putExtra("age", getIntent().getIntExtra("age",0));
                        intent1.putExtra("perference", getIntent().getStringExtra("perference"));
                        intent1.putExtra("ssqCode", getIntent().getStringExtra("ssqCode"));
                        intent1.putExtra("kishname", getIntent().getStringExtra("kishname"));
                        intent1.putExtra("changereason", getIntent().getStringExtra("changereason"));
                        intent1.putExtra("qtype", 4);
                        intent1.putExtra("task_id", taskListEntity.getId());
                        intent1.putExtra("pid", getIntent().getStringExtra("pid"));
                        intent1.putExtra("question_style", 2);
                        intent1.putExtra("ukey", (String) SharedPreferenceUtil.getData(AgeRangeActivity.this, "save_file_name", "ukey"+taskListEntity.getId(), ""));
                        if (getIntent() != null && "1".equals(getIntent().getStringExtra("isToSave"))) {
                            intent1.putExtra("isToSave", "1");
                        }
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.rb3:
                        // Third question id; extras are put in a different order than rb1, which
                        // makes no difference to the intent.
                        initTaskEntity(QuestionId3);
                        Intent intent2=new Intent(AgeRangeActivity.this, QuestionActivity.class);
                        intent2.putExtra("title",getIntent().getStringExtra("title"));
                        intent2.putExtra("question_id",QuestionId3);
                        intent2.putExtra("jsonData",new Gson().toJson(taskListEntity));
                        intent2.putExtra("kishCode", getIntent().getStringExtra("kishCode"));
                        intent2.putExtra("kishno", getIntent().getStringExtra("kishno"));
                        intent2.putExtra("json", getIntent().getStringExtra("json"));
                        intent2.putExtra("age", getIntent().getIntExtra("age",0));
                        intent2.putExtra("perference", getIntent().getStringExtra("perference"));
                        intent2.putExtra("ssqCode", getIntent().getStringExtra("ssqCode"));
                        intent2.putExtra("kishname", getIntent().getStringExtra("kishname"));
                        intent2.putExtra("changereason", getIntent().getStringExtra("changereason"));
                        intent2.putExtra("qtype", 4);
                        intent2.putExtra("task_id", taskListEntity.getId());
                        intent2.putExtra("pid", getIntent().getStringExtra("pid"));
                        intent2.putExtra("question_style", 2);
                        intent2.putExtra("ukey", (String) SharedPreferenceUtil.getData(AgeRangeActivity.this, "save_file_name", "ukey"+taskListEntity.getId(), ""));
                        if (getIntent() != null && "1".equals(getIntent().getStringExtra("isToSave"))) {
                            intent2.putExtra("isToSave", "1");
                        }
                        startActivity(intent2);
                        finish();
                        break;
                    case R.id.rb4:
                        // Fourth question id, reached for adults and for any launch without a
                        // usable age.
                        initTaskEntity(QuestionId4);
                        Intent intent3=new Intent(AgeRangeActivity.this, QuestionActivity.class);
                        intent3.putExtra("title",getIntent().getStringExtra("title"));
                        intent3.putExtra("question_id",QuestionId4);
                        intent3.putExtra("jsonData",new Gson().toJson(taskListEntity));
                        intent3.putExtra("kishCode", getIntent().getStringExtra("kishCode"));
                        intent3.putExtra("kishno", getIntent().getStringExtra("kishno"));
                        intent3.putExtra("json", getIntent().getStringExtra("json"));
                        intent3.putExtra("age", getIntent().getIntExtra("age",0));
                        intent3.putExtra("perference", getIntent().getStringExtra("perference"));
                        intent3.putExtra("ssqCode", getIntent().getStringExtra("ssqCode"));
                        intent3.putExtra("kishname", getIntent().getStringExtra("kishname"));
                        intent3.putExtra("changereason", getIntent().getStringExtra("changereason"));
                        intent3.putExtra("qtype", 4);
                        intent3.putExtra("task_id", taskListEntity.getId());
                        intent3.putExtra("pid", getIntent().getStringExtra("pid"));
                        intent3.putExtra("question_style", 2);
                        intent3.putExtra("ukey", (String) SharedPreferenceUtil.getData(AgeRangeActivity.this, "save_file_name", "ukey"+taskListEntity.getId(), ""));
                        if (getIntent() != null && "1".equals(getIntent().getStringExtra("isToSave"))) {
                            intent3.putExtra("isToSave", "1");
                        }
                        startActivity(intent3);
                        finish();
                        break;
                }
            }
        });

        // Defaults to -1 so a missing age falls through to the final branch instead of the first
        // one.
        int age=getIntent().getIntExtra("age",-1);
        // Ages 0 to 8 choose rb1, 9 to 13 rb2, 14 to 17 rb3; for example age 13 fails the first
        // test and passes the second.
        if (age>-1&&age<9){
            rb1.setChecked(true);
        }else if (age>8&&age<14){
            rb2.setChecked(true);
        }else if (age>13&&age<18){
            rb3.setChecked(true);
        }else {
            // Catches 18 and above, the -1 default and any other negative value, so one button is
            // always checked and the activity always forwards.
            rb4.setChecked(true);
        }

    }

    /**
     * Creates a new record on each call instead of updating the last one, so switching buttons
     * leaves no earlier question id behind.
     */
    private void initTaskEntity(String qid) {
        taskListEntity=new TaskListEntity();
        // The task id is taken from the project record's id, and that same value keys the saved
        // ukey lookup.
        taskListEntity.setId(projectCentreEntity.getId());
        taskListEntity.setQuestion_id(qid);
        // Fixed at 1 for every task built here, whatever the incoming data holds.
        taskListEntity.setIs_tape(1);
        // Project id and name are copied unchanged so QuestionActivity receives them inside the
        // task JSON.
        taskListEntity.setProject_id(projectCentreEntity.getProject_id());
        taskListEntity.setProject_name(projectCentreEntity.getProject_name());
    }
}
