/*
 * Shows a pull-to-refresh list of survey tasks, loaded through LoadListManager, and opens
 * TaskDetailsActivity when a row is tapped. The keyword search and the two sort tabs change
 * search_content, order and field, and each click rebuilds the request parameters from them and
 * reloads from the first page. Rows live in projectCentreEntityList, which the adapter, the load
 * manager and the click handler all share. Two location sources report through EventBus and write
 * the static LocationConstant coordinates. Once NormalLocationEvent delivers a valid fix,
 * LocationEvent updates are ignored.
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
import cn.com.dranomex.nationalreading.adapter.ProjectCentreAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.constant.LocationConstant;
import cn.com.dranomex.nationalreading.ctrlview.activity.gmyd.TaskDetailsActivity;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.PCentreOutEntity;
import cn.com.dranomex.nationalreading.entity.bean.ProjectCentreEntity;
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

/**
 * 项目中心
 */
public class ProjectCentreActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ProjectCentreActivity";
	
	private int type=0;
	/**
	 * Becomes null if the starting intent lacks the extra, so getParamMap sends project_id only
	 * when it is non-null.
	 */
	private String project_id="";
    private PullToRefreshListView listView;
    private CheckBox tab_1;
    private CheckBox tab_2;
    private Button bt_search_go;
    /**
     * The search text, sort direction and sort field start empty, and getParamMap sends them as
     * empty strings until the user sets them.
     */
    private String search_content ="";
    private String order="";
    private String field="";
    /**
     * Comes from the starting intent and is passed on unchanged to the detail screen.
     */
    private String ptype="";//任务类型
    private EditText et_search ;
    private TitleBarView title_bar;
    private View noDataView;
    
    private ProjectCentreAdapter adapter;
    /**
     * The same list instance goes to the adapter and to LoadListManager, and onSuccess appends
     * each page to it, so row indexes and adapter contents stay in step.
     */
    List<ProjectCentreEntity> projectCentreEntityList = new ArrayList();
    private LoadListManager loadListManager;
    protected HashMap<String, String> paramMap;
    
    private double lat = 0;
    private double lng = 0;
    private LocationTool locationTool;//定位
    /**
     * Starts true, and the first in-range NormalLocationEvent sets it to false, which blocks all
     * later LocationEvent updates.
     */
    private boolean isUseBDLocation =true;
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Redraws the existing rows when returning, for example from the detail screen, without a
    	// new request.
    	if(adapter!=null){
    		adapter.notifyDataSetChanged();
    	}
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail);

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setStatusLine();
		}
		EventBus.getDefault().register(this);//注册订阅者

		// 软键盘始终不弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		//getExtras
		Intent intent = getIntent();
		// getStringExtra returns null for a missing key. The calls below must keep initView first,
		// because initMore and initEvent use the views it looks up.
		if(intent != null){
			type = intent.getIntExtra("type", 0);
			project_id = intent.getStringExtra("project_id");
			ptype = intent.getStringExtra("ptype");
		}
		// 初始化View
		initView();
		// 初始化其他
		initMore();
		// 初始化事件
		initEvent();
		
		//延迟去刷新
		new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // About 1.5 s after creation, this ends any refresh state still shown on the list.
                if (listView != null) {
                    listView.setRefreshing(false);
                    listView.onRefreshComplete();
                }
            }
        }, 1500);
		
		//定位
        LocationUtil.getInstance().startService();
    	// Both location services started here are stopped in onDestroy.
    	locationTool = LocationTool.getInstance();
		locationTool.startService();
	}
	
	/** 初始化对应的事件 */
	 private void initEvent(){
	 	bt_search_go.setOnClickListener(this);
	 	tab_1.setOnClickListener(this);
	 	tab_2.setOnClickListener(this);
	 	
	 	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	// Indexes the shared list by id rather than position, so it relies on the
            	// adapter's getItemId returning the row index.
            	ProjectCentreEntity pro = projectCentreEntityList.get((int) id);
            	Intent intent = new Intent(ProjectCentreActivity.this,
            			TaskDetailsActivity.class);
            	// Sends the whole entity as a JSON string, which the detail screen receives under
            	// "data".
            	intent.putExtra("data", new Gson().toJson(pro));
            	intent.putExtra("title", pro.getProject_name());
            	intent.putExtra("ptype", ptype);
            	startActivity(intent);
            }
        });
	 	
	 	
	 }
	 private void initMore(){
		 adapter = new ProjectCentreAdapter(this,projectCentreEntityList);
	        listView.setAdapter(adapter);
	        final Gson gson = new Gson();

	        
	        // The manager receives the list view, two request names, the endpoint, this callback
	        // and the shared row list.
	        loadListManager = new LoadListManager(listView, "survey", "gettasks",
	                ApiAddress.gettasks, new RefrushCallBack() {
	            @Override
	            public void onError(String msg) {
	                HLog.e("response", "error==" + msg);
	                NewToast.makeText(msg);
	                // A failed request always shows the empty-state view, even if earlier rows are
	                // still listed.
	                noDataView.setVisibility(View.VISIBLE);
	                
	                listView.onRefreshComplete();
	            }
	            @Override
	            public void onSuccess(String result) {
	            	
	                listView.onRefreshComplete();

	                PCentreOutEntity taskOutEntity = gson.fromJson(result,
							PCentreOutEntity.class);
	                
		            // Only non-empty pages are appended, and a null response or a null or empty
		            // list adds nothing.
		            if(taskOutEntity!=null && taskOutEntity.getLs() != null && taskOutEntity.getLs().size()>0){
		            	projectCentreEntityList.addAll(taskOutEntity.getLs());
		            	adapter.notifyDataSetChanged();
		            	noDataView.setVisibility(View.GONE);
		            } else {
		            	noDataView.setVisibility(View.VISIBLE);
		            }
	                // Sets the final visibility from the whole list, overriding the branch above.
	                // If a later page comes back empty while 10 rows are already shown, the view
	                // stays hidden.
	                noDataView.setVisibility(projectCentreEntityList.isEmpty() ? View.VISIBLE : View.GONE);
	            }
	        }, projectCentreEntityList);
	        loadListManager.setOtherParam(getParamMap());
	        loadListManager.firstLoad();
	        
	        
	 }
	/** 初始化布局  */
	private void initView() {
		noDataView = findViewById(R.id.no_data_view);
		listView = (PullToRefreshListView) findViewById(R.id.lv_tasklist1);
		bt_search_go = (Button) findViewById(R.id.bt_search_go);
		tab_1 = (CheckBox) findViewById(R.id.tab_1);
		tab_2 = (CheckBox) findViewById(R.id.tab_2);
		et_search = (EditText) findViewById(R.id.et_search);
		title_bar = (TitleBarView) findViewById(R.id.title_bar);// 标题
		title_bar.setActivity(this);
		title_bar.setTitle("任务列表");
		
		// BOTH allows pulling down and pulling up on the list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	private HashMap<String, String> getParamMap(){
		// Builds a fresh map on each call and stores it in paramMap. status is always "0" and
		// from_time is always "no".
		paramMap = new HashMap<>();
		paramMap.put("status", String.valueOf(0));
		paramMap.put("from_time", "no");
		paramMap.put("_field",field);
		paramMap.put("name", search_content);
		paramMap.put("_order", order);
		if(project_id !=null ){
			paramMap.put("project_id", project_id);
		}
		
		return paramMap;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_search_go:
				// A blank keyword clears search_content but returns before the reload below. Rows
				// from an earlier search such as "abc" stay on screen until the next tab click
				// sends the cleared value.
				if(et_search.getText().toString().trim().equals("")){
					NewToast.makeText("请输入关键字！");
					search_content = "";
					return;
				} else {
					search_content = et_search.getText().toString().trim();
				}
				
				break;
			case R.id.tab_1:
				// A checked tab sorts descending and an unchecked tab ascending. Both tabs write
				// the same order and field, so the tab clicked last decides the sort.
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
		// Every click that reaches here, including ids caught by default, rebuilds the parameters
		// and starts loading again from the first page.
		if(loadListManager != null){
			loadListManager.setOtherParam(getParamMap());
			loadListManager.firstLoad();
		}
		
	}
	/**
	 * destroy 定位
	 */
	@Override
	protected void onDestroy() {
	   super .onDestroy();
	   // Stops the two location services started in onCreate and unregisters from EventBus, which
	   // was registered there.
	   LocationUtil.getInstance().stopService();
	   EventBus.getDefault().unregister(this);//解绑
	   locationTool.stopService();
	  }

		/**
	     * LocationTool 事件
	     * @param event
	     */
	    public void onEventMainThread(NormalLocationEvent event) {
	        // Both coordinates must lie strictly between 20 and 130. A fix of 0,0 is rejected,
	        // while 39.9,116.4 is accepted.
	        if(event.getLat() > 20 && event.getLat()<130 && event.getLong()> 20  && event.getLong()< 130){
	        	lat = event.getLat();
	    		lng = event.getLong();
	    		// These static fields are written on every accepted fix, so other code reading
	    		// LocationConstant sees the latest value.
	    		LocationConstant.latitude = lat;
	    		LocationConstant.longitude = lng;
	        	HLog.e(TAG, "lat="+lat+",lng="+lng);
	        	isUseBDLocation = false;
	        }
	    }
	    /**
	     * 百度定位
	     * @param event
	     */
		public void onEventMainThread(LocationEvent event) {
			// Uses the same range check as the handler above, but only takes effect while no
			// NormalLocationEvent has been accepted.
			if(event.getLat() > 20 && event.getLat()<130 && event.getLong()> 20  && event.getLong()< 130 && isUseBDLocation){
				lat = event.getLat();
				lng = event.getLong();
				LocationConstant.latitude = lat;
				LocationConstant.longitude = lng;
				HLog.e(TAG, "lat="+lat+",lng="+lng);
			}
		}
}
