package cn.com.dranomex.nationalreading.ctrlview.activity;

import cn.com.dranomex.nationalreading.entity.datasupport.ProjectOfflineBean;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.pedant.SweetAlert.SweetAlertDialog;

import okhttp3.Call;

class ProjectDetailActivity$7$1 implements NetCallBack {

    final /* synthetic */ ProjectDetailActivity$7 outer$;

    ProjectDetailActivity$7$1(ProjectDetailActivity$7 this$1) {
        this.outer$ = this$1;
    }

    public void onError(String message, Call call) {
        if (outer$.this$0.loadQuestionDialog != null && outer$.this$0.loadQuestionDialog.isShowing()) {
            outer$.this$0.loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            outer$.this$0.loadQuestionDialog.setTitleText("下载失败" + message)
                    .setContentText(message)
                    .setConfirmText("确定")
                    .setConfirmClickListener(dialog -> outer$.this$0.loadQuestionDialog.dismiss()).showCancelButton(false);
        }
    }

    public void onSuccess(String tag) {
        outer$.this$0.shortQuestionData = tag;
        if (outer$.this$0.shortQuestionData != null && outer$.this$0.questionData != null) {
            boolean b = ProjectOfflineBean.updateQuestionData(outer$.this$0.project_id, outer$.this$0.shortQuestionData, outer$.this$0.questionData);
            if (!b) {
                throw new RuntimeException("保存错误");
            }
            if (outer$.this$0.loadQuestionDialog != null && outer$.this$0.loadQuestionDialog.isShowing()) {
                outer$.this$0.loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                outer$.this$0.loadQuestionDialog.setTitleText("下载成功")
                        .setConfirmText("确定")
                        .setConfirmClickListener(dialog -> outer$.this$0.loadQuestionDialog.dismiss()).showCancelButton(false);
            }
        }
    }

}
