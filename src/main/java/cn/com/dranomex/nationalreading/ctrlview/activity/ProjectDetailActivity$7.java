package cn.com.dranomex.nationalreading.ctrlview.activity;

import cn.com.dranomex.nationalreading.entity.datasupport.ProjectOfflineBean;
import cn.com.dranomex.nationalreading.manage.utilManage.NetManager;
import cn.com.dranomex.nationalreading.manage.webapi.NetCallBack;
import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

class ProjectDetailActivity$7 implements NetCallBack {

    final /* synthetic */ ProjectDetailActivity this$0;

    ProjectDetailActivity$7(ProjectDetailActivity this$0) {
        this.this$0 = this$0;
    }

    public void onError(String message, Call call) {
        if (this$0.loadQuestionDialog != null && this$0.loadQuestionDialog.isShowing()) {
            this$0.loadQuestionDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
            this$0.loadQuestionDialog.setTitleText("下载失败" + message)
                    .setContentText(message)
                    .setConfirmText("确定")
                    .setConfirmClickListener(dialog -> this$0.loadQuestionDialog.dismiss()).showCancelButton(false);
        }

    }

    public void onSuccess(String tag) {
        this$0.questionData = tag;
        if (this$0.type == 1) {
            Map<String, String> param = new HashMap<>();
            param.put("project_id",this$0.project_id);
            param.put("flag", String.valueOf(1));
            NetManager.sendPost("http://203.0.113.10/gmyd_edy/api.php?c=survey&a=getQuestion", param, new ProjectDetailActivity$7$1(this));
        } else {
            if (this$0.questionData != null) {
                boolean b = ProjectOfflineBean.updateQuestionData(this$0.project_id, "not smgk project,no shortQusetionData!", this$0.questionData);
                if (!b) {
                    throw new RuntimeException("保存错误");
                }
                if (this$0.loadQuestionDialog != null && this$0.loadQuestionDialog.isShowing()) {
                    this$0.loadQuestionDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    this$0.loadQuestionDialog.setTitleText("下载成功")
                            .setConfirmText("确定")
                            .setConfirmClickListener(dialog -> this$0.loadQuestionDialog.dismiss()).showCancelButton(false);
                }
            }
        }
    }

}
