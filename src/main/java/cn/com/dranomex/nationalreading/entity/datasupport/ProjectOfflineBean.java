/*
 * Caches project data offline in a LitePal table, one row per project id and logged-in user.
 * getByProject is the shared entry point: it returns the user's stored row or a fresh unsaved one
 * already keyed by project and uid. saveData and updateQuestionData both go through it, so a later
 * save() updates the existing row instead of inserting a second one. Every static method reads the
 * uid from SvaApplication's login user, so a user must be logged in first.
 */
package cn.com.dranomex.nationalreading.entity.datasupport;

import cn.com.dranomex.nationalreading.SvaApplication;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ProjectOfflineBean extends DataSupport {
    private String projectId;
    private String detailData;
    private String questionData;
    private String shortQuestionData;
    private int uid;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getDetailData() {
        return detailData;
    }

    public void setDetailData(String detailData) {
        this.detailData = detailData;
    }

    public String getQuestionData() {
        return questionData;
    }

    public void setQuestionData(String questionData) {
        this.questionData = questionData;
    }

    public String getShortQuestionData() {
        return shortQuestionData;
    }

    public void setShortQuestionData(String shortQuestionData) {
        this.shortQuestionData = shortQuestionData;
    }

    /**
     * 检查项目是否已经缓存
     */
    public static boolean checkOffline(String projectId) {
        // getByProject never returns null, so for a project with no stored row this checks a fresh
        // instance whose question fields are null and returns false.
        ProjectOfflineBean bean = getByProject(projectId);
        if (bean.getQuestionData() != null && !"".equals(bean.getQuestionData()) && bean.getShortQuestionData() != null && !"".equals(bean.getShortQuestionData())) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean saveData(String projectData, String id) {
        // A null projectData returns false without touching the database; an empty string is still
        // saved.
        if (projectData != null) {
            ProjectOfflineBean projectOfflineBean = getByProject(id);
            projectOfflineBean.setProjectId(id);
            projectOfflineBean.setDetailData(projectData);
            projectOfflineBean.setUid(SvaApplication.getInstance().getLoginUser().getUid());
            return projectOfflineBean.save();
        }
        return false;
    }

    public static boolean updateQuestionData(String projectId, String shortQuestion, String questionData){
        // With no existing row this inserts a new one holding only the question strings and a null
        // detailData.
        ProjectOfflineBean bean = getByProject(projectId);
        bean.setShortQuestionData(shortQuestion);
        bean.setQuestionData(questionData);
        return bean.save();
    }

    public static ProjectOfflineBean getByProject(String projectId) {
        int uid = SvaApplication.getInstance().getLoginUser().getUid();
        // The uid is passed as a string because LitePal's where takes string arguments for the
        // placeholders.
        List<ProjectOfflineBean> list = where("projectId = ? and uid =?", projectId, String.valueOf(uid)).find(ProjectOfflineBean.class);
        ProjectOfflineBean result;
        if (list != null && list.size() > 0) {
            // If several rows match, only the first is used.
            result = list.get(0);
        } else {
            result = new ProjectOfflineBean();
            result.setProjectId(projectId);
            result.setUid(uid);
        }
        return result;
    }
}
