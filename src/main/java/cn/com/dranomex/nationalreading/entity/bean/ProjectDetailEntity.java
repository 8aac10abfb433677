/*
 * Read-only holder of a project's id, name and customer_name. With no setters, its fields are
 * filled by reflection.
 */
package cn.com.dranomex.nationalreading.entity.bean;

/**
 * 项目详情（projectdetail）
 */
public class ProjectDetailEntity {
    private String id;
    private String name;
    private String customer_name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomer_name() {
        return customer_name;
    }
}
