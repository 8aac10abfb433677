/*
 * A LitePal-stored record of one filled questionnaire waiting for upload. Because it extends
 * DataSupport, LitePal stores its fields as table columns, including progress, selected and
 * upload, so these survive once the bean is saved. Identity is the database id: equals and
 * hashCode use only id, so collections treat loaded copies of the same row as one item.
 */
package cn.com.dranomex.nationalreading.entity.datasupport;

import org.litepal.crud.DataSupport;

/**
 * 待上传的答卷
 */
public class AnswerBean extends DataSupport {
    /**
     * LitePal fills this in when the row is saved. There is no setter, so a bean that has never
     * been saved keeps 0.
     */
    private int id;
    private int uid;
    private int state;
    /**
     * The task, project and question ids are stored as strings, as they come from the server
     * models.
     */
    private String taskId;
    private String projectId;
    private String projectName;
    private String qtype;
    private String questionId;
    private int version;
    private String answerData;
    private String filePath;
    private String answerId;
    private String questionInfo;
    /**
     * The coordinates are stored as text, so callers convert to and from numbers when writing or
     * reading them.
     */
    private String latitude;
    private String longitude;
    private String infoJson;
    /**
     * The kish fields, ssqCode and ukey are plain strings; their format comes from whatever code
     * sets them.
     */
    private String kishAge;
    private String kishCode;
    private String kishno;
    private String kishname;
    private String ssqCode;
    private String changereason;
    private String ukey;
    private String time;
    private String location_describe;
    private String site_name;
    /**
     * progress, selected and upload are written to the table on save like every other field, not
     * just held in memory.
     */
    private int progress;
    private boolean selected;
    private boolean upload;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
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

    public String getAnswerData() {
        return answerData;
    }

    public void setAnswerData(String answerData) {
        this.answerData = answerData;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(String questionInfo) {
        this.questionInfo = questionInfo;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getInfoJson() {
        return infoJson;
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public String getKishAge() {
        return kishAge;
    }

    public void setKishAge(String kishAge) {
        this.kishAge = kishAge;
    }

    public String getKishCode() {
        return kishCode;
    }

    public void setKishCode(String kishCode) {
        this.kishCode = kishCode;
    }

    public String getKishno() {
        return kishno;
    }

    public void setKishno(String kishno) {
        this.kishno = kishno;
    }

    public String getKishname() {
        return kishname;
    }

    public void setKishname(String kishname) {
        this.kishname = kishname;
    }

    public String getSsqCode() {
        return ssqCode;
    }

    public void setSsqCode(String ssqCode) {
        this.ssqCode = ssqCode;
    }

    public String getChangereason() {
        return changereason;
    }

    public void setChangereason(String changereason) {
        this.changereason = changereason;
    }

    public String getUkey() {
        return ukey;
    }

    public void setUkey(String ukey) {
        this.ukey = ukey;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLocation_describe() {
        return location_describe;
    }

    public void setLocation_describe(String location_describe) {
        this.location_describe = location_describe;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    @Override
    public boolean equals(Object o) {
        // Two beans are equal when their ids match, whatever their other fields hold. For example,
        // copies of row 5 with progress 40 and 90 are equal. Beans never saved both have id 0, so
        // they also count as equal.
        return o instanceof AnswerBean && ((AnswerBean) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id so that equal beans hash alike, which keeps HashSet and HashMap lookups in
        // line with equals.
        return id;
    }
}
