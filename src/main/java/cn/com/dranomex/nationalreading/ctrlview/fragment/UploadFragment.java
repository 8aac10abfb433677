/*
 * Shows a list of answer records that a tap selects or deselects, with submit and delete buttons,
 * and serves as a base class whose empty hooks subclasses fill in. Each tap flips a record's
 * selected flag and keeps selectBeanList in step with it, then calls setAll or setNull on the host
 * OfflineTaskActivity depending on whether anything is selected. The buttons check their
 * preconditions and then call onSubmitClick or onDeleteClick. EventBus registration is made when
 * the view is built and removed when it is destroyed.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.UploadAdapter;
import cn.com.dranomex.nationalreading.ctrlview.activity.OfflineTaskActivity;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.manage.utilManage.UploadManager;
import cn.com.dranomex.nationalreading.utils.NetUtils;
import cn.com.dranomex.nationalreading.utils.NewToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UploadFragment extends Fragment {
    protected UploadAdapter adapter;
    protected PullToRefreshListView pullToRefreshListView;
    protected Button btnSubmit,btn_delete;
    protected View rootView;
    protected UploadManager uploadManager;
    /**
     * Item taps change the selection only while this is false.
     */
    protected boolean isLong = false;
    /**
     * The adapter holds this same list object, so code edits it in place and then calls
     * notifyDataSetChanged instead of replacing it.
     */
    protected List<AnswerBean> answerBeanList = new ArrayList<>();
    /**
     * The tap handler and selectAll keep this list matching the records whose selected flag is
     * true.
     */
    protected List<AnswerBean> selectBeanList = new ArrayList<>();

    /**
     * Forwards the row id to the overridable hook and returns false, so the long press is not
     * reported as consumed.
     */
    protected AdapterView.OnItemLongClickListener onItemLongClickListener = (parent, view, position, id) -> {
        onItemLongClickListener(id);
        return false;
    };
    protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!isLong) {
                // The row id is used directly as an index into answerBeanList, so ids must line up
                // with list positions.
                AnswerBean selectBean = answerBeanList.get((int) id);
                selectBean.setSelected(!selectBean.isSelected());
                if (selectBean.isSelected()) {
                    selectBeanList.add(selectBean);
                } else {
                    selectBeanList.remove(selectBean);
                }
                // A non-empty selection calls setAll and an empty one calls setNull; the cast
                // throws if the host is any other activity.
                if(selectBeanList!=null && selectBeanList.size()>0){
                    ((OfflineTaskActivity)getActivity()).setAll();
                }else{
                    ((OfflineTaskActivity)getActivity()).setNull();
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_upload, container, false);
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pr_listview);
        btnSubmit = (Button) rootView.findViewById(R.id.submit);
        btn_delete= (Button) rootView.findViewById(R.id.btn_delete);
        // The delete button starts hidden, although init still attaches its click listener.
        btn_delete.setVisibility(View.GONE);
        init();
        // Paired with the unregister in onDestroyView, so each created view holds exactly one
        // registration.
        EventBus.getDefault().register(this);

        return rootView;
    }

    protected void init() {
        // Pulling is off in the base list; a subclass can change the mode after calling this.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new UploadAdapter(getActivity(), answerBeanList);
        pullToRefreshListView.setAdapter(adapter);
        pullToRefreshListView.setOnItemClickListener(onItemClickListener);
        // The long-click listener goes on the inner list from getRefreshableView, while item
        // clicks are set on the wrapper.
        pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(onItemLongClickListener);
        btnSubmit.setOnClickListener(submitOnClick);
        btn_delete.setOnClickListener(deleteOnClick);
    }
    private View.OnClickListener submitOnClick = v -> {
        // Connectivity is checked first, so without a network the network message shows even when
        // nothing is selected.
        if(NetUtils.checkInternet()) {
            if (selectBeanList.size() > 0) {
                onSubmitClick();
            } else {
                NewToast.makeText(getActivity(), "请选择", Toast.LENGTH_SHORT);
            }
        }else{
            NewToast.makeText(getActivity(),"请连接网络后再上传文件!");
        }
    };
    private View.OnClickListener deleteOnClick = v -> {
        if (selectBeanList.size() > 0) {
            onDeleteClick();
        } else {
            NewToast.makeText(getActivity(), "请先选择删除的问卷答案", Toast.LENGTH_SHORT);
        }
    };
    /**
     * Must be called before a subclass submit that uses the manager, or that call reads a null
     * field.
     */
    public void setUploadManager(UploadManager uploadManager){
        this.uploadManager = uploadManager;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    //全选
    public void selectAll(){
        // Works as a toggle: any selection, even a partial one, is cleared, and only an empty
        // selection selects all. With 5 records and 2 selected, one call leaves 0 selected and a
        // second selects all 5.
        if(selectBeanList.size()!=0){
            for(AnswerBean bean:answerBeanList){
                bean.setSelected(false);
            }
            selectBeanList.clear();
            ((OfflineTaskActivity)getActivity()).setNull();
            adapter.notifyDataSetChanged();
        }else {
            selectBeanList.clear();
            for(AnswerBean answerBean:answerBeanList){
                answerBean.setSelected(true);
                selectBeanList.add(answerBean);
            }
            ((OfflineTaskActivity)getActivity()).setAll();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the submit listener only when a network is present and the selection is non-empty;
     * empty here.
     */
    public void onSubmitClick() {

    }

    /**
     * Called by the delete listener only for a non-empty selection; empty here.
     */
    public void onDeleteClick() {

    }

    /**
     * Receives the row id on every long press; does nothing here.
     */
    public void onItemLongClickListener(long id) {
    }
}
