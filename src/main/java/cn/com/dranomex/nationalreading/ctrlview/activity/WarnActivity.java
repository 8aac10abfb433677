/*
 * Shows a pull-to-refresh list of notices, loaded page by page through LoadListManager. That
 * manager is given the same lsList that backs the adapter and the click handler. Each successful
 * response appends its items and toggles an empty-state view. Tapping a row opens WebViewActivity
 * with that notice's url and title. initView must run before the title bar setup and init, which
 * use the bound views.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.NoticeMainAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.entity.bean.Ls;
import cn.com.dranomex.nationalreading.entity.bean.NoticeOutEntity;
import cn.com.dranomex.nationalreading.manage.utilManage.LoadListManager;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WarnActivity extends BaseActivity {

    private TitleBarView titleBarView;
    private PullToRefreshListView listView;
    /**
     * This list is shared by the adapter, the LoadListManager and the click handler, so all three
     * see the same items.
     */
    private List<Ls> lsList = new ArrayList<>();
    private NoticeMainAdapter noticeMainAdapter;
    private View noDataView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warn);
        initView();
        // This call comes after initView, because titleBarView is null until then.
        titleBarView.setActivity(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setStatusLine();
        }
        init();
        initEvent();
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(WarnActivity.this,WebViewActivity.class);
                // The row id l, narrowed to int, is the index into lsList for both extras.
                intent.putExtra("url",lsList.get((int) l).getUrl());
                intent.putExtra("title",lsList.get((int) l).getTitle());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        listView= (PullToRefreshListView) findViewById(R.id.listview);
        noDataView=findViewById(R.id.no_data_view);
        titleBarView= (TitleBarView) findViewById(R.id.title_bar);
        // BOTH turns on pull-down and pull-up gestures on the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }
    private void init() {
        noticeMainAdapter=new NoticeMainAdapter(this,lsList);
        listView.setAdapter(noticeMainAdapter);
        final HashMap<String,String> paramMap = new HashMap<>();
        // These are fixed extra parameters (ntype 2 and an empty project_id), handed to the
        // manager through setOtherParam.
        paramMap.put("ntype",String.valueOf(2));
        paramMap.put("project_id","");
        final Gson gson = new Gson();
        LoadListManager loadListManager = new LoadListManager(listView, "survey", "getnotices", ApiAddress.getnotices, new RefrushCallBack() {
            @Override
            public void onError(String error) {
                HLog.e("response","error=="+error);
                NewToast.makeText(error);
                noDataView.setVisibility(View.VISIBLE);
                // The refresh indicator is ended on both the error path and the success path.
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String response) {
                listView.onRefreshComplete();
                NoticeOutEntity noticeOutEntity = gson.fromJson(response, NoticeOutEntity.class);
                if (noticeOutEntity!=null&&noticeOutEntity.getLs()!=null&&noticeOutEntity.getLs().size()>0) {
                    // Items are appended rather than replacing the list, so later pages extend
                    // what is already shown.
                    lsList.addAll(noticeOutEntity.getLs());
                    noticeMainAdapter.notifyDataSetChanged();
                    noDataView.setVisibility(View.GONE);
                }else{
                    noDataView.setVisibility(View.VISIBLE);
                }
                // The final visibility depends on the whole list, not this page. For example, an
                // empty later page after 10 loaded items leaves the empty view hidden.
                noDataView.setVisibility(lsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        },lsList);
        loadListManager.setOtherParam(paramMap);

        // setOtherParam is called first, so the initial load can include ntype and project_id.
        loadListManager.firstLoad();
    }
}
