/*
 * Gson model of one execution site under a project: counts, coordinates and a distance the client
 * can set. Most ids and counts are strings, but is_tape and complete_num are ints and lat, lng and
 * realdistance are doubles, so the JSON must give numbers for those. Only the ids, names, is_tape
 * and realdistance have setters, so code can fill in or correct just those after parsing.
 */
package cn.com.dranomex.nationalreading.entity.bean;

/**
 * 项目下的任务（执行点）
 */
public class TaskListEntity {
    private String id;
    private String question_id;
    /**
     * An int that is 0 when the JSON lacks it.
     */
    private int is_tape;
    private String project_id;
    private String project_name;
    private String site_name;
    private String address;
    private String num;
    private String pass_num;
    private int complete_num;
    private String days;
    /**
     * This is the server's text. realdistance below is a number that callers set themselves with
     * setRealdistance.
     */
    private String distance;
    /**
     * The coordinates default to 0.0 when missing, so a missing value reads the same as the point
     * 0,0.
     */
    private double lat;
    private double lng;
    private double realdistance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public int getIs_tape() {
        return is_tape;
    }

    public void setIs_tape(int is_tape) {
        this.is_tape = is_tape;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getAddress() {
        return address;
    }

    public String getNum() {
        return num;
    }

    public String getPass_num() {
        return pass_num;
    }

    public int getComplete_num() {
        return complete_num;
    }

    public String getDays() {
        return days;
    }

    public String getDistance() {
        return distance;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getRealdistance() {
        return realdistance;
    }

    public void setRealdistance(double realdistance) {
        this.realdistance = realdistance;
    }
}
