/*
 * Shows one survey task, parsed from the JSON in the launching intent's "data" extra, and sends
 * the user to the screen that carries it out. onCreate binds the views and calls loadData to fill
 * them. loadData also sets the isFinish and load fields, which decide what the main action does.
 * onCreate then fetches notices and, for ptypes other than 12 and 13, offers to resume a saved
 * draft. execTask is the main action: when the executed count has reached the task count it posts
 * the task as closed. Otherwise it downloads any missing questionnaire through loadQuestionData,
 * whose success dialog calls execTask again, and then opens the area, questionnaire or web screen;
 * task id "701" is handled as four questionnaires, 701 to 704, fetched in parallel and tracked by
 * shared success and fail counters.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity.gmyd;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.adapter.NoticeAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.activity.BaseActivity;
import cn.com.dranomex.nationalreading.ctrlview.activity.WebViewActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.ListViewForScrollView;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.KishAreaEntity;
import cn.com.dranomex.nationalreading.entity.bean.Ls;
import cn.com.dranomex.nationalreading.entity.bean.NoticeOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.ListCacheBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.GlideRoundTransform;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.LocationUtil;
import cn.com.dranomex.nationalreading.utils.LogUtil;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.com.dranomex.nationalreading.utils.TimeFormatTool;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 任务详情
 */
