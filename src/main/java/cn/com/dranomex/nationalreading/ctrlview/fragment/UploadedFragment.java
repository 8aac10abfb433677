/*
 * Lists answers in the finished state, a page at a time from AnswerDao, and lets the user send
 * selected ones through the upload manager again. Submitting resets those records to the normal
 * state, saves them, drops them from the list and disables the button. An upload finish event
 * reloads the first page, and the all-finished event re-enables the button only after a finish or
 * error event has arrived.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import cn.com.dranomex.nationalreading.constant.AnswerStatic;
import cn.com.dranomex.nationalreading.ctrlview.activity.OfflineTaskActivity;
import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerAllFinishEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUploadErrorEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUploadFinishEvent;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public class UploadedFragment extends UploadFragment {
    private AnswerDao answerDao;
    /**
     * Zero-based page index; loadFirst resets it and each pull-up adds one before fetching.
     */
    private int pageNo = 0;
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            selectBeanList.clear();
            loadFirst();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Pages are appended: after loadFirst, two pull-ups fetch pages 1 and 2 and add them
            // after page 0.
            pageNo++;
            for (AnswerBean bean : selectBeanList) {
                bean.setSelected(false);
            }
            selectBeanList.clear();
            ((OfflineTaskActivity) getActivity()).setNull();
            List<AnswerBean> answerBeans = answerDao.find(AnswerStatic.STATE_FINISH, pageNo);
            answerBeanList.addAll(answerBeans);
            adapter.notifyDataSetChanged();
            pullToRefreshListView.onRefreshComplete();
        }
    };

    @Override
    protected void init() {
        super.init();
        // super.init sets the mode to DISABLED, so this line must come after it to enable both
        // pull directions.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(onRefreshListener2);
        answerDao = new AnswerDao(getActivity());
        btnSubmit.setText("重新上传");
        loadFirst();
    }

    @Override
    public void onSubmitClick() {
        super.onSubmitClick();
        btnSubmit.setEnabled(false);
        isAllFinish = false;
        // Selected records leave the visible list and are saved with STATE_NORMAL before the list
        // is passed to sendList, and the selection is cleared only after that call returns.
        answerBeanList.removeAll(selectBeanList);
        for (AnswerBean answerBean : selectBeanList) {
            answerBean.setState(AnswerStatic.STATE_NORMAL);
            answerBean.setSelected(false);
            answerBean.update(answerBean.getId());
        }
        uploadManager.sendList(selectBeanList);
        selectBeanList.clear();
        adapter.notifyDataSetChanged();
    }

    private void loadFirst() {
        pageNo = 0;
        List<AnswerBean> answerBeans = answerDao.find(AnswerStatic.STATE_FINISH, pageNo);
        answerBeanList.clear();
        answerBeanList.addAll(answerBeans);
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();
    }

    /**
     * False from a submit until an upload finish or error event arrives; it gates re-enabling the
     * submit button.
     */
    private boolean isAllFinish = false;

    public void onEventMainThread(AnswerUploadFinishEvent answerUploadFinishEvent) {
        pullToRefreshListView.setRefreshing(false);
        loadFirst();
        isAllFinish = true;
    }

    public void onEventMainThread(AnswerUploadErrorEvent event) {
        isAllFinish = true;
    }

    public void onEventMainThread(AnswerAllFinishEvent event) {
        if (isAllFinish)
            btnSubmit.setEnabled(true);
    }
}
