/*
 * Stores offline exam progress per logged-in user with LitePal. Each row is keyed by task id, user
 * id and qid, and holds the answers as Gson JSON plus logic data, the current index and a version.
 * Every static lookup and delete reads the uid from SvaApplication's login user, and so does the
 * constructor, so a user must be logged in before any of them runs. The task lookups return an
 * unsaved instance when nothing matches; saveTempAnswer fills it and saves it, so a repeat save
 * updates the same row. getByQuestionId instead returns null.
 */
package cn.com.dranomex.nationalreading.entity.datasupport;

import cn.com.dranomex.nationalreading.SvaApplication;
import cn.com.dranomex.nationalreading.entity.webclass.UserBean;
import cn.com.dranomex.nationalreading.questions.model.TempAnswers;

import com.google.gson.Gson;

import java.util.List;

import org.litepal.crud.DataSupport;

public class QuestionOffline extends DataSupport {
    private String qid;
    protected String taskId;
    protected String examJson;
    /**
     * Defaults to an empty string, so a row saved before any answers are set stores "" rather than
     * null.
     */
    protected String answerJson = "";
    protected String questionId;
    protected int uid;
    private String logicData;
    private int nowIndex;
    private int version;

    /**
     * Each new instance takes the current login user's uid, so creating one with no user logged in
     * fails here.
     */
    public QuestionOffline(){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        uid = bean.getUid();
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getNowIndex() {
        return nowIndex;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    public String getLogicData() {
        return logicData;
    }

    public void setLogicData(String logicData) {
        this.logicData = logicData;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getExamJson() {
        return examJson;
    }

    public void setExamJson(String examJson) {
        this.examJson = examJson;
    }

    public String getAnswerJson() {
        return answerJson;
    }

    public void setAnswerJson(String answerJson) {
        this.answerJson = answerJson;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }


    /**
     * 判断当前任务id是否存在
     */
    public static boolean hasTaskId(String taskId){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        List<QuestionOffline> list = where("taskId=? and uid=?", taskId, String.valueOf(uid)).find(QuestionOffline.class);
        // Matches rows for the task under any qid.
        return list.size() > 0;
    }

    /**
     * 判断当前试卷id是否存在
     */
    public static boolean hasQuestionId(String questionId){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        List<QuestionOffline> list = where("questionId=? and uid=?", questionId, String.valueOf(uid)).find(QuestionOffline.class);
        return list.size() > 0;
    }

    /**
     * 依据taskId获取数据
     */
    public static QuestionOffline getByTaskId(String taskId){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        List<QuestionOffline> list = where("taskId=? and uid=?", taskId, String.valueOf(uid)).find(QuestionOffline.class);
        QuestionOffline questionOffline;
        // With several qids under one task, this returns whichever row comes first. With none, it
        // returns an unsaved instance that has no qid.
        if (list.size() > 0){
            questionOffline = list.get(0);
        } else {
            questionOffline = new QuestionOffline();
            questionOffline.setTaskId(taskId);
            questionOffline.setUid(uid);
        }
        return questionOffline;
    }

    /**
     * Narrows the task lookup to one qid. The fresh instance returned on a miss still has a null
     * qid, which the caller has to set before saving.
     */
    public static QuestionOffline getByTaskIdAndQid(String taskId, String qid){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        List<QuestionOffline> list = where("taskId=? and uid=? and qid=?", taskId, String.valueOf(uid), qid).find(QuestionOffline.class);
        QuestionOffline questionOffline;
        if (list.size() > 0) {
            questionOffline = list.get(0);
        } else {
            questionOffline = new QuestionOffline();
            questionOffline.setTaskId(taskId);
            questionOffline.setUid(uid);
        }
        return questionOffline;
    }

    /**
     * 删除缓存
     */
    public static boolean deleteByTaskId(String taskId){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        try {
            // Returns true even when no row matched, since the deleted count is ignored; false
            // only when the delete throws.
            DataSupport.deleteAll(QuestionOffline.class, "taskId=? and uid=?", taskId, String.valueOf(uid));
            return true;
        } catch (Exception e){
            // deletion failed, report false
        }
        return false;
    }

    /**
     * 删除指定qid的缓存信息
     */
    public static boolean deleteByTaskIdAndQid(String taskId, String qid){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        try {
            // Deletes only this qid's rows, leaving other qids under the same task in place.
            DataSupport.deleteAll(QuestionOffline.class, "taskId=? and uid=? and qid=?", taskId, String.valueOf(uid), qid);
            return true;
        } catch (Exception e){
            // deletion failed, report false
        }
        return false;
    }

    /**
     * 保存试卷
     */
    public static boolean saveTempAnswer(String taskId, TempAnswers tempAnswers, String logic, int nowIndex, int version, String qid) {
        // Reusing the row for this task, user and qid makes repeated saves overwrite it instead of
        // adding rows.
        QuestionOffline questionOffline = QuestionOffline.getByTaskIdAndQid(taskId, qid);
        Gson gson = new Gson();
        // The whole TempAnswers object is serialised again each time, replacing the previous JSON.
        questionOffline.setAnswerJson(gson.toJson(tempAnswers));
        questionOffline.setLogicData(logic);
        questionOffline.setNowIndex(nowIndex);
        questionOffline.setVersion(version);
        // Needed because the fresh instance from a failed lookup has no qid; without it, the saved
        // row would not be found by the next getByTaskIdAndQid.
        questionOffline.setQid(qid);
        return questionOffline.save();
    }

    /**
     * 通过问卷查询数据
     */
    public static QuestionOffline getByQuestionId(String questionId){
        UserBean bean = SvaApplication.getInstance().getLoginUser();
        int uid = bean.getUid();
        // Unlike the task lookups, a miss here returns null, so callers must check before use.
        List<QuestionOffline> list = where("questionId=? and uid=?", questionId, String.valueOf(uid)).find(QuestionOffline.class);
        if (list.size() > 0){
            return list.get(0);
        } else {
            return null;
        }
    }
}
