/*
 * Shows a pull-to-refresh list of notices fetched through LoadListManager with the fixed parameter
 * ntype=1. The fragment, its adapter and the loader all share one lsList: the loader receives it
 * and the success callback appends to it, so the adapter shows whatever the list holds after
 * notifyDataSetChanged. Searching is done on the device: the search button stores the trimmed
 * query and starts loading again, and each returned page keeps only notices whose title contains
 * that query. Tapping a row opens WebViewActivity with that notice's url and title.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.NoticeMainAdapter;
import cn.com.dranomex.nationalreading.constant.ApiAddress;
import cn.com.dranomex.nationalreading.ctrlview.activity.WebViewActivity;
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

public class HomeNoticeFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	private PullToRefreshListView listView;
	private NoticeMainAdapter noticeMainAdapter;
	private View noDataView;
	private String search_content = "";
	private Button bt_search_go;
	private EditText et_search;
	private LoadListManager loadListManager;
	private List<Ls> lsList;

	public HomeNoticeFragment() {
		lsList = new ArrayList<Ls>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_notice_home, container, false);
		initView();
		init();
		initEvent();
		// Ends any refresh indicator 100 ms after the view is built, whether or not the first load
		// has finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 100);
		return rootView;
	}

	private void initEvent() {
		bt_search_go.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// The row id, not the position, is used as the index into lsList.
				intent.putExtra("url", lsList.get((int) id).getUrl());
				intent.putExtra("title", lsList.get((int) id).getTitle());
				startActivity(intent);
			}
		});
	}

	private void initView() {
		listView = (PullToRefreshListView) rootView.findViewById(R.id.listview);
		noDataView = rootView.findViewById(R.id.no_data_view);
		bt_search_go = (Button) rootView.findViewById(R.id.bt_search_go);
		et_search = (EditText) rootView.findViewById(R.id.et_search);
		// BOTH allows pulling down at the top and pulling up at the bottom of the list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
	}

	private void init() {
		noticeMainAdapter = new NoticeMainAdapter(getActivity(), lsList);
		listView.setAdapter(noticeMainAdapter);

		final Gson gson = new Gson();
		loadListManager = new LoadListManager(listView, "survey", "getnotices",
				ApiAddress.getnotices, new RefrushCallBack() {
			@Override
			public void onError(String error) {
				HLog.e("response", "error==" + error);
				NewToast.makeText(error);
				noDataView.setVisibility(View.VISIBLE);
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(String response) {
				listView.onRefreshComplete();
				NoticeOutEntity noticeOutEntity = gson.fromJson(response,
						NoticeOutEntity.class);
				if (noticeOutEntity != null && noticeOutEntity.getLs() != null
						&& noticeOutEntity.getLs().size() > 0) {
					List<Ls> tempLs = new ArrayList<Ls>();
					for (Ls newsItem : noticeOutEntity.getLs()) {
						// An empty search_content matches every title, because contains with an
						// empty string is always true; with the query "exam", a page titled "exam
						// plan" and "news" keeps one item.
						if (newsItem.getTitle().contains(search_content)) {
							tempLs.add(newsItem);
						}
					}
					lsList.addAll(tempLs);
					noticeMainAdapter.notifyDataSetChanged();
					noDataView.setVisibility(View.GONE);
				} else {
					noDataView.setVisibility(View.VISIBLE);
				}
				// Recomputed from the whole list, this overrides the visibility set above, so a
				// page with no matches still hides the placeholder when earlier items remain.
				noDataView.setVisibility(lsList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, lsList);
		HashMap<String, String> otherParams = new HashMap<String, String>();
		otherParams.put("ntype", String.valueOf(1));
		loadListManager.setOtherParam(otherParams);
		loadListManager.firstLoad();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_search_go:
				if (et_search.getText().toString().trim().equals("")) {
					search_content = "";
				} else {
					search_content = et_search.getText().toString().trim();
				}
				break;
		}

		// The query itself is never sent to the server; only ntype and an empty project_id go out,
		// and firstLoad is called again so the new filter applies to the pages that come back.
		if (loadListManager != null) {

			HashMap<String, String> otherParams = new HashMap<String, String>();
			otherParams.put("ntype", String.valueOf(1));
			otherParams.put("project_id", "");
			loadListManager.setOtherParam(otherParams);
			loadListManager.firstLoad();
		}
	}
}
