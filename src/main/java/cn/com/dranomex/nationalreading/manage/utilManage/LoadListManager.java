/*
 * Drives paged loading for a pull-to-refresh list: pulling down reloads from the first page, and
 * pulling up fetches the next page while fewer items are held than the server's total. getData
 * posts the page request through NetManager. It caches each non-empty response as a ListCacheBean
 * row keyed by user, controller, action, extra parameters and page number, and on network failure
 * it replays the cached response for the same key. Results reach the caller as raw JSON through
 * RefrushCallBack. The caller owns dataList; this class only clears it on page zero and reads its
 * size.
 */
package cn.com.dranomex.nationalreading.manage.utilManage;

import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.datasupport.ListCacheBean;
import cn.com.dranomex.nationalreading.entity.webclass.LsObject;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.com.dranomex.nationalreading.manage.webapi.RefrushCallBack;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class LoadListManager {
    public static final String TAG = "LoadListManager";

    protected Map<String, String> otherParam;
    protected BaseAdapter adapter;
    protected PullToRefreshListView pullToRefreshListView;
    protected int pageIndex = 0;//从0开始,提交接口时加1
    protected int pageSize = 10;
    private List dataList;
    protected String controller;
    protected String action;
    protected String url;
    private Gson gson;
    /**
     * Item count reported by the last usable page; it stays 0 until then, so loadMore only stops
     * the spinner before a first successful load.
     */
    private int total = 0;
    private RefrushCallBack refrushCallBack;


    private void init() {
        gson = new Gson();
    }

    public LoadListManager(PullToRefreshListView pullToRefreshListView, String controller, String action, String url, RefrushCallBack refrushCallBack, List dataList) {
        this.pullToRefreshListView = pullToRefreshListView;
        this.controller = controller;
        this.action = action;
        this.url = url;
        this.dataList = dataList;
        this.refrushCallBack = refrushCallBack;
        init();
        // Pulling down restarts at page zero; pulling up asks for the next page.
        this.pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                HLog.e("pullToRefreshListView", "pullToRefreshListView");
                pullToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                HLog.e("pullToRefreshListView", "pullToRefreshListView");
                loadMore();
            }
        });

    }

    public void pullToRefresh() {
        pageIndex = 0;
        getData(refrushCallBack);
    }

    public void loadMore() {
        HLog.e("total", "total=" + total);
        HLog.e("pageIndex", "pageIndex=" + pageIndex);
        // With total 35 and 30 items held, the next page is requested; with 35 held, or a null
        // dataList, the pull-up spinner is just stopped.
        if (dataList != null && dataList.size() < total)
            getData(refrushCallBack);
        else
            pullToRefreshListView.onRefreshComplete();
    }

    /**
     * Each call requests the page at pageIndex. pageIndex moves forward only when a live or cached
     * response holds a usable list, so a failed page is requested again on the next pull-up.
     */
    private void getData(final RefrushCallBack refrushCallBack) {
        Log.e("response1", "otherParam=" + gson.toJson(getParams()));
        // Read before the request, so the cache lookup in onError uses the user who was logged in
        // when the request was made.
        final int uid = SvaApplication.getInstance().getLoginUser().getUid();
        NetManager.sendPost(url, getParams(), new NetCallBack() {
            @Override

            public void onError(String error, Call call) {

                try {
                    // On a refresh, old rows are cleared even when neither the network nor the
                    // cache returns anything.
                    if (pageIndex == 0)
                        dataList.clear();
                    // Same key that onSuccess saves under, plus page size; the parameter part is
                    // otherParam as JSON, which does not include page_index or page_size.
                    List<ListCacheBean> listCacheBeans = DataSupport.where("uid=? and _c=? and _a=? and _param=? and _pageNo=? and _pageSize=?",
                            String.valueOf(uid), controller, action, gson.toJson(otherParam), String.valueOf(pageIndex), String.valueOf(pageSize))
                            .find(ListCacheBean.class);
                    if (listCacheBeans != null && listCacheBeans.size() > 0 
                            && listCacheBeans.get(0).get_content()!=null && !listCacheBeans.get(0).get_content().equals("")) {

                        String content = listCacheBeans.get(0).get_content();
                        Log.e("content", "content=" + content);
                        LsObject lsObject = gson.fromJson(content, LsObject.class);
                        // A page counts as usable when its ls field serializes to a non-empty
                        // string; only then do total and pageIndex advance.
                        if(lsObject != null && gson.toJson(lsObject.getLs())!=null && !gson.toJson(lsObject.getLs()).equals("")){
                            if (pageIndex == 0)
                                dataList.clear();
                            refrushCallBack.onSuccess(content);
                            total = lsObject.getTotal();
                            pageIndex++;
                        }else{
                            refrushCallBack.onError("list为空");
                        }
                    }else{
                        refrushCallBack.onError("没网也没没本地数据");
                    }
                    
                } catch (Exception e) {
                    NewToast.makeText(e.getMessage());
                    refrushCallBack.onError(e.getMessage());
                }

            }

            @Override
            public void onSuccess(String response) {
                // The list is cleared on page zero before the body is checked, so a refresh with
                // an empty reply leaves an empty list.
                if (pageIndex == 0)
                    dataList.clear();
                HLog.e("response", "response1==" + response);

                if (response != null && !response.equals("")) {
                    int uid = SvaApplication.getInstance().getLoginUser().getUid();

                    // Replaces any earlier cache row for this page; the delete key omits page
                    // size, so a copy saved with another size is dropped too.
                    DataSupport.deleteAll(ListCacheBean.class, "uid=? and _c=? and _a=? and _param=? and _pageNo=?",
                            String.valueOf(uid), controller, action, gson.toJson(otherParam), String.valueOf(pageIndex));

                    ListCacheBean listCacheBean = new ListCacheBean();
                    listCacheBean.setUid(uid);
                    listCacheBean.set_c(controller);
                    listCacheBean.set_a(action);
                    listCacheBean.set_param(gson.toJson(otherParam));
                    listCacheBean.set_pageNo(String.valueOf(pageIndex));
                    listCacheBean.set_pageSize(String.valueOf(pageSize));
                    listCacheBean.set_content(response);
                    listCacheBean.save();
                    Log.d(TAG, "save-cache:" + listCacheBean.getId());
                    LsObject lsObject = gson.fromJson(response, LsObject.class);
                    if(lsObject != null && gson.toJson(lsObject.getLs())!=null && !gson.toJson(lsObject.getLs()).equals("")){
                        refrushCallBack.onSuccess(response);
                        HLog.e("getTotal", "getTotal=" + lsObject.getTotal());
                        total = lsObject.getTotal();
                        pageIndex++;
                    }else{
                        refrushCallBack.onError("list为空");
                    }
                    Log.e("mmmmm","mmmmm="+response);
                    

                } else {
                    refrushCallBack.onError("网络请求无数据");
                }

            }
        });
    }

    /**
     * Copies otherParam, then adds the 1-based page number and the page size, which overwrite
     * same-named keys; e.g. pageIndex 2 and pageSize 10 send page_index=3 and page_size=10.
     */
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        if (otherParam != null) {
            for (String s : otherParam.keySet()) {
                params.put(s, otherParam.get(s));
            }
        }
        params.put("page_index", String.valueOf(pageIndex + 1));
        params.put("page_size", String.valueOf(pageSize));
        return params;
    }


    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Map<String, String> getOtherParam() {
        return otherParam;
    }

    /**
     * Also changes the cache key, since otherParam is part of it; pageIndex is not reset here.
     */
    public void setOtherParam(Map<String, String> otherParam) {
        this.otherParam = otherParam;
    }

    /**
     * Same effect as pullToRefresh: restarts from page zero.
     */
    public void firstLoad() {
        pageIndex = 0;
        getData(refrushCallBack);
    }
}
