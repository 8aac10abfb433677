package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.content.Intent;
import android.view.View;

import cn.com.dranomex.nationalreading.adapter.DetailListAdapter;
import cn.com.dranomex.nationalreading.entity.bean.TaskListEntity;
import cn.com.dranomex.nationalreading.manage.dao.AnswerDao;
import cn.com.dranomex.nationalreading.questions.QuestionActivity;
import cn.com.dranomex.nationalreading.utils.SharedPreferenceUtil;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;

class ProjectDetailActivity$3 implements DetailListAdapter.OnViewLoadListener{

    final /* synthetic */ ProjectDetailActivity this$0;

    ProjectDetailActivity$3(ProjectDetailActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onViewLoad(final DetailListAdapter.ViewHolder viewHolder, final TaskListEntity taskListEntity) {

        int completeNum = taskListEntity.getComplete_num() + new AnswerDao().findAllIdUnUpload(taskListEntity.getId());
        viewHolder.tvcompleteNum.setText(String.valueOf(completeNum));

        if (this$0.type != 1) {
            viewHolder.btnBegin.setVisibility(View.GONE);
        }else{
            viewHolder.btnBegin.setVisibility(View.VISIBLE);
            boolean save_file_name = (boolean) SharedPreferenceUtil.getData(this$0, "save_file_name", taskListEntity.getId(), false);
            if (save_file_name){
                viewHolder.btnLong.setEnabled(true);
            }else{
                viewHolder.btnLong.setEnabled(false);
            }
        }
        if (this$0.type != 4 ) {//预约
            viewHolder.yuyuerenwu.setVisibility(View.GONE);
        }else {
            viewHolder.yuyuerenwu.setVisibility(View.VISIBLE);
        }

        final Gson gson = new Gson();
        int distancereal = (int) taskListEntity.getRealdistance();
        String seteddistance = taskListEntity.getDistance();
        final int finalSetDistance = (seteddistance == null || seteddistance.equals("")||seteddistance.equals("0"))  ? -1 : Integer.parseInt(seteddistance);
        viewHolder.btnBegin.setOnClickListener(v -> {
            boolean shortExecuted = (boolean) SharedPreferenceUtil.getData(this$0, "save_file_name", taskListEntity.getId(), false);
            if (!shortExecuted) {
                if (finalSetDistance == -1) {// 没有设置指定地点
                    this$0.location_describe = "3";
                } else {
                    if (distancereal == 0) // 距离为0时，未定位到
                        this$0.location_describe = "4";
                    else
                        this$0.location_describe = distancereal > finalSetDistance ? "2" : "1";
                }
                if (this$0.location_describe.equals("1") || this$0.location_describe.equals("3")) {
                    Intent intent1 = new Intent(this$0, QuestionActivity.class);
                    intent1.putExtra("task_id", taskListEntity.getId());
                    intent1.putExtra("question_style", 1);
                    intent1.putExtra("jsonData", gson.toJson(taskListEntity));
                    intent1.putExtra("title", "短卷");
                    intent1.putExtra("location_describe", this$0.location_describe);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    this$0.startActivity(intent1);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this$0, SweetAlertDialog.WARNING_TYPE);
                    if (this$0.location_describe.equals("2"))
                        pDialog.setTitleText("请抵达指定地点后，再次打开问卷!");
                    else if (this$0.location_describe.equals("4"))
                        pDialog.setTitleText("暂未定位到，请稍后执行!");
                    pDialog.setConfirmText("就是要打开")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                Intent intent1 = new Intent(this$0, QuestionActivity.class);
                                intent1.putExtra("task_id", taskListEntity.getId());
                                intent1.putExtra("question_style", 1);
                                intent1.putExtra("jsonData", gson.toJson(taskListEntity));
                                intent1.putExtra("title", "短卷");
                                intent1.putExtra("location_describe", this$0.location_describe);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                this$0.startActivity(intent1);
                            }).setCancelText("确定");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            } else {
                SweetAlertDialog pDialog = new SweetAlertDialog(this$0, SweetAlertDialog.WARNING_TYPE);
                pDialog.setTitleText("提示").setContentText("短卷已执行过，是否再次执行").setConfirmText("确定")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismiss();
                            if (finalSetDistance == -1) {// 没有设置指定地点
                                this$0.location_describe = "3";
                            } else {
                                if (distancereal == 0) // 距离为0时，未定位到
                                    this$0.location_describe = "4";
                                else
                                    this$0.location_describe = distancereal > finalSetDistance ? "2" : "1";
                            }
                            if (this$0.location_describe.equals("1") || this$0.location_describe.equals("3")) {
                                Intent intent1 = new Intent(this$0, QuestionActivity.class);
                                intent1.putExtra("task_id", taskListEntity.getId());
                                intent1.putExtra("jsonData", gson.toJson(taskListEntity));
                                intent1.putExtra("question_style", 1);
                                intent1.putExtra("title", "短卷");
                                intent1.putExtra("ukey", (String)SharedPreferenceUtil.getData(this$0,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                                intent1.putExtra("location_describe", this$0.location_describe);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                this$0.startActivity(intent1);
                            } else {
                                SweetAlertDialog pDialog1 = new SweetAlertDialog(this$0, SweetAlertDialog.WARNING_TYPE);
                                if (this$0.location_describe.equals("2"))
                                    pDialog1.setTitleText("请抵达指定地点后，再次打开问卷!");
                                else if (this$0.location_describe.equals("4"))
                                    pDialog1.setTitleText("暂未定位到，请稍后执行!");
                                pDialog1.setConfirmText("就是要打开")
                                        .setConfirmClickListener(sweetAlertDialog1 -> {
                                            sweetAlertDialog1.dismiss();
                                            Intent intent1 = new Intent(this$0, QuestionActivity.class);
                                            intent1.putExtra("task_id", taskListEntity.getId());
                                            intent1.putExtra("jsonData", gson.toJson(taskListEntity));
                                            intent1.putExtra("question_style", 1);
                                            intent1.putExtra("title", "短卷");
                                            intent1.putExtra("ukey", (String)SharedPreferenceUtil.getData(this$0,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                                            intent1.putExtra("location_describe", this$0.location_describe);
                                            intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            this$0.startActivity(intent1);
                                        }).setCancelText("确定");
                                pDialog1.setCancelable(false);
                                pDialog1.show();
                            }
                        }).setCancelText("取消");
                pDialog.show();
            }
        });
        viewHolder.btnLong.setOnClickListener(v -> {
            if (this$0.type == 1) { // 直接进入长卷
                Intent intent = new Intent(this$0, QuestionActivity.class);
                intent.putExtra("qtype", this$0.type);
                intent.putExtra("task_id", taskListEntity.getId());
                intent.putExtra("title", taskListEntity.getProject_name());
                intent.putExtra("jsonData", gson.toJson(taskListEntity));
                intent.putExtra("question_style", 2);
                intent.putExtra("location_describe", this$0.location_describe);
                intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(this$0,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                this$0.startActivity(intent);
            }else {
                if (finalSetDistance == -1) {// 没有设置指定地点
                    this$0.location_describe = "3";
                } else {
                    if (distancereal == 0) // 距离为0时，未定位到
                        this$0.location_describe = "4";
                    else
                        this$0.location_describe = distancereal > finalSetDistance ? "2" : "1";
                }
                if (this$0.location_describe.equals("1") || this$0.location_describe.equals("3")) {
                    Intent intent = new Intent(this$0, QuestionActivity.class);
                    intent.putExtra("qtype", this$0.type);
                    intent.putExtra("task_id", taskListEntity.getId());
                    intent.putExtra("title", taskListEntity.getProject_name());
                    intent.putExtra("jsonData", gson.toJson(taskListEntity));
                    intent.putExtra("question_style", 2);
                    intent.putExtra("location_describe", this$0.location_describe);
                    intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(this$0,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                    this$0.startActivity(intent);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this$0, SweetAlertDialog.WARNING_TYPE);
                    if (this$0.location_describe.equals("2"))
                        pDialog.setTitleText("请抵达指定地点后，再次打开问卷!");
                    else if (this$0.location_describe.equals("4"))
                        pDialog.setTitleText("暂未定位到，请稍后执行!");
                    pDialog.setConfirmText("就是要打开")
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(this$0, QuestionActivity.class);
                                intent.putExtra("qtype", this$0.type);
                                intent.putExtra("task_id", taskListEntity.getId());
                                intent.putExtra("title", taskListEntity.getProject_name());
                                intent.putExtra("jsonData", gson.toJson(taskListEntity));
                                intent.putExtra("question_style", 2);
                                intent.putExtra("location_describe", this$0.location_describe);
                                intent.putExtra("ukey", (String)SharedPreferenceUtil.getData(this$0,"save_file_name", "ukey" + taskListEntity.getId(), ""));
                                this$0.startActivity(intent);
                            }).setCancelText("确定");
                    pDialog.setCancelable(false);
                    pDialog.show();
                }
            }
        });
    }
}
