/*
 * Holder for one project list item: id, name, distribute_num, num, last_time, status and logo, all
 * strings. It has no setters, so the fields are filled by reflection, such as JSON parsing.
 */
package cn.com.dranomex.nationalreading.entity.bean;

/**
 * 项目列表项（getprojects）
 */
public class GetProjectEntity {
    private String id;
    private String name;
    private String distribute_num;
    private String num;
    private String last_time;
    private String status;
    private String logo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDistribute_num() {
        return distribute_num;
    }

    public String getNum() {
        return num;
    }

    public String getLast_time() {
        return last_time;
    }

    public String getStatus() {
        return status;
    }

    public String getLogo() {
        return logo;
    }
}
