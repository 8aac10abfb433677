/*
 * Shows the home task list and gates it behind a check of the stored login credential. onCreate
 * reads "sn" in checkSn and asks the server to validate it. Only a valid result, or an error whose
 * text doesn't point back to login, reaches initMore, which creates the LoadListManager and loads
 * the first page into projectCentreEntityList, the list shared with the adapter. Search and sort
 * clicks rebuild the request parameters and reload from the first page. Location events write
 * coordinates into LocationConstant, and province/city/district data is cached in shared
 * preferences, first from the bundled asset and then from the server.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.adapter.ProjectCentreAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.constant.LocationConstant;
import cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.TaskDetailsActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.IDropdownItemClickListener;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.ctrlview.customview.TypePopupwindow;
import cn.com.dranomex.nationalreading.entity.bean.PCentreOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
import cn.com.dranomex.nationalreading.entity.eventclass.LocationEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.NormalLocationEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.UpdateUserInfoEvent;
import cn.com.dranomex.nationalreading.entity.webclass.LsObject;
import cn.com.dranomex.nationalreading.manage.utilManage.LoadListManager;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
import cn.com.dranomex.nationalreading.module.upgrade.XWBCheckUpdate;
import cn.com.dranomex.nationalreading.utils.ExitAppUtils;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.LocationTool;
import cn.com.dranomex.nationalreading.utils.LocationUtil;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.PermissionHelper;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class HomeProjectActivity extends BaseActivity implements OnClickListener {

    private ProjectCentreAdapter adapter;

    private int type = 0;

    private Button bt_search_go;

    private EditText et_search;

    /**
     * Sent as the "name" parameter; it is reset to "" when search is pressed with blank input, and
     * an empty value is then sent.
     */
    private String search_content = "";

    private CheckBox tab_1, tab_2;
    /**
     * Both start empty and are only set by the two sort tabs: field becomes "end_time" or
     * "task_num", order "desc" or "asc"; they go out as "_field" and "_order".
     */
    private String order = "";
    private String field = "";

    private static final String TAG = "ProjectCentreActivity";

    private LoadListManager loadListManager;

    private TitleBarView title_bar;

    private TypePopupwindow popup;

    /**
     * One list instance is shared by the adapter, the LoadListManager that fills it and the row
     * click handler that reads from it, so it must never be replaced, only changed in place.
     */
    List<ProjectCentreEntity> projectCentreEntityList = new ArrayList<>();

    protected HashMap<String, String> paramMap;

    private LocationTool locationTool;
    private double lat = 0;
    private double lng = 0;

    /**
     * Starts true; the first valid NormalLocationEvent sets it false, after which LocationEvent no
     * longer overwrites the coordinates.
     */
    private boolean isUseBDLocation = true;
    private PullToRefreshListView listView;
    private SweetAlertDialog pDialog;
    private View noDataView;
    /**
     * Created in a field initializer, so it binds to the main looper; what 1 is sent by the
     * asset-caching thread so the progress dialog is dismissed on the UI thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // adapter is set in initView during onCreate; this redraws rows from the shared list each
        // time the screen returns.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private PermissionHelper mHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_home);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        // Validation is asynchronous through NetManager callbacks; initMore, reached from them,
        // uses listView and noDataView, which initView creates further down.
        checkSn();
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        type = getIntent().getIntExtra("type", 0);
        XWBCheckUpdate xwb = new XWBCheckUpdate(this);
        xwb.checkVersion("mHJCheckUpdate");
        initView();//初始化控件
        initEvent();//初始化监听器
        // After 1.5 s the pull-to-refresh indicator is forced off, whether or not a load has
        // finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != listView) {
                    listView.setRefreshing(false);
                    listView.onRefreshComplete();
                }
            }
        }, 1500);
        // Both location services started here are stopped again in onDestroy.
        LocationUtil.getInstance().startService();
        locationTool = LocationTool.getInstance();
        locationTool.startService();

        getLocalData();

        mHelper = new PermissionHelper(this);
        // Both listener bodies are empty, so granting or denying changes nothing on this screen;
        // the result is routed back through onRequestPermissionsResult.
        mHelper.requestPermissions("请授予[读写]权限！",
                new PermissionHelper.PermissionListener() {
                    @Override
                    public void doAfterGrand(String... permission) {

                    }

                    @Override
                    public void doAfterDenied(String... permission) {

                    }
                }, Manifest.permission.CAMERA,Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void initEvent() {

        bt_search_go.setOnClickListener(this);
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeProjectActivity.this, TaskDetailsActivity.class);
                // The row id, not the position, indexes the shared list, so this relies on the
                // adapter's getItemId matching list indexes; the chosen entity goes to the details
                // screen as JSON under "data".
                ProjectCentreEntity pro = projectCentreEntityList.get((int) id);
                intent.putExtra("data", new Gson().toJson(pro));
                startActivity(intent);
            }
        });

    }

    private void initMore() {
        final Gson gson = new Gson();
        // The manager gets the module and action names, the endpoint, this callback and the list
        // it appends pages to; with Mode BOTH set in initView it handles both refresh and
        // load-more.
        loadListManager = new LoadListManager(listView, "survey", "gettasks", ApiAddress.gettasks, new RefrushCallBack() {

            @Override
            public void onError(String message) {
                HLog.e("response", "error==" + message);
                NewToast.makeText(message);
                noDataView.setVisibility(View.VISIBLE);
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                listView.onRefreshComplete();
                // A null entity, a null list or an empty page only shows the empty view; a
                // non-empty page is appended and the adapter notified.
                PCentreOutEntity taskOutEntity = gson.fromJson(response, PCentreOutEntity.class);
                if (taskOutEntity != null && taskOutEntity.getLs() != null && taskOutEntity.getLs().size() > 0) {
                    projectCentreEntityList.addAll(taskOutEntity.getLs());
                    adapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                // This final check overrides both branches: with rows from earlier pages, an empty
                // next page still leaves the empty view hidden.
                noDataView.setVisibility(projectCentreEntityList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, projectCentreEntityList);
        // The parameters are taken once here; later search or sort clicks push a fresh map through
        // setOtherParam.
        loadListManager.setOtherParam(getParamMap());
        loadListManager.firstLoad();

        // Refreshes the cached area data from the server after the list load starts.
        getWebData();
    }

    private void initView() {
        noDataView = findViewById(R.id.no_data_view);
        listView = (PullToRefreshListView) findViewById(R.id.lv_tasklist1);
        bt_search_go = (Button) findViewById(R.id.bt_search_go);
        tab_1 = (CheckBox) findViewById(R.id.tab_1);
        tab_2 = (CheckBox) findViewById(R.id.tab_2);
        et_search = (EditText) findViewById(R.id.et_search);
        title_bar = (TitleBarView) findViewById(R.id.title_bar);
        title_bar.getBtnBack().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeProjectActivity.this, PersonActivity.class);
                startActivity(intent);
            }
        });
        title_bar.setActivity(this);
        final List<String> stringList = new ArrayList<>();
        stringList.add("离线数据");
        stringList.add("注意事项");
        stringList.add("运动轨迹");
        title_bar.getBtnRight().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopup(stringList, title_bar.getBtnRight());
            }
        });
        title_bar.getBtnBack().setImageResource(R.mipmap.mine_ic);
        title_bar.getBtnRight().setImageResource(R.mipmap.add_ic);
        title_bar.getBtnBack().setContentDescription("我的");
        title_bar.getBtnRight().setContentDescription("更多");
        // BOTH enables pull-down (refresh) and pull-up (next page).
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ProjectCentreAdapter(this, projectCentreEntityList);
        listView.setAdapter(adapter);


    }

    /**
     * A new map is built on each call, so the manager never holds a map that later changes;
     * "status" is always "0" and "from_time" always "no".
     */
    private HashMap<String, String> getParamMap() {
        paramMap = new HashMap<String, String>();
        paramMap.put("status", String.valueOf(0));
        paramMap.put("from_time", "no");
        paramMap.put("_field", field);
        paramMap.put("_order", order);
        paramMap.put("name", search_content);

        return paramMap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search_go:
                // Blank input shows a toast and returns before reloading, so the list keeps its
                // current rows.
                if (et_search.getText().toString().trim().equals("")) {
                    NewToast.makeText("请输入关键字！");
                    search_content = "";
                    return;
                } else {
                    search_content = et_search.getText().toString().trim();
                }
                break;
            case R.id.tab_1:
                // The checked state after the click picks the direction: e.g. tab_1 checked gives
                // _field=end_time, _order=desc; unchecked gives asc.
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
        // loadListManager is null until initMore runs; clicks before then only change the fields,
        // which the first getParamMap call in initMore picks up.
        if (null != loadListManager) {
            loadListManager.setOtherParam(getParamMap());
            loadListManager.firstLoad();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtil.getInstance().stopService();
        // Unregistering matches the register in onCreate; without it the bus would keep delivering
        // location events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        locationTool.stopService();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onEventMainThread(NormalLocationEvent normalLocationEvent) {

        // Coordinates are accepted only when both values lie strictly between 20 and 130; e.g. lat
        // 0, lng 0 is ignored and the previous values stay.
        if (normalLocationEvent.getLat() > 20 && normalLocationEvent.getLat() < 130
                && normalLocationEvent.getLong() > 20 && normalLocationEvent.getLong() < 130) {
            lat = normalLocationEvent.getLat();
            lng = normalLocationEvent.getLong();
            // LocationConstant holds static fields, so other screens read these coordinates after
            // this update.
            LocationConstant.latitude = lat;
            LocationConstant.longitude = lng;
            HLog.e(TAG, "lat=" + lat + ",lng=" + lng);
            isUseBDLocation = false;
        }

    }

    public void onEventMainThread(LocationEvent event) {
        if (event.getLat() > 20 && event.getLat() < 130
                && event.getLong() > 20 && event.getLong() < 130) {
            // Applied only while no valid NormalLocationEvent has arrived; once one has, this
            // source is ignored for the rest of the activity's life.
            if (isUseBDLocation) {
                lat = event.getLat();
                lng = event.getLong();
                LocationConstant.latitude = lat;
                LocationConstant.longitude = lng;
                HLog.e(TAG, "lat=" + lat + ",lng=" + lng);
            }
        }

    }

    /**
     * Static, so the last recorded press time outlives this instance; 0 means none yet.
     */
    private static long exitClickTime = 0L;

    /**
     * Returns true when the previous recorded press was within the window, and then does not
     * record the new one; e.g. a press at t=1000 with nothing recorded yields a huge gap, returns
     * false and records 1000; a press at t=3000 with a 3600 ms window gives 2000 and returns true.
     */
    public static boolean isFastDoubleClick(int millisecond) {

        long time = System.currentTimeMillis();
        long timeD = time - exitClickTime;

        if(0 < timeD && timeD < millisecond) {
            return true;
        }
        exitClickTime = time;
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts; auto-repeat events fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // With fragments on the back stack, back pops one instead of counting toward exit.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

                // The first press shows a hint; a second press within 3.6 s closes the tracked
                // activities and ends the process.
                if (!isFastDoubleClick(3600)) {
                    NewToast.makeText(getApplicationContext(), "再按一次退出");
                } else {
                    ExitAppUtils.getInstance().exit();
                    System.exit(0);
                    finish();
                }
            } else {
                getSupportFragmentManager().popBackStack();
            }

            // Consumes every non-repeat back press so the activity is never closed by the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查是否用户被挤下１，有就跳回了登录界面
     */
    private void checkSn() {
        // The credential is read from the "save_file_name" preferences file; a missing value falls
        // back to "".
        String sn = (String) SharedPreferenceUtil.getData(this, "save_file_name", "sn", "");
        // Only a mask is logged, never the credential itself.
        Log.e("HomeProjectActivity", "HomeProjectActivity,sn=" + (sn == null || sn.equals("") ? "" : "***"));
        // No stored credential skips the server call and goes straight to login.
        if (sn == null || sn.equals("")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // No parameters are passed here, so NetManager must supply the credential to the checksn
        // request itself.
        NetManager.sendPost(ApiAddress.checksn, null, new NetCallBack() {

            @Override
            public void onError(String message, Call request) {

                NewToast.makeText(message);
                // The error text decides the route: text containing "success" or "sn为空" returns to
                // login, while any other error still loads the list.
                if (message.contains("success") || message.contains("sn为空")) {
                    Intent intent = new Intent(HomeProjectActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    initMore();
                }

            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                LsObject lsObject = gson.fromJson(response, LsObject.class);
                // Code 1 announces updated user info and loads the list; -1 (invalid) and -2
                // (expired) return to login; any other code leaves the screen with no list load.
                if (lsObject.getCode() == 1) {
                    EventBus.getDefault().post(new UpdateUserInfoEvent());
                    initMore();
                } else if (lsObject.getCode() == -1) {
                    NewToast.makeText("凭证无效");
                    Intent intent = new Intent(HomeProjectActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (lsObject.getCode() == -2) {
                    NewToast.makeText("凭证过期");
                    Intent intent = new Intent(HomeProjectActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }
    private void showPopup(List<String> sList, View tv) {
        // The popup is anchored at the button's window position shifted down by its height, so it
        // opens just below the button, four button widths wide.
        int[] location = new int[2];
        tv.getLocationInWindow(location);
        location[1] += tv.getHeight();

        popup = new TypePopupwindow(this, sList);
        popup.showAt(location, tv.getWidth() * 4, tv.getHeight(), false);

        popup.setItemClickListener(new IDropdownItemClickListener() {
            @Override
            public void onItemClick(String text, int position) {
                // Items are matched by their display text, so these strings must stay identical to
                // the ones added in initView.
                if ("离线数据".equals(text)) {

                    startActivity(new Intent(HomeProjectActivity.this, OfflineTaskActivity.class));
                } else if ("注意事项".equals(text)) {
                    startActivity(new Intent(HomeProjectActivity.this, WarnActivity.class));
                } else if ("运动轨迹".equals(text)) {
                    Intent mapIntent = new Intent(HomeProjectActivity.this, MapActivity.class);
                    startActivity(mapIntent);
                }
            }
        });
    }

    private void getLocalData() {
        String textData = (String) SharedPreferenceUtil.getData(SvaApplication.getContext(), "save_file_name", "area_data", "");
        // The cache counts as missing when absent, empty or shorter than 100 characters; only then
        // is the blocking progress dialog shown and the asset copied.
        if (textData == null || textData.equals("") || textData.length() < 100) {
            pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("省市区数据缓存中...");
            pDialog.setCancelable(false);
            pDialog.show();
            // The asset is read off the UI thread; the dialog is dismissed through myHandler
            // rather than from this thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = getAssets().open("area.json")) {
                        // available() is taken as the full asset size and a single read fills the
                        // buffer, so the whole JSON is decoded as UTF-8 at once.
                        int length = in.available();
                        byte[] buffer = new byte[length];
                        in.read(buffer);
                        String AssetsData = new String(buffer, "utf-8");
                        SharedPreferenceUtil.saveData(SvaApplication.getContext(), "save_file_name", "area_data", AssetsData);
                        myHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        Log.e("json", "json=");
                    }
                }
            }).start();
        }
    }

    private void getWebData() {
        // A successful response replaces the cached area data, asset copy included, with the
        // server's text exactly as received.
        NetManager.sendPostArea(ApiAddress.getAreaList, null, new NetCallBack() {
            @Override
            public void onError(String message, Call request) {
                NewToast.makeText(message);
            }

            @Override
            public void onSuccess(String response) {
                SharedPreferenceUtil.saveData(SvaApplication.getContext(), "save_file_name", "area_data", response);
            }
        });
    }
}
