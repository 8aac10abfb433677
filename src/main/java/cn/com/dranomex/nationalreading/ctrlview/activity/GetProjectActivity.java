/*
 * Lists survey projects from the getprojects endpoint in a pull-to-refresh list that can be
 * searched by name and sorted by end time or task count. LoadListManager drives the loading and
 * shares projectEntityList with the adapter. Each successful page is appended, then the whole list
 * is filtered on the client by the current search text. Every search or sort tap rebuilds the
 * request parameters and restarts from the first page. Location events supply coordinates to
 * LocationConstant, and NormalLocationEvent is preferred once one arrives.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.GetProjectAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.constant.LocationConstant;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.GProjectOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.GetProjectEntity;
import cn.com.dranomex.nationalreading.entity.eventclass.LocationEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import cn.com.dranomex.nationalreading.manage.utilManage.LoadListManager;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.LocationTool;
import cn.com.dranomex.nationalreading.utils.LocationUtil;
import cn.com.dranomex.nationalreading.utils.NewToast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GetProjectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ProjectCentreActivity";
    private View noDataView;
    private PullToRefreshListView listView;
    private Button bt_search_go;
    private CheckBox tab_1;
    private CheckBox tab_2;
    private EditText et_search;
    private int type = 0;

    /**
     * ptype and title come from the launching Intent and stay null if it lacks those extras; a
     * null ptype is left out of the request.
     */
    private String ptype = "";
    /**
     * These three feed getParamMap. search_content also drives the name filter in onSuccess, where
     * an empty value keeps every item because contains("") is true.
     */
    private String search_content = "";
    private String order = "";
    private String field = "";
    private String title = "";
    private GetProjectAdapter adapter;
    private LoadListManager loadListManager;
    /**
     * The adapter and LoadListManager hold this same instance, so it is changed in place (clear
     * and addAll) rather than reassigned.
     */
    List<GetProjectEntity> projectEntityList = new ArrayList<>();
    protected HashMap<String, String> paramMap;
    private TitleBarView title_bar;


    //定位
    private double lat = 0.0;
    /**
     * Last accepted coordinates. The 0.0 start lies outside the range the event handlers accept.
     */
    private double lng = 0.0;
    private LocationTool locationTool;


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
        setContentView(R.layout.activity_project_center);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }

        // Registered before the location services start so their events reach the
        // onEventMainThread handlers; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
            ptype = intent.getStringExtra("ptype");
            title = intent.getStringExtra("title");
        }
        // Order matters: initView finds the views that initMore and initEvent use, and initMore
        // reads ptype, which is set from the Intent above.
        initView();

        initMore();
        initEvent();
        // After 1.5 s the refresh indicator is cleared whether or not the first load has answered.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    listView.setRefreshing(false);
                    listView.onRefreshComplete();
                }
            }
        }, 1500);
        LocationUtil.getInstance().startService();//开启定位
        locationTool = LocationTool.getInstance();
        locationTool.startService();

    }

    private void initEvent() {
        bt_search_go.setOnClickListener(this);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // Positions run one above list indices because the pull-to-refresh list counts its
                // header as position 0, so i=1 maps to get(0).
                HLog.e("response1", "i===" + projectEntityList.get(i - 1).getId());
                Intent intent = new Intent(GetProjectActivity.this, ProjectCentreActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("ptype", ptype);
                intent.putExtra("project_id", projectEntityList.get(i - 1).getId());
                startActivity(intent);
            }
        });
    }

    private void initMore() {
        adapter = new GetProjectAdapter(this, projectEntityList);
        listView.setAdapter(adapter);
        final Gson gson = new Gson();
        loadListManager = new LoadListManager(listView, "survey", "getprojects", ApiAddress.getprojects, new RefrushCallBack() {
                    @Override
                    public void onError(String error) {
                        HLog.e("response", "error==" + error);
                        NewToast.makeText(error);
                        // The empty view is shown on any error, even when earlier pages are still
                        // listed.
                        noDataView.setVisibility(View.VISIBLE);
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String response) {
                        listView.onRefreshComplete();
                        GProjectOutEntity projectOutEntity = gson.fromJson(response, GProjectOutEntity.class);
                        if (projectOutEntity != null && projectOutEntity.getLs() != null && projectOutEntity.getLs().size() > 0) {
                            // The whole list is filtered after the new page is appended. With
                            // search "read" and names "reading club" and "art", only "reading
                            // club" is kept.
                            projectEntityList.addAll(projectOutEntity.getLs());
                            List<GetProjectEntity> projectEntities = new ArrayList<>();
                            for (GetProjectEntity getProjectEntity : projectEntityList) {
                                if (getProjectEntity.getName().contains(search_content)) {
                                    projectEntities.add(getProjectEntity);
                                }
                            }
                            projectEntityList.clear();
                            projectEntityList.addAll(projectEntities);
                            adapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        // The final visibility depends only on what survived the filter and
                        // overrides the branches above. An empty page after earlier results still
                        // hides the empty view.
                        noDataView.setVisibility(projectEntityList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                },
                projectEntityList);
        loadListManager.setOtherParam(getParamMap());
        loadListManager.firstLoad();
    }


    private void initView() {
        noDataView = findViewById(R.id.no_data_view);
        listView = (PullToRefreshListView) findViewById(R.id.lv_tasklist1);
        bt_search_go = (Button) findViewById(R.id.bt_search_go);
        tab_1 = (CheckBox) findViewById(R.id.tab_1);
        tab_2 = (CheckBox) findViewById(R.id.tab_2);
        et_search = (EditText) findViewById(R.id.et_search);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.setActivity(this);
        title_bar.setTitle(title);
        listView.setMode(PullToRefreshBase.Mode.BOTH);


    }

    private HashMap<String, String> getParamMap() {
        paramMap = new HashMap<>();
        paramMap.put("status", String.valueOf(0));
        paramMap.put("_field", field);
        paramMap.put("name", search_content);
        paramMap.put("_order", order);
        if (ptype != null) {
            paramMap.put("ptype", ptype);
        }
        return paramMap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //搜索
            case R.id.bt_search_go:
                // Blank or whitespace-only input clears the search; otherwise the trimmed text is
                // used both as the name parameter and for the local filter.
                if (et_search.getText().toString().trim().equals("")) {
                    search_content = "";
                } else {
                    search_content = et_search.getText().toString().trim();
                }
                break;
            case R.id.tab_1:
                // Checked means descending and unchecked ascending. Each tab sets its own field,
                // so the last tapped tab replaces the other's sort while both checkboxes keep
                // their own state.
                if (tab_1.isChecked()) {
                    order = "desc";
                    field = "end_time";

                } else {
                    order = "asc";
                    field = "end_time";
                }
                break;
            case R.id.tab_2:
                if (tab_2.isChecked()) {
                    order = "desc";
                    field = "task_num";
                } else {
                    order = "asc";
                    field = "task_num";
                }
                break;
            default:
                break;
        }
        // Any handled tap, even one that changes nothing, rebuilds the parameters and reloads from
        // the first page.
        if (loadListManager != null) {
            loadListManager.setOtherParam(getParamMap());
            loadListManager.firstLoad();
        }

    }

    @Override
    protected void onDestroy() {//停止定位
        super.onDestroy();
        LocationUtil.getInstance().stopService();
        EventBus.getDefault().unregister(this);
        locationTool.stopService();
    }

    public void onEventMainThread(NormalLocationEvent normalLocationEvent) {//根据定位SDK中的回调打印信息
        // A fix is kept only if latitude and longitude each lie strictly between 20 and 130. For
        // example, 39.9, 116.4 passes, while the 0.0 default or a longitude of 131 is dropped.
        if (normalLocationEvent.getLat() > 20.0 && normalLocationEvent.getLat() < 130.0 && normalLocationEvent.getLong() > 20.0 && normalLocationEvent.getLong() < 130.0) {
            lat = normalLocationEvent.getLat();
            lng = normalLocationEvent.getLong();
            LocationConstant.latitude = lat;//纬度
            LocationConstant.longitude = lng;//经度
            HLog.e(TAG, "lat=" + lat + ",lng=" + lng);
            // From now on, LocationEvent fixes are ignored for the life of this activity.
            isUseBDLocation = false;
        }
    }

    /**
     * Starts true, so LocationEvent fixes are used until a NormalLocationEvent takes over. It is
     * initialized at construction even though it is declared after the handler.
     */
    private boolean isUseBDLocation = true;

    /**
     * Same range check as above, but the fix is applied only while isUseBDLocation is still true.
     */
    public void onEventMainThread(LocationEvent event) {//根据定位SDK中的回调打印信息
        if (event.getLat() > 20.0 && event.getLat() < 130.0 && event.getLong() > 20.0 && event.getLong() < 130.0) {
            if (isUseBDLocation) {
                lat = event.getLat();
                lng = event.getLong();
                LocationConstant.latitude = lat;//纬度
                LocationConstant.longitude = lng;//经度
                HLog.e(TAG, "lat=" + lat + ",lng=" + lng);

            }
        }
    }
}
