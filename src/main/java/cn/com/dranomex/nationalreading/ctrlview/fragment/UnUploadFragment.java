/*
 * Lists the answers that have not been uploaded yet, and lets the user upload or delete a
 * selection of them or reopen one for editing. init points the inherited answerBeanList at the
 * upload manager's un-uploaded list. The list is reloaded on pull-to-refresh, after a successful
 * delete and on each AnswerUnUploadEvent. Submit disables the upload and delete buttons. They are
 * enabled again only when an upload finish or error event sets isAllFinish and a later
 * AnswerAllFinishEvent arrives. The inherited selectBeanList is shared by selection, upload and
 * delete, and is cleared after each of them.
 */
package cn.com.dranomex.nationalreading.ctrlview.fragment;

import android.content.Intent;
import android.view.View;

import cn.com.dranomex.nationalreading.entity.datasupport.AnswerBean;
import cn.com.dranomex.nationalreading.entity.datasupport.QuestionOffline;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerAllFinishEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUnUploadEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUploadErrorEvent;
import cn.com.dranomex.nationalreading.entity.eventclass.AnswerUploadFinishEvent;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.QuestionData;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.HLog;
import cn.com.dranomex.nationalreading.utils.NewToast;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.com.dranomex.nationalreading.utils.StringUtil;
import cn.com.dranomex.nationalreading.utils.VibratorUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class UnUploadFragment extends UploadFragment {
    /**
     * Reset to false on each submit and set true by a finish or error event, so only an
     * AnswerAllFinishEvent that follows one of those re-enables the buttons.
     */
    private boolean isAllFinish = false;


    @Override
    protected void init() {
        // Assigned before the base init runs, so that it runs with the un-uploaded list already in
        // place.
        answerBeanList = uploadManager.getUnUploadList();
        super.init();
        btn_delete.setVisibility(View.VISIBLE);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Refreshing reloads the list and drops the current selection, so no stale beans stay
        // selected against the reloaded rows.
        pullToRefreshListView.setOnRefreshListener(refreshView -> {
            uploadManager.loadUnUpload();
            selectBeanList.clear();
            pullToRefreshListView.onRefreshComplete();
            adapter.notifyDataSetChanged();
        });
        btnSubmit.setText("上传");
        uploadManager.loadUnUpload();
        adapter.notifyDataSetChanged();

    }



    @Override
    public void onSubmitClick() {
        // Both buttons stay disabled until onEventMainThread(AnswerAllFinishEvent) runs with
        // isAllFinish true.
        btnSubmit.setEnabled(false);
        btn_delete.setEnabled(false);
        // Cleared so that a finish event left over from an earlier upload cannot re-enable the
        // buttons early.
        isAllFinish = false;
        uploadManager.sendList(selectBeanList);
        // The selection is emptied as soon as the upload is started, not when it ends.
        selectBeanList.clear();
    }



    @Override
    public void onDeleteClick() {
        super.onDeleteClick();
       final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("您确定要删除吗?")
                .setCancelText("否")
                .setConfirmText("是")
                .show();
        // Only the confirm path deletes; cancelling keeps the current selection.
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            isLong = false;
            sweetAlertDialog.dismiss();
            if (uploadManager.deleteAnswer(selectBeanList)) {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE).setTitleText("删除成功").setConfirmText("确定").show();
                uploadManager.loadUnUpload();
                adapter.notifyDataSetChanged();
                // Remove each deleted task id from the stored hidden-dot list of its project
                for (int i = 0; i < selectBeanList.size(); i++) {
                    String json = (String) SharedPreferenceUtil.getData(getActivity(), "hide_file_name", selectBeanList.get(i).getProjectId() + "hidedot", "");
                    if (json != null) {
                        // Wrapping both sides in commas matches whole entries only. For json
                        // "12,34,5" and task id "34", ",12,34,5," gives index 3, which is also
                        // where "34" starts in json.
                        int index = ("," + json + ",").indexOf("," + selectBeanList.get(i).getTaskId() + ",");
                        if (index > -1) {
                            // Cutting the id out of the middle leaves a doubled comma: "12," plus
                            // ",5" gives "12,,5" before trimOne is applied.
                            String start = json.substring(0, index);
                            String end = "";
                            // When the id is the last entry, for example "12,34" with id "34" (3 +
                            // 2 = 5, not greater than 5), nothing follows it and end stays empty.
                            if (json.length() > index + selectBeanList.get(i).getTaskId().length())
                                end = json.substring(index + selectBeanList.get(i).getTaskId().length());
                            json = StringUtil.trimOne(start + end);
                            SharedPreferenceUtil.saveData(getActivity(), "hide_file_name", selectBeanList.get(i).getProjectId() + "hidedot", json);
                        }
                    }
                }
                selectBeanList.clear();
            } else {
                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("删除失败").setConfirmText("确定").show();
                selectBeanList.clear();
            }
        });
    }

    @Override
    public void onItemLongClickListener(long id) {
        super.onItemLongClickListener(id);
        isLong = true;
        // The long-click id is used directly as a position in answerBeanList.
        final AnswerBean selectBean = answerBeanList.get((int) id);
        VibratorUtil.Vibrate(getActivity(), 200);
        final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText("您确认要修改答案吗?")
                .setCancelText("否")
                .setConfirmText("是")
                .show();
        // Editing opens only when the downloaded questionnaire exists and its version equals the
        // version stored with the answer.
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            isLong = false;
            sweetAlertDialog.dismiss();
            Gson gson = new Gson();
            HLog.e("questionid", "questionid=" + selectBean.getQuestionId());
            if (null != selectBean.getQuestionId() && !selectBean.getQuestionId().equals("")) {
                QuestionOffline questionOffline = QuestionOffline
                        .getByQuestionId(selectBean.getQuestionId());
                if (null == questionOffline) {
                    NewToast.makeText("需要先下载问卷");
                } else {
                    String json = questionOffline.getExamJson();
                    // Stays -1 when the exam JSON is empty or parses to null, so the versions
                    // differ unless the answer's version is also -1.
                    int newversion = -1;
                    if (null != json && !json.equals("")) {
                        QuestionData data = gson.fromJson(json, QuestionData.class);
                        if (null != data) {
                            newversion = data.getVersion();
                        }
                    }
                    HLog.e("version", "oldversion=" + selectBean.getVersion() + ",newversion=" + newversion);
                    if (newversion == selectBean.getVersion()) {
                        Intent i = new Intent(getActivity(), QuestionActivity.class);
                        i.putExtra("qtype", selectBean.getQtype());
                        i.putExtra("task_id", selectBean.getTaskId());
                        i.putExtra("id", selectBean.getId());
                        i.putExtra("title", selectBean.getProjectName());
                        i.putExtra("jsonData", selectBean.getAnswerData());
                        i.putExtra("question_id", selectBean.getQuestionId());
                        i.putExtra("question_style", 3);
                        i.putExtra("location_describe", selectBean.getLocation_describe());
                        i.putExtra("ukey", selectBean.getUkey());
                        startActivity(i);
                    } else {
                        NewToast.makeText("问卷的version与之前不一致，无法修改答案");
                    }
                }
            } else {
                NewToast.makeText("questionid为null");
            }
        });
        // Also runs on cancel or back, so isLong is reset on every way the dialog can close.
        dialog.setOnDismissListener(dialogInterface -> {
            isLong = false;
            dialogInterface.dismiss();
        });
    }

    /**
     * Reloads the list and redraws it whenever an answer is reported as not uploaded.
     */
    public void onEventMainThread(AnswerUnUploadEvent event) {
        uploadManager.loadUnUpload();
        adapter.notifyDataSetChanged();
    }

    /**
     * Both a finish and an error mark the batch as done, so the buttons come back even after a
     * failed upload.
     */
    public void onEventMainThread(AnswerUploadFinishEvent event) {
        isAllFinish = true;
    }

    public void onEventMainThread(AnswerUploadErrorEvent event) {
        isAllFinish = true;
    }

    /**
     * Without a preceding finish or error since the last submit, this event leaves the buttons
     * disabled.
     */
    public void onEventMainThread(AnswerAllFinishEvent event) {
        if (isAllFinish) {
            btnSubmit.setEnabled(true);
            btn_delete.setEnabled(true);
        }
    }
}