public class TaskDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView savProject;
    private TextView savTime;
    private TextView savTaskNum;
    private TextView savTaskFinNum;
    private TextView savTaskPassNum;
    private TextView savTaskLocakNum;
    private TextView task_text;
    private ImageView iv_task;
    private TitleBarView titleBarView;
    private ProjectCentreEntity projectCentreEntity;

    private Button reloadBtn;
    private Button callphone;

    private AnswerDao answerDao;
    /**
     * Count the finished requests of the current 701–704 batch. Both are reset before each batch,
     * and the batch is complete when their sum reaches 4.
     */
    private int successCount = 0;
    private int failCount = 0;
    private String questionUrl = "";
    /**
     * Raw task JSON from the "data" extra, kept so it can be passed unchanged to AreaActivity.
     */
    private String dataJson;
    private View submit;
    /**
     * Executed count and task count, both parsed in loadData. When num <= act_num the task counts
     * as done and isFinish is set.
     */
    private int act_num;
    private int num;
    /**
     * Set only in loadData. When true, execTask closes the task instead of starting work.
     */
    private boolean isFinish = false;
    /**
     * True while a needed questionnaire is not cached in QuestionOffline. execTask then downloads
     * instead of opening the questionnaire, and a successful download sets it back to false.
     */
    private boolean load;
    /**
     * One progress dialog shared by all parallel loadQuestionData calls. Its buttons set it to
     * null on dismiss, so the next load builds a fresh one.
     */
    private SweetAlertDialog loadDialog;
    /**
     * The auditor's mobile number, dialled by the callphone button. When it is empty, a toast is
     * shown instead.
     */
    private String telnum = "";
    private ListViewForScrollView main_lv;
    private NoticeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initView, so it must be changed in place
     * (clear/add) and never reassigned, or the list view stops seeing updates.
     */
    private List<Ls> noticeEntityList;
    private String questionId = "";
    /**
     * Task type from the intent. Values "12" and "13" run the task as a web page at base_url
     * instead of in QuestionActivity, and they also skip the saved-draft prompt.
     */
    private String ptype = "";
    /**
     * Built by initTaskEntity just before execTask reads it; it is null until then.
     */
    private TaskListEntity taskListEntity;
    /**
     * url feeds the web page opened by the submit button, while base_url feeds the page execTask
     * opens for ptype 12 and 13.
     */
    private String url = "";
    private String base_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView, because initView passes this list to the adapter.
        noticeEntityList = new ArrayList<>();
        setContentView(R.layout.activity_task_details);
        // The if has no braces, so it guards only the setStatusLine call, which runs on KitKat and
        // newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        setStatusLine();
        initView();
        initEvent();
        titleBarView.setActivity(TaskDetailsActivity.this);
        Intent intent = getIntent();
        dataJson = intent.getStringExtra("data");
        ptype = intent.getStringExtra("ptype");
        Gson gson = new Gson();
        // The "data" extra must hold ProjectCentreEntity JSON. Gson returns null for a null
        // string, and the next line and every later step dereference the result.
        projectCentreEntity = gson.fromJson(dataJson, ProjectCentreEntity.class);
        questionId = projectCentreEntity.getQuestion_id();

        // The location service started here is stopped in onDestroy, so the two calls must stay
        // paired.
        LocationUtil.getInstance().startService();
        // loadData must run before initWeb, initHistory and any click, because it sets the fields
        // they read. It also creates answerDao, which onResume needs.
        loadData(projectCentreEntity);
        initWeb();
        if (!"12".equals(ptype) && !"13".equals(ptype))
            initHistory();


    }

    private void initHistory() {
        // A saved draft is kept as KishAreaEntity JSON in the "save_file_name" preferences, under
        // "area_kish" plus the task id. An empty value means there is nothing to resume.
        final String str = (String) SharedPreferenceUtil.getData(this, "save_file_name", "area_kish" + projectCentreEntity.getId(), "");
        if (str != null && !str.equals("")) {//之前存储记录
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
                    // The draft is parsed only when the user chooses yes.
                    KishAreaEntity kishAreaEntity = new Gson().fromJson(str, KishAreaEntity.class);
                    if (kishAreaEntity != null) {
                        // The draft reopens in QuestionActivity with isToSave "1" and the task's
                        // own ukey from the same preferences file. It also uses the same fixed
                        // qtype 4 and question_style 2 as execTask. This screen then finishes, so
                        // back does not return here.
                        Intent intent = new Intent(TaskDetailsActivity.this, QuestionActivity.class);
                        intent.putExtra("task_id", projectCentreEntity.getId());
                        intent.putExtra("pid", projectCentreEntity.getProject_id());
                        intent.putExtra("title", projectCentreEntity.getProject_name());
                        intent.putExtra("jsonData", kishAreaEntity.getJsonData());
                        intent.putExtra("json", kishAreaEntity.getJson());
                        intent.putExtra("isToSave", "1");
                        intent.putExtra("question_id", questionId);
                        intent.putExtra("qtype", 4);
                        intent.putExtra("question_style", 2);
                        intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(TaskDetailsActivity.this, "save_file_name", "ukey" + projectCentreEntity.getId(), ""));
                        startActivity(intent);
                        HLog.e("kishAreaEntity", "kishAreaEntity=" + new Gson().toJson(kishAreaEntity));
                        finish();
                    } else {
                        // If parsing yields null, the stored draft is overwritten with an empty
                        // string, so the prompt will not show again and the user is told to start
                        // over.
                        SharedPreferenceUtil.saveData(TaskDetailsActivity.this, "save_file_name", "area_kish" + projectCentreEntity.getId(), "");
                        NewToast.makeText("数据解析错误，已清除数据，请重新填写");
                    }
                }
            });
            // Not cancelable, so the user must answer yes or no.
            loadAnswerDialog.setCancelable(false);
            loadAnswerDialog.show();
        }

    }

    private void initEvent() {
        reloadBtn.setOnClickListener(this);
        callphone.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        savProject = (TextView) findViewById(R.id.task_project);
        savTime = (TextView) findViewById(R.id.task_time);
        savTaskNum = (TextView) findViewById(R.id.task_num);
        savTaskFinNum = (TextView) findViewById(R.id.task_fin_num);
        savTaskPassNum = (TextView) findViewById(R.id.task_pass_num);
        savTaskLocakNum = (TextView) findViewById(R.id.task_num_local);
        task_text = (TextView) findViewById(R.id.task_text);
        iv_task = (ImageView) findViewById(R.id.iv_task);
        reloadBtn = (Button) findViewById(R.id.reloadBtn);
        callphone = (Button) findViewById(R.id.callphone);
        submit = findViewById(R.id.submit);
        main_lv = (ListViewForScrollView) findViewById(R.id.main_lv);
        adapter = new NoticeAdapter(this, noticeEntityList);
        main_lv.setAdapter(adapter);
        main_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskDetailsActivity.this, WebViewActivity.class);
                // The row id, not the position, indexes noticeEntityList, so this relies on
                // NoticeAdapter's getItemId returning the list index.
                intent.putExtra("url", noticeEntityList.get((int) id).getUrl());
                intent.putExtra("title", noticeEntityList.get((int) id).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * 执行任务/关闭任务
     *
     * @param view
     */
    public void execTask(View view) {
        // Picks one of three modes from state set by loadData: close the task, download
        // questionnaires, or open the screen that executes the task. The view argument is never
        // read, which is why the download dialogs call this with null.
        if (isFinish) {
            if (num <= act_num) {
                final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                pDialog.setTitleText("设置中");
                pDialog.setCancelable(false);
                pDialog.show();
                // Posts the task id with status 2. On success the dialog shows "任务已完成" and its
                // confirm button finishes the activity. On error the same dialog becomes an error
                // message and the activity stays open.
                Map<String, String> params = new HashMap<>();
                params.put("id", projectCentreEntity.getId());
                params.put("status", String.valueOf(2));
                NetManager.sendPostQuestion(ApiAddress.taskstatus, params, new NetCallBack() {
                    @Override
                    public void onError(String error, Call call) {
                        pDialog.setTitleText("任务已完成，但与后台连接失败!")
                                .setContentText(error)
                                .setConfirmText("确定").changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }

                    @Override
                    public void onSuccess(String response) {
                        pDialog.setTitleText("任务已完成!")
                                .setConfirmText("确定")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        finish();
                                    }
                                })
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });
            } else {
                NewToast.makeText(this, "还有数据未提交");
            }
        } else {
            if (load) {
                // A 701 task downloads four questionnaires at once. The counters are reset first
                // so the batch completes exactly when successCount + failCount reaches 4.
                if ("701".equals(questionId)) {
                    successCount = 0;
                    failCount = 0;
                    loadQuestionData("701");
                    loadQuestionData("702");
                    loadQuestionData("703");
                    loadQuestionData("704");
                } else {
                    loadQuestionData(questionId);
                }
            } else {
                if ("701".equals(questionId)) {
                    // A 701 task goes to AreaActivity with the raw task JSON. This activity is not
                    // finished here, so back returns to it.
                    Intent intent = new Intent(this, AreaActivity.class);
                    intent.putExtra("taskId", projectCentreEntity.getId());
                    intent.putExtra("pid", projectCentreEntity.getProject_id());
                    intent.putExtra("title", projectCentreEntity.getProject_name());
                    intent.putExtra("jsonData", dataJson);
                    startActivity(intent);
                } else if (questionId != null) {
                    if (!"12".equals(ptype) && !"13".equals(ptype)) {
                        // initTaskEntity must run first, because this intent reads taskListEntity
                        // for pid, task_id and the JSON payload. The ukey key is "ukey" plus the
                        // task id, the same key initHistory reads.
                        initTaskEntity(questionId);
                        Intent intent = new Intent(this, QuestionActivity.class);
                        intent.putExtra("title", projectCentreEntity.getProject_name());
                        intent.putExtra("question_id", questionId);
                        intent.putExtra("pid", taskListEntity.getProject_id());
                        intent.putExtra("jsonData", new Gson().toJson(taskListEntity));
                        // The "json" extra is forwarded as-is from this activity's own intent.
                        intent.putExtra("json", getIntent().getStringExtra("json"));
                        intent.putExtra("qtype", 4);
                        intent.putExtra("task_id", taskListEntity.getId());
                        intent.putExtra("question_style", 2);
                        intent.putExtra("ukey", (String) SharedPreferenceUtil.getData(this, "save_file_name", "ukey" + taskListEntity.getId(), ""));
                        startActivity(intent);
                        finish();
                    } else {
                        // For ptype 12 and 13 nothing opens when base_url is null or empty. The
                        // page title comes from this activity's "title" extra, not from the
                        // project name.
                        initTaskEntity(questionId);
                        if (base_url != null && !base_url.equals("")) {
                            Intent intent = new Intent(this, WebViewActivity.class);
                            intent.putExtra("url", base_url);
                            intent.putExtra("title", getIntent().getStringExtra("title"));
                            startActivity(intent);
                        }

                    }
                }
            }
        }


    }

    protected void loadQuestionData(final String qid) {
        // Fetches one questionnaire by id and caches the raw response in QuestionOffline, which is
        // the cache loadData checks to set load. A dialog is created only when none is showing, so
        // the four calls of a 701 batch share one dialog and every callback updates that same
        // dialog.
        if (loadDialog == null || !loadDialog.isShowing()) {
            loadDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            loadDialog.setTitleText("问卷加载中");
            loadDialog.setCancelText("取消");
            loadDialog.show();
        }
        Map<String, String> params = new HashMap<>();
        params.put("question_id", qid);
        NetManager.sendPostQuestion(ApiAddress.getQuestion, params, new NetCallBack() {
            @Override
            public void onError(String error, Call call) {
                // In a 701 batch, only the callback that completes the batch changes the dialog.
                // Example: 701 and 702 succeed, 703 fails, and 704 fails last, so here 2 + 2 = 4
                // and the error is shown. If a failure is not the last response, the final
                // onSuccess sees the sum of 4 and shows the failure instead.
                if ("701".equals(questionId)) {
                    failCount++;
                    if ((successCount + failCount) == 4 && failCount > 0 && loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        loadDialog.setTitleText("加载失败");
                        loadDialog.setContentText(error);
                        loadDialog.setCancelText("取消")
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Setting loadDialog to null makes the next
                                        // loadQuestionData build a new dialog instead of reusing
                                        // this dismissed one.
                                        loadDialog.dismiss();
                                        loadDialog = null;
                                    }
                                });
                        loadDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                loadDialog.dismiss();
                                loadDialog = null;
                            }
                        });
                    }
                } else if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    loadDialog.setTitleText("加载失败");
                    loadDialog.setContentText(error);
                    loadDialog.setCancelText("取消")
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    loadDialog.dismiss();
                                    loadDialog = null;
                                }
                            });
                    loadDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            loadDialog.dismiss();
                            loadDialog = null;
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String response) {
                // Incremented for every id, but only the 701 branch reads it.
                successCount++;
                projectCentreEntity.getId();
                // An upsert keyed by qid: an existing row gets its exam JSON replaced, so a reload
                // refreshes the cache instead of adding a second row.
                QuestionOffline questionOffline = QuestionOffline.getByQuestionId(qid);
                if (questionOffline == null) {
                    questionOffline = new QuestionOffline();
                    questionOffline.setQuestionId(qid);
                    questionOffline.setExamJson(response);
                    questionOffline.save();
                } else {
                    questionOffline.setExamJson(response);
                    questionOffline.save();
                    LogUtil.LogShitou(response);
                }
                if ("701".equals(questionId)) {
                    // Success needs all four responses in and all four successful, for example 4 +
                    // 0 = 4.
                    if (((successCount + failCount) == 4) && (successCount == 4) && loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.setTitleText("加载成功");
                        loadDialog.showCancelButton(false);
                        loadDialog.setConfirmText("确定");
                        loadDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        loadDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                loadDialog.dismiss();
                                loadDialog = null;
                                // Confirm re-enters execTask. With load now false, it goes on to
                                // open the task screen.
                                TaskDetailsActivity.this.execTask(null);
                            }
                        });
                        // load is cleared only inside the isShowing check. If the dialog is gone
                        // by then, load stays true and the next tap downloads again.
                        load = false;
                        titleBarView.getBtnSubmit().setText("分享");
                    } else if ((successCount + failCount) == 4 && loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.setTitleText("加载失败");
                        loadDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                    }
                } else {
                    // For a single id, one success completes the load.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.setTitleText("加载成功");
                        loadDialog.showCancelButton(false);
                        loadDialog.setConfirmText("确定");
                        loadDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        loadDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                loadDialog.dismiss();
                                loadDialog = null;
                                TaskDetailsActivity.this.execTask(null);
                            }
                        });
                        load = false;
                        titleBarView.getBtnSubmit().setText("分享");
                    }
                }
            }
        });
    }

    private void loadData(ProjectCentreEntity projectCentreEntity) {
        // Integer.parseInt throws NumberFormatException on null or non-numeric text, so status,
        // act_num, num and id must arrive as numeric strings. A status above 1 hides the title
        // bar's submit button.
        int status = Integer.parseInt(projectCentreEntity.getStatus());
        if (status > 1) {
            titleBarView.setSubmitVisibility(false);
        }
        questionUrl = projectCentreEntity.getQuestion_url();
        url = projectCentreEntity.getUrl();
        base_url = projectCentreEntity.getBase_url();
        SvaApplication.getInstance().getLoginUser();
        savProject.setText(projectCentreEntity.getProject_name());
        // getAuditor() must not be null, because its mobile number is read directly.
        telnum = projectCentreEntity.getAuditor().getMobile();
        savTime.setText(TimeFormatTool.getDateFormat(projectCentreEntity.getLast_time()));
        savTaskNum.setText(projectCentreEntity.getNum());
        savTaskPassNum.setText(projectCentreEntity.getPass_num());
        savTaskFinNum.setText(projectCentreEntity.getComplete_num());
        Glide.with(this).load(projectCentreEntity.getLogo()).transform(new GlideRoundTransform(this, 15)).into(iv_task);
        task_text.setText(projectCentreEntity.getContent() == null ? "" : projectCentreEntity.getContent());

        answerDao = new AnswerDao(this);
        act_num = Integer.parseInt(projectCentreEntity.getAct_num());//已执行任务数
        num = Integer.parseInt(projectCentreEntity.getNum());//任务数
        // Example: num 10 and act_num 10 give 10 <= 10, so the button reads "完成" and execTask
        // closes the task. With act_num 9 the task stays in execute mode.
        if (num <= act_num) {
            titleBarView.getBtnSubmit().setText("完成");
            isFinish = true;
        }
        // For 701, load is set only when none of 701–704 is cached. If any one of them is cached,
        // load stays false and execTask skips the download.
        if ("701".equals(questionId)) {
            if (!QuestionOffline.hasQuestionId("701") && !QuestionOffline.hasQuestionId("702")
                    && !QuestionOffline.hasQuestionId("703") && !QuestionOffline.hasQuestionId("704")) {
                titleBarView.getBtnSubmit().setText("分享");
                load = true;
            }
        } else if (questionId != null) {
            if (!QuestionOffline.hasQuestionId(questionId)) {
                titleBarView.getBtnSubmit().setText("分享");
                load = true;
            }
        }

        // The number of answers stored locally for this task. onResume recomputes it.
        int localNum = answerDao.countTask(Integer.parseInt(projectCentreEntity.getId()));
        savTaskLocakNum.setText(String.valueOf(localNum));

    }

    @Override
    protected void onResume() {
        // Recounts local answers each time the screen comes back to the front, for example after
        // QuestionActivity saves answers. answerDao was created in loadData during onCreate, which
        // runs before the first onResume.
        int localNum = answerDao.countTask(Integer.parseInt(projectCentreEntity.getId()));
        savTaskLocakNum.setText(String.valueOf(localNum));
        super.onResume();
    }

    /**
     * Runs the same download as execTask's load branch, but without checking load. It does nothing
     * when questionId is null.
     */
    public void reloadQuestion() {
        if ("701".equals(questionId)) {
            successCount = 0;
            failCount = 0;
            loadQuestionData("701");
            loadQuestionData("702");
            loadQuestionData("703");
            loadQuestionData("704");
        } else if (questionId != null) {
            loadQuestionData(questionId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location service started in onCreate.
        LocationUtil.getInstance().stopService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callphone:
                if (telnum != null && !telnum.equals("")) {
                    // ACTION_DIAL only opens the dialer with the number filled in; placing the
                    // call is left to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + telnum);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "暂无督导电话！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reloadBtn:
                // Runs the same state-dependent action as execTask.
                this.execTask(v);
                break;
            case R.id.submit:
                // Opens url (not base_url) in WebViewActivity with the project name as title. A
                // null or empty url does nothing.
                if (url != null && !url.equals("")) {
                    Intent intent = new Intent(this, WebViewActivity.class); intent.putExtra("url", url);
                    intent.putExtra("title", projectCentreEntity.getProject_name());
                    startActivity(intent);
                }
                break;
        }
    }

    private void initTaskEntity(String questionId) {
        // Builds the minimal TaskListEntity that QuestionActivity receives: task id, the given
        // questionId, project id and name, and is_tape fixed at 0. Each call replaces the previous
        // instance.
        taskListEntity = new TaskListEntity();
        taskListEntity.setId(projectCentreEntity.getId());
        taskListEntity.setQuestion_id(questionId);
        taskListEntity.setIs_tape(0);
        taskListEntity.setProject_id(projectCentreEntity.getProject_id());
        taskListEntity.setProject_name(projectCentreEntity.getProject_name());
    }

    private void initWeb() {
        // Clearing first keeps a repeated call from stacking old notices. The request asks for
        // page 1, ten notices per page, with ntype 1, for this project.
        noticeEntityList.clear();
        ListCacheBean listCacheBean = new ListCacheBean();
        Map<String, String> params = new HashMap<>();
        params.put("page_index", String.valueOf(1));
        params.put("page_size", String.valueOf(10));
        params.put("project_id", projectCentreEntity.getProject_id());
        params.put("ntype", String.valueOf(1));//公告
        NetManager.sendPost(ApiAddress.getnotices, params, new NetCallBack() {
            @Override
            public void onError(String error, Call call) {
                // A failed notice request only shows a toast with the error, and the list stays
                // empty.
                Toast.makeText(TaskDetailsActivity.this, "error:" + error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                NoticeOutEntity noticeOutEntity = gson.fromJson(response, NoticeOutEntity.class);
                if (noticeOutEntity != null) {
                    // Shows at most the first two notices, even though up to ten are requested.
                    // For example, if five come back, only items 0 and 1 are added.
                    if (noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                        noticeEntityList.add(noticeOutEntity.getLs().get(0));
                        if (noticeOutEntity.getLs().size() > 1) {
                            noticeEntityList.add(noticeOutEntity.getLs().get(1));
                        }
                        // Needed because the adapter holds this same list and is not told about
                        // the in-place additions otherwise.
                        adapter.notifyDataSetChanged();
                    }
                }

            }


        });
    }
}
