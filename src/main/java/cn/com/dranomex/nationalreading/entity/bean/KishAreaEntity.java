/*
 * Plain mutable holder of string fields and one int, each reached through a matching getter and
 * setter that store and return the value unchanged, with no validation or parsing. Nothing here
 * links one field to another, so callers must set each value they need themselves.
 */
package cn.com.dranomex.nationalreading.entity.bean;

public class KishAreaEntity {
    private String taskId;
    private String title;
    private String kishCode;
    private String ssqCode;
    private String kishno;
    /**
     * The accessors keep this spelling as getPerference and setPerference.
     */
    private String perference;
    /**
     * Primitive int, so an unset age reads as 0 rather than null, unlike the string fields.
     */
    private int age;
    private String kishname;
    private String changereason;
    /**
     * jsonData and json are independent fields; setting one never changes the other.
     */
    private String jsonData;
    private String json;




    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getKishCode() {
        return kishCode;
    }

    public void setKishCode(String kishCode) {
        this.kishCode = kishCode;
    }

    public String getPerference() {
        return perference;
    }

    public void setPerference(String perference) {
        this.perference = perference;
    }

    public String getSsqCode() {
        return ssqCode;
    }

    public void setSsqCode(String ssqCode) {
        this.ssqCode = ssqCode;
    }

    public String getKishno() {
        return kishno;
    }

    public void setKishno(String kishno) {
        this.kishno = kishno;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getKishname() {
        return kishname;
    }

    public void setKishname(String kishname) {
        this.kishname = kishname;
    }

    public String getChangereason() {
        return changereason;
    }

    public void setChangereason(String changereason) {
        this.changereason = changereason;
    }


}
