package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.DetailListAdapter;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.ProjectDetailEntity;
import cn.com.dranomex.nationalreading.entity.bean.TListOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.entity.datasupport.ProjectOfflineBean;
import cn.com.dranomex.nationalreading.entity.eventclass.HideDotEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import cn.com.dranomex.nationalreading.manage.utilManage.LoadListManager;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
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
    String project_id;
    private String project_name;
    private String mobile;
    private double distance = 100000;

    String location_describe = "";

    private WifiManager wifiManager = null;

    private List<TaskListEntity> taskListEntityList = new ArrayList<>();

    private String dudao;

    private double lat = 0;
    private double lng = 0;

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
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            setStatusLine();
        }
        EventBus.getDefault().register(this);
        initView();
        init();
        initEvent();
        initWebData();
        initIsLoadQuestion();
        wifiManager = (WifiManager) super.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lvSearchResult != null) {
                    lvSearchResult.setRefreshing(false);
                }
            }
        }, 10);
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
        lvSearchResult.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initEvent() {
        titleBarView.setActivity(this);
        tvDownloadTask.setOnClickListener(view -> loadOffileQuestion());

    }

    private void initWebData() {

    }

    int type;

    SweetAlertDialog loadQuestionDialog;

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

    protected void init() {
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        type = intent.getIntExtra("type", 0);
        dudao = intent.getStringExtra("dudao");
        lat = intent.getDoubleExtra("lat", lat);
        lng = intent.getDoubleExtra("lng", lng);
        dudao = intent.getStringExtra("dudao");
        mobile = intent.getStringExtra("mobile");
        loadProject();
        adapter = new DetailListAdapter(this, taskListEntityList, new DetailListAdapter.ViewClickLoadListener() {

            @Override
            public void onViewLoad(int position, int type) {
                TaskListEntity entity = taskListEntityList.get(position);

                if (type == 1) {
                    if (entity.getStatus() == 9 || entity.getStatus() == 8 || entity.getStatus() == 15) {
                        NewToast.makeText("此任务需确认或已终止，无法查看");
                    }
                } else if (type == 2 || type == 3) {
                    final int status = entity.getStatus();
                    if (status == 8) {
                        NewToast.makeText("项目已终止，无法查看");

                    } else if (status == 9) {
                        NewToast.makeText("此任务需确认后方可执行");
                    } else if (status == 15) {
                        NewToast.makeText("请在服务器中查看");
                    } else if (status == 16) {
                        NewToast.makeText("请在服务器中查看");
                    }
                }
            }

            @Override
            public void onBindFirst(int status, TextView view, int position, int type) {
                if (type == 0) {
                    if (taskListEntityList.get(position).getStatus() == 3) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else if (type == 1) {
                    if (taskListEntityList.get(position).getStatus() == 1) {
                        view.setVisibility(View.VISIBLE);
                        view.setBackgroundResource(R.drawable.shape_negative_button);
                    } else if (taskListEntityList.get(position).getStatus() == 9 || taskListEntityList.get(position).getStatus() == 8) {
                        view.setVisibility(View.VISIBLE);
                        view.setText("查看");
                        view.setBackgroundResource(R.drawable.shape_circle_button);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                } else {
                    if (status == 5) {
                        view.setText("提交");
                        view.setBackgroundResource(R.drawable.shape_negative_button);
                        view.setVisibility(View.GONE);
                    } else if (status == 1) {
                        view.setText("开始");
                        view.setBackgroundResource(R.drawable.shape_positive_button);
                        view.setVisibility(View.VISIBLE);
                    } else if (status == 3 || status == 10 || status == 14) {
                        view.setText("反馈");
                        view.setBackgroundResource(R.drawable.shape_negative_button2);
                        view.setVisibility(View.VISIBLE);
                    } else if (status == 6) {
                        view.setText("进行中");
                        view.setBackgroundResource(R.drawable.shape_progress_bar);
                        view.setVisibility(View.VISIBLE);
                    } else if (status == 8) {
                        view.setText("项目终止");
                        view.setBackgroundResource(R.drawable.shape_progress_bar);
                        view.setVisibility(View.VISIBLE);
                    } else if (status == 7) {
                        view.setText("查看");
                        view.setBackgroundResource(R.drawable.shape_negative_button3);
                        view.setVisibility(View.GONE);
                    } else if (status == 11) {
                        view.setText("重新反馈");
                        view.setBackgroundResource(R.drawable.shape_negative_button2);
                        view.setVisibility(View.VISIBLE);
                    } else if (status == 15) {
                        view.setText("拒绝");
                        view.setBackgroundResource(R.drawable.shape_progress_bar);
                        view.setVisibility(View.VISIBLE);
                    } else if (status == 16) {
                        view.setText("关闭");
                        view.setBackgroundResource(R.drawable.shape_progress_bar);
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                }
            }

        });
        lvSearchResult.setAdapter(adapter);

        Gson gson = new Gson();

        LoadListManager loadListManager = new LoadListManager(lvSearchResult, "survey", "gettasks", "http://203.0.113.10/gmyd_edy/api.php?c=survey&a=gettasks", new RefrushCallBack() {
            @Override
            public void onError(String error) {
                HLog.e("response", "error==" + error);
                NewToast.makeText(error);
                noDataView.setVisibility(View.VISIBLE);
                lvSearchResult.onRefreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                lvSearchResult.onRefreshComplete();
                TListOutEntity noticeOutEntity = gson.fromJson(response, TListOutEntity.class);
                if (noticeOutEntity != null && noticeOutEntity.getLs() != null && noticeOutEntity.getLs().size() > 0) {
                    taskListEntityList.addAll(noticeOutEntity.getLs());
                    setRealDistance1();
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);

                }
                noDataView.setVisibility(View.GONE);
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
        NetManager.sendPost("http://203.0.113.10/gmyd_edy/api.php?c=survey&a=projectdetail",
                params, new NetCallBack() {

                    @Override
                    public void onError(String error, Call call) {
                        NewToast.makeText(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        HLog.e("response", "response=" + response);
                        ProjectDetailEntity entity = gson.fromJson(response, ProjectDetailEntity.class);
                        ProjectOfflineBean.saveData(response, entity.getId());
                        showProjectDetail(entity);
                    }
                });

    }

    private void showProjectDetail(ProjectDetailEntity data) {
        tvTitle.setText(data.getName());
        tvCustomName.setText(data.getCustomer_name());
        tvCustomTel.setText(mobile);
    }

    protected HashMap<String, String> paramMap;
    private HashMap<String, String> getParamMap() {
        paramMap = new HashMap<>();
        paramMap.put("project_id", project_id);
        paramMap.put("status", String.valueOf(0));
        return paramMap;
    }

    private void hideDot() {
        List<String> stringList = new ArrayList<>();
        ArrayList<TaskListEntity> removetaskList = new ArrayList<TaskListEntity>();
        String str = (String) SharedPreferenceUtil.getData(this, "hide_file_name", project_id.trim() + "hidedot", "");
        HLog.e("Pid+Tid", "stringList=" + str + ",project_id=" + project_id);

        HLog.e("Pid+Tid", "stringList=");
        if (str != null && !str.equals("")) {
            if (str.contains(",")) {
                String[] arr = str.split(",");
                stringList = Arrays.asList(arr);
            } else {
                stringList.add(str);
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
        if (removetaskList != null && removetaskList.size() > 0) {
            for (TaskListEntity temp : removetaskList) {
                if (taskListEntityList.contains(temp)) {
                    taskListEntityList.remove(temp);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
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
        NetManager.sendPostQuestion("http://203.0.113.10/gmyd_edy/api.php?c=survey&a=getQuestion",
                params, new NetCallBack() {
                    @Override
                    public void onError(String error, Call call) {
                        loadQuestionDialog.dismiss();
                        NewToast.makeText(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        loadQuestionDialog.dismiss();
                        if (response != null) {
                            ProjectOfflineBean projectOfflineBean = ProjectOfflineBean.getByProject(project_id);
                            ProjectOfflineBean.updateQuestionData(response, projectOfflineBean.getId());
                            NewToast.makeText("问卷下载保存成功");
                            HLog.e("response", "response=" + response);
                        } else {
                            NewToast.makeText("没有问卷被下载到");
                        }
                    }
                });
    }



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

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setRealDistance1() {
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

    public void onEventMainThread(HideDotEvent event) {
        if (type != 4) {
            hideDot();
        }
    }


}
