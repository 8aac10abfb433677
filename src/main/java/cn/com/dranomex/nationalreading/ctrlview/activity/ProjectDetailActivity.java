/*
 * Shows one project's header and task list, and lets the user open each task's questionnaire in
 * QuestionActivity. onCreate reads the intent extras in init(), which also shows cached project
 * detail, requests fresh detail, binds the adapter and starts the first task load.
 * initIsLoadQuestion needs the project_id and type set there, so it must run afterwards. Each
 * row's buttons compare the task's real distance, taken from the latest location event, with the
 * task's configured distance, and store the result in the shared location_describe field that goes
 * to the questionnaire. Tasks whose ids are stored as hidden are dropped from the list, and
 * questionnaire JSON can be downloaded for offline use through ProjectOfflineBean.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.DetailListAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.ProjectDetailEntity;
import cn.com.dranomex.nationalreading.entity.bean.TListOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.ProjectOfflineBean;
import cn.com.dranomex.nationalreading.entity.eventclass.HideDotEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.manage.utilManage.LoadListManager;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.Distance;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ProjectDetailActivity extends BaseActivity {

    private static final String TAG = "ProjectDetailActivity";
    private Button btnSearchGo;
    private EditText etSearch;
    private PullToRefreshListView lvSearchResult;
    private View noDataView;
    private TitleBarView titleBarView;
    private TextView tvTitle;
    private TextView tvCustomName;
    private TextView tvCustomPerson;
    private TextView tvCustomTel;
    private TextView tvDownloadTask;

    private DetailListAdapter adapter;
    /**
     * Set from the intent in init(). It keys the offline record, the request parameters and the
     * hidden-task preference key.
     */
    String project_id;
    private String project_name;
    private String mobile;
    private double distance = 100000;

    /**
     * Shared by the click handlers of every row. It holds the last computed location code, "1" to
     * "4". The type 1 long-questionnaire button sends it without recomputing, so it is "" until
     * some short run in this activity has set it.
     */
    String location_describe = "";

    private WifiManager wifiManager = null;

    /**
     * Backing list shared by the adapter and LoadListManager. Responses append to it, hideDot
     * removes from it, and location updates change each entry's real distance in place.
     */
    private List<TaskListEntity> taskListEntityList = new ArrayList<>();

    private String dudao;

    /**
     * Latest accepted location. The zero defaults lie outside the coordinate box checked in
     * setRealDistance, so no distance is computed until the intent or a location event supplies
     * valid coordinates.
     */
    private double lat = 0;
    private double lng = 0;

    /**
     * Rebinding the visible rows re-reads the unuploaded answer count and the short-run flag from
     * storage. This way a row shows work done in QuestionActivity once the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        // Keeps the soft keyboard closed on entry, even though the search field is part of the
        // layout.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            setStatusLine();
        }
        // Registered before any loading starts, so location and hide events that arrive during the
        // first load reach the onEventMainThread handlers. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // initView must come before init, because init attaches the adapter to the list view and
        // its callbacks use the header and no-data views.
        initView();
        init();
        initEvent();
        initWebData();
        // Runs after init() because it reads project_id and type from the intent values.
        initIsLoadQuestion();
        // Wi-Fi is switched on here if it is currently off.
        wifiManager = (WifiManager) super.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    private void initView() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        noDataView = findViewById(R.id.no_data_view);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCustomName = (TextView) findViewById(R.id.tvCustomName);
        tvCustomPerson = (TextView) findViewById(R.id.tvCustomPerson);
        tvCustomTel = (TextView) findViewById(R.id.tvCustomTel);
        tvDownloadTask = (TextView) findViewById(R.id.tv_download_task);

        etSearch = (EditText) findViewById(R.id.et_search);
        btnSearchGo = (Button) findViewById(R.id.bt_search_go);
        lvSearchResult = (PullToRefreshListView) findViewById(R.id.listview);
        // Both pull directions are enabled on the task list.
        lvSearchResult.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initEvent() {
        titleBarView.setActivity(this);
        // Starts the same offline download that the prompt in initIsLoadQuestion offers.
        tvDownloadTask.setOnClickListener(view -> loadOffileQuestion());

    }

    private void initWebData() {

    }

    /**
     * Project kind from the intent, defaulting to 0. Value 1 shows the short-questionnaire button
     * and also downloads short data. Value 4 shows the row's yuyuerenwu view and keeps hidden
     * tasks in the list.
     */
    int type;

    /**
     * Progress dialog of the current download. The callbacks only change it while it is still
     * showing, so a response that arrives after the user cancels changes nothing on screen.
     */
    SweetAlertDialog loadQuestionDialog;

    /**
     * Looks up the offline record and checks the questionnaire this project kind needs: the short
     * one when type is 1, the full one otherwise. If that string is null or empty, a
     * non-cancelable dialog asks whether to download it. Confirming calls loadOffileQuestion, and
     * cancelling leaves the store as it is.
     */
    private void initIsLoadQuestion() {
        ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
        String examJson;
        if (type != 1) {
            examJson = projectOfflineBean.getQuestionData();
        } else {
            examJson = projectOfflineBean.getShortQuestionData();
        }
        if (examJson == null || examJson.equals("")) {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(ProjectDetailActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("是否下载问卷？")
                    .setConfirmText("确定")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            loadOffileQuestion();
                        }
                    })
                    .setCancelText("取消");
            sweetAlertDialog.setCancelable(false);
            sweetAlertDialog.show();
        }
    }

    /**
     * Reads the extras, shows project detail, builds the adapter whose OnViewLoadListener wires
     * each row's buttons, then starts the first task page. lat and lng keep their current values
     * of 0 when those extras are absent.
     */
    protected void init() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        // The default 0 takes the paths for neither 1 nor 4 everywhere in this class.
        type = intent.getIntExtra("type", 0);
        dudao = intent.getStringExtra("dudao");
        lat = intent.getDoubleExtra("lat", lat);
        lng = intent.getDoubleExtra("lng", lng);
        dudao = intent.getStringExtra("dudao");
        mobile = intent.getStringExtra("mobile");
        loadProject();
        adapter = new DetailListAdapter(this, taskListEntityList, new DetailListAdapter.OnViewLoadListener() {

            @Override
            public void onViewLoad(final DetailListAdapter.ViewHolder viewHolder, final TaskListEntity taskListEntity) {

                // The displayed count adds answers saved locally but not yet uploaded to the
                // server's complete_num. For example, 7 on the server plus 2 pending shows 9.
                int completeNum = taskListEntity.getComplete_num() + new AnswerDao().findAllIdUnUpload(taskListEntity.getId());
                viewHolder.tvcompleteNum.setText(String.valueOf(completeNum));

                // Only type 1 rows show the short-questionnaire button. For those rows, the long
                // button is enabled only once the per-task boolean in save_file_name records that
                // the short questionnaire has run.
                if (type != 1) {
                    viewHolder.btnBegin.setVisibility(View.GONE);
                }else{
                    viewHolder.btnBegin.setVisibility(View.VISIBLE);
                    boolean shortExecuted = (boolean) SharedPreferenceUtil.getData(ProjectDetailActivity.this, "save_file_name", taskListEntity.getId(), false);
                    if (shortExecuted){
                        viewHolder.btnLong.setEnabled(true);
                    }else{
                        viewHolder.btnLong.setEnabled(false);
                    }
                }
                if (type != 4 ) {//预约
                    viewHolder.yuyuerenwu.setVisibility(View.GONE);
                }else {
                    viewHolder.yuyuerenwu.setVisibility(View.VISIBLE);
                }

                final Gson gson = new Gson();
                // These values are captured when the row is bound, and the handlers below use the
                // copies. A new location therefore reaches a row only after the adapter rebinds
                // it, which onEventMainThread triggers.
                int distancereal = (int) taskListEntity.getRealdistance();
                String seteddistance = taskListEntity.getDistance();
                // A missing, empty or "0" setting becomes -1, meaning no target location. Any
                // other value must parse as an integer; for example "500" gives 500.
                final int finalSetDistance = (seteddistance == null || seteddistance.equals("")||seteddistance.equals("0"))  ? -1 : Integer.parseInt(seteddistance);
                // Short questionnaire (question_style 1). If the flag says it has not run, the
                // location code is computed, and the questionnaire either opens at once or shows a
                // warning first. If it has run, the user must first confirm a repeat, and repeat
                // launches also pass the task's stored ukey.
                viewHolder.btnBegin.setOnClickListener(v -> {
                    boolean shortExecuted = (boolean) SharedPreferenceUtil.getData(ProjectDetailActivity.this, "save_file_name", taskListEntity.getId(), false);
                    if (!shortExecuted) {
                        // Code 3 when no distance is set, 4 when the real distance is 0, and
                        // otherwise 2 when beyond the setting or 1 when within it. For example,
                        // setting 500 with a real 320.9 truncates to 320 and gives "1"; 800 gives
                        // "2"; exactly 500 still gives "1".
                        if (finalSetDistance == -1) {// 没有设置指定地点
                            location_describe = "3";
                        } else {
                            if (distancereal == 0) // 距离为0时，未定位到
                                location_describe = "4";
                            else
                                location_describe = distancereal > finalSetDistance ? "2" : "1";
                        }
                        // Codes 1 and 3 open directly. Codes 2 and 4 show a warning whose confirm
                        // button opens the questionnaire anyway and whose cancel button only
                        // closes the dialog.
                        if (location_describe.equals("1") || location_describe.equals("3")) {
                            Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                            intent.putExtra("task_id", taskListEntity.getId());
                            intent.putExtra("question_style", 1);
                            intent.putExtra("jsonData", gson.toJson(taskListEntity));
                            intent.putExtra("title", "短卷");
                            intent.putExtra("location_describe", location_describe);
                            // SINGLE_TOP reuses a QuestionActivity already at the top of the stack
                            // instead of starting another on top of it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                            if (location_describe.equals("2"))
                                pDialog.setTitleText("请抵达指定地点后，再次打开问卷!");
                            else if (location_describe.equals("4"))
                                pDialog.setTitleText("暂未定位到，请稍后执行!");
                            pDialog.setConfirmText("就是要打开")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                                        intent.putExtra("task_id", taskListEntity.getId());
                                        intent.putExtra("question_style", 1);
                                        intent.putExtra("jsonData", gson.toJson(taskListEntity));
                                        intent.putExtra("title", "短卷");
                                        intent.putExtra("location_describe", location_describe);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    }).setCancelText("确定");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                        // On the repeat path, the location code is computed only after the user
                        // confirms, using the same rules as the first run.
                        pDialog.setTitleText("提示").setContentText("短卷已执行过，是否再次执行").setConfirmText("确定")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismiss();
                                    if (finalSetDistance == -1) {// 没有设置指定地点
                                        location_describe = "3";
                                    } else {
                                        if (distancereal == 0) // 距离为0时，未定位到
                                            location_describe = "4";
                                        else
                                            location_describe = distancereal > finalSetDistance ? "2" : "1";
                                    }
                                    if (location_describe.equals("1") || location_describe.equals("3")) {
                                        Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                                        intent.putExtra("task_id", taskListEntity.getId());
                                        intent.putExtra("jsonData", gson.toJson(taskListEntity));
                                        intent.putExtra("question_style", 1);
                                        intent.putExtra("title", "短卷");
                                        // ukey is read from save_file_name under "ukey" plus the
                                        // task id, with "" as the default when nothing is stored.
                                        intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(ProjectDetailActivity.this,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                                        intent.putExtra("location_describe", location_describe);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                    } else {
                                        SweetAlertDialog pDialog1 = new SweetAlertDialog(ProjectDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                                        if (location_describe.equals("2"))
                                            pDialog1.setTitleText("请抵达指定地点后，再次打开问卷!");
                                        else if (location_describe.equals("4"))
                                            pDialog1.setTitleText("暂未定位到，请稍后执行!");
                                        pDialog1.setConfirmText("就是要打开")
                                                .setConfirmClickListener(sweetAlertDialog1 -> {
                                                    sweetAlertDialog1.dismiss();
                                                    Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                                                    intent.putExtra("task_id", taskListEntity.getId());
                                                    intent.putExtra("jsonData", gson.toJson(taskListEntity));
                                                    intent.putExtra("question_style", 1);
                                                    intent.putExtra("title", "短卷");
                                                    intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(ProjectDetailActivity.this,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                                                    intent.putExtra("location_describe", location_describe);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    startActivity(intent);
                                                }).setCancelText("确定");
                                        pDialog1.setCancelable(false);
                                        pDialog1.show();
                                    }
                                }).setCancelText("取消");
                        pDialog.show();
                    }
                });
                // Long questionnaire (question_style 2). For type 1 it opens straight away with
                // the location code left by the last short run; for other types it applies the
                // same distance check as the short button. qtype and ukey are sent on all three
                // launch paths.
                viewHolder.btnLong.setOnClickListener(v -> {
                    if (type == 1) { // 直接进入长卷
                        Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                        intent.putExtra("qtype", type);
                        intent.putExtra("task_id", taskListEntity.getId());
                        intent.putExtra("title", taskListEntity.getProject_name());
                        intent.putExtra("jsonData", gson.toJson(taskListEntity));
                        intent.putExtra("question_style", 2);
                        intent.putExtra("location_describe", location_describe);
                        intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(ProjectDetailActivity.this,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                        startActivity(intent);
                    }else {
                        if (finalSetDistance == -1) {// 没有设置指定地点
                            location_describe = "3";
                        } else {
                            if (distancereal == 0) // 距离为0时，未定位到
                                location_describe = "4";
                            else
                                location_describe = distancereal > finalSetDistance ? "2" : "1";
                        }
                        if (location_describe.equals("1") || location_describe.equals("3")) {
                            Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                            intent.putExtra("qtype", type);
                            intent.putExtra("task_id", taskListEntity.getId());
                            intent.putExtra("title", taskListEntity.getProject_name());
                            intent.putExtra("jsonData", gson.toJson(taskListEntity));
                            intent.putExtra("question_style", 2);
                            intent.putExtra("location_describe", location_describe);
                            intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(ProjectDetailActivity.this,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                            startActivity(intent);
                        } else {
                            SweetAlertDialog pDialog = new SweetAlertDialog(ProjectDetailActivity.this, SweetAlertDialog.WARNING_TYPE);
                            if (location_describe.equals("2"))
                                pDialog.setTitleText("请抵达指定地点后，再次打开问卷!");
                            else if (location_describe.equals("4"))
                                pDialog.setTitleText("暂未定位到，请稍后执行!");
                            pDialog.setConfirmText("就是要打开")
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        sweetAlertDialog.dismiss();
                                        Intent intent = new Intent(ProjectDetailActivity.this, QuestionActivity.class);
                                        intent.putExtra("qtype", type);
                                        intent.putExtra("task_id", taskListEntity.getId());
                                        intent.putExtra("title", taskListEntity.getProject_name());
                                        intent.putExtra("jsonData", gson.toJson(taskListEntity));
                                        intent.putExtra("question_style", 2);
                                        intent.putExtra("location_describe", location_describe);
                                        intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(ProjectDetailActivity.this,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                                        startActivity(intent);
                                    }).setCancelText("确定");
                            pDialog.setCancelable(false);
                            pDialog.show();
                        }
                    }
                });
            }
        });
        // The adapter is attached before the first load, so rows appear as soon as the shared list
        // is filled.
        lvSearchResult.setAdapter(adapter);

        Gson gson = new Gson();

        // Loads task pages from the gettasks address into taskListEntityList. The map set below
        // supplies project_id and status 0 as extra parameters.
        LoadListManager loadListManager = new LoadListManager(lvSearchResult, "survey", "gettasks", ApiAddress.gettasks, new RefrushCallBack() {
            @Override
            public void onError(String error) {
                // A failed load shows the error and the no-data view even if rows are already
                // listed, and stops the refresh indicator.
                HLog.e("response", "error==" + error);
                NewToast.makeText(error);
                noDataView.setVisibility(View.VISIBLE);
                lvSearchResult.onRefreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                // New rows are appended, then given distances from the last known location, and
                // then hidden tasks are removed.
                lvSearchResult.onRefreshComplete();
                TListOutEntity taskListOutEntity = gson.fromJson(response, TListOutEntity.class);
                if (taskListOutEntity != null && taskListOutEntity.getLs() != null && taskListOutEntity.getLs().size() > 0) {
                    taskListEntityList.addAll(taskListOutEntity.getLs());
                    setRealDistance();
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);

                }
                // This final visibility depends on the whole list, so an empty page after earlier
                // rows keeps the no-data view hidden.
                noDataView.setVisibility(taskListEntityList.isEmpty() ? View.VISIBLE : View.GONE);
                // Type 4 projects keep tasks whose ids are stored as hidden.
                if (type != 4) {
                    hideDot();
                }

            }
        }, taskListEntityList);
        loadListManager.setOtherParam(getParamMap());
        loadListManager.firstLoad();
    }

    String questionData;
    String shortQuestionData;

    /**
     * Shows the cached detail first when the offline record is saved and its detail JSON is not
     * empty, and keeps the cached question strings in fields. Any exception while reading the
     * cache is printed, and the network request is still sent. A successful response is saved and
     * drawn over the cached view; an error only shows a toast, so cached data stays on screen.
     */
    protected void loadProject() {
        ProjectOfflineBean project = ProjectOfflineBean.getByProject(project_id);
        final Gson gson = new Gson();
        if (project.isSaved()) {
            try {
                if (!"".equals(project.getDetailData())) {
                    ProjectDetailEntity entity = gson.fromJson(project.getDetailData(), ProjectDetailEntity.class);
                    showProjectDetail(entity);
                }

                if (!"".equals(project.getShortQuestionData())) {
                    shortQuestionData = project.getShortQuestionData();
                    HLog.e("shortQuestionData", "shortQuestionData=" + shortQuestionData);
                }
                if (!"".equals(project.getQuestionData())) {
                    questionData = project.getQuestionData();
                    HLog.e("questionData", "questionData=" + questionData);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", project_id);
        NetManager.sendPost(ApiAddress.projectdetail,
                params, new NetCallBack() {

                    @Override
                    public void onError(String error, Call call) {
                        NewToast.makeText(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        HLog.e("response", "response=" + response);
                        ProjectDetailEntity entity = gson.fromJson(response, ProjectDetailEntity.class);
                        // The record is saved under the id inside the response, not under
                        // project_id.
                        ProjectOfflineBean.saveData(response, entity.getId());
                        showProjectDetail(entity);
                    }
                });

    }

    /**
     * Fills the header. The phone line shows the mobile extra from the intent rather than a field
     * of the response.
     */
    private void showProjectDetail(ProjectDetailEntity data) {
        tvTitle.setText(data.getName());
        tvCustomName.setText(data.getCustomer_name());
        tvCustomTel.setText(mobile);
    }

    protected HashMap<String, String> paramMap;
    /**
     * Builds a new map on each call and also stores it in paramMap. status is always "0".
     */
    private HashMap<String, String> getParamMap() {
        paramMap = new HashMap<>();
        paramMap.put("project_id", project_id);
        paramMap.put("status", String.valueOf(0));
        return paramMap;
    }

    /**
     * Reads a comma-separated id list stored in hide_file_name under the trimmed project id plus
     * "hidedot". It collects matching tasks first and removes them in a second pass, so the list
     * is never changed while being scanned. For example, "12,15" with tasks 12 and 13 leaves only
     * 13. A value without a comma counts as one id, and an empty value removes nothing.
     */
    private void hideDot() {
        List<String> stringList = new ArrayList<>();
        ArrayList<TaskListEntity> removetaskList = new ArrayList<TaskListEntity>();
        String hiddenTaskIds = (String) SharedPreferenceUtil.getData(this, "hide_file_name", project_id.trim() + "hidedot", "");
        HLog.e("Pid+Tid", "stringList=" + hiddenTaskIds + ",project_id=" + project_id);

        HLog.e("Pid+Tid", "stringList=");
        if (hiddenTaskIds != null && !hiddenTaskIds.equals("")) {
            if (hiddenTaskIds.contains(",")) {
                String[] arr = hiddenTaskIds.split(",");
                // Arrays.asList returns a fixed-size list, which is enough here because the list
                // is only read.
                stringList = Arrays.asList(arr);
            } else {
                stringList.add(hiddenTaskIds);
            }
        }
        if (stringList != null && stringList.size() > 0) {
            for (int i = 0; i < stringList.size(); i++) {
                for (int j = 0; j < taskListEntityList.size(); j++) {
                    if (stringList.get(i).equals(taskListEntityList.get(j).getId())) {
                        removetaskList.add(taskListEntityList.get(j));
                    }
                }
            }
        }
        // Removal by object relies on TaskListEntity's equals. A task listed twice is collected
        // twice, and the contains check turns the second removal into a skip.
        if (removetaskList != null && removetaskList.size() > 0) {
            for (TaskListEntity temp : removetaskList) {
                if (taskListEntityList.contains(temp)) {
                    taskListEntityList.remove(temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Downloads the full questionnaire with flag 0. For type 1 it then downloads the short one
     * with flag 1 and saves both together through updateQuestionData, only after both responses
     * have arrived. Other types save a fixed placeholder text in the short slot. The progress
     * dialog turns into a success or error dialog.
     */
    protected void loadOffileQuestion() {
        loadQuestionDialog = new SweetAlertDialog(ProjectDetailActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        loadQuestionDialog.setTitleText("下载问卷中");
        loadQuestionDialog
                .setCancelText("取消")
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
        loadQuestionDialog.show();

        Map<String, String> params = new HashMap<>();
        params.put("project_id", project_id);
        params.put("flag", String.valueOf(0));
        NetManager.sendPostQuestion(ApiAddress.getQuestion,
                params, new NetCallBack() {

                    public void onError(String message, Call call) {
                        if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                            loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            loadQuestionDialog.setTitleText("下载失败" + message)
                                    .setContentText(message)
                                    .setConfirmText("确定")
                                    .setConfirmClickListener(dialog -> loadQuestionDialog.dismiss()).showCancelButton(false);
                        }

                    }

                    public void onSuccess(String response) {
                        // Kept in the field so the nested short request can save both strings in
                        // one update.
                        questionData = response;
                        if (type == 1) {
                            Map<String, String> param = new HashMap<>();
                            param.put("project_id",project_id);
                            param.put("flag", String.valueOf(1));
                            NetManager.sendPost(ApiAddress.getQuestion, param, new NetCallBack() {
                                public void onError(String message, Call call) {
                                    if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                        loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                        loadQuestionDialog.setTitleText("下载失败" + message)
                                                .setContentText(message)
                                                .setConfirmText("确定")
                                                .setConfirmClickListener(dialog -> loadQuestionDialog.dismiss()).showCancelButton(false);
                                    }
                                }

                                public void onSuccess(String response) {
                                    shortQuestionData = response;
                                    if (shortQuestionData != null && questionData != null) {
                                        boolean saved = ProjectOfflineBean.updateQuestionData(project_id, shortQuestionData, questionData);
                                        if (!saved) {
                                            // A false save result goes through this callback's
                                            // error display, so it looks like a failed download
                                            // with its own message.
                                            onError("保存错误", null);
                                            return;
                                        }
                                        if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                            loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            loadQuestionDialog.setTitleText("下载成功")
                                                    .setConfirmText("确定")
                                                    .setConfirmClickListener(dialog -> loadQuestionDialog.dismiss()).showCancelButton(false);
                                        }
                                    }
                                }
                            });
                        } else {
                            if (questionData != null) {
                                boolean saved = ProjectOfflineBean.updateQuestionData(project_id, "not smgk project,no shortQusetionData!", questionData);
                                if (!saved) {
                                    onError("保存错误", null);
                                    return;
                                }
                                if (loadQuestionDialog != null && loadQuestionDialog.isShowing()) {
                                    loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    loadQuestionDialog.setTitleText("下载成功")
                                            .setConfirmText("确定")
                                            .setConfirmClickListener(dialog -> loadQuestionDialog.dismiss()).showCancelButton(false);
                                }
                            }
                        }
                    }
                });
    }



    /**
     * EventBus delivers this on the main thread. A fix is used only inside the box of latitude 4
     * to 53 and longitude 73 to 135. It then becomes the current location, and each task whose own
     * coordinates fall in the same box gets a fresh real distance. Distance.getDistance takes
     * longitude before latitude, and tasks outside the box keep their previous value.
     */
    public void onEventMainThread(final NormalLocationEvent normalLocationEvent) {
        if (normalLocationEvent.getLat() > 4 && normalLocationEvent.getLat() < 53 && normalLocationEvent.getLong() > 73 && normalLocationEvent.getLong() < 135) {
            lat = normalLocationEvent.getLat();
            lng = normalLocationEvent.getLong();

            HLog.e(TAG, "lat=" + lat + ",lng=" + lng);

            for (TaskListEntity t : taskListEntityList) {
                if (t.getLng() > 73 && t.getLng() < 135 && t.getLat() > 4 && t.getLat() < 53) {
                    double distance = Distance.getDistance(lng, lat, t.getLng(), t.getLat());
                    HLog.e(TAG, "tlat=" + t.getLat() + ",tlng=" + t.getLng());
                    t.setRealdistance(distance);
                    HLog.e(TAG, "distance=" + distance);
                }
            }

            // Rebinding makes each row's click handlers capture the new real distances.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops location and hide events from reaching an activity that
        // is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Same computation as a location event, but using the stored lat and lng; it runs after each
     * page arrives. Until a location inside the box is known, nothing is set, so tasks keep their
     * previous real distance, and a row whose real distance is 0 gives location code "4".
     */
    private void setRealDistance() {
        for (TaskListEntity t : taskListEntityList) {

            HLog.e(TAG, "lat=" + lat + ",lng=" + lng);

            if (lat > 4 && lat < 53 && lng > 73 && lng < 135 && t.getLng() > 73 && t.getLng() < 135 && t.getLat() > 4 && t.getLat() < 53) {
                double distance = Distance.getDistance(lng, lat, t.getLng(), t.getLat());
                HLog.e(TAG, "tlat=" + t.getLat() + ",tlng=" + t.getLng());
                t.setRealdistance(distance);
                HLog.e(TAG, "distance=" + distance);
            }
        }
    }

    /**
     * Re-filters the list whenever a HideDotEvent is posted. Type 4 projects ignore it, matching
     * the page-load path.
     */
    public void onEventMainThread(HideDotEvent event) {
        if (type != 4) {
            hideDot();
        }
    }


}
